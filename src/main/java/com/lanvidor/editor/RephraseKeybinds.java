/*
 * Registers the editor's open-editor key mapping with Fabric, defaulting to R, in a category
 * created when the class loads. OPEN_EDITOR stays null until register runs, so register must be
 * called during client start before any code reads it.
 */
package com.lanvidor.editor;

import com.mojang.blaze3d.platform.InputConstants;
import com.lanvidor.RephraseClient;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/** Client keybind registration for the editor. */
public final class RephraseKeybinds {
	public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("rephrase", "main"));

	/** Opens the editor. */
	public static KeyMapping OPEN_EDITOR;

	private RephraseKeybinds() {
	}

	public static void register() {
		OPEN_EDITOR = KeyMappingHelper.registerKeyMapping(new KeyMapping("key.rephrase.open_editor", InputConstants.Type.KEYSYM, InputConstants.KEY_R, CATEGORY));
		RephraseClient.LOGGER.info("Registered Rephrase editor keybind");
	}
}
