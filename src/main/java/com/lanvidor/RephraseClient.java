/*
 * Client entry point that sets up the mod's client-side parts in a fixed order. The config is
 * loaded first because the chat hook registered below calls RephraseConfig.get() on every message.
 * The profile registry is initialized before the imported-match migration runs.
 */
package com.lanvidor;

import com.lanvidor.chat.ChatNameOverlay;
import com.lanvidor.command.RephraseCommands;
import com.lanvidor.config.RephraseConfig;
import com.lanvidor.editor.RephraseKeybinds;
import com.lanvidor.render.PresenceFx;
import com.lanvidor.storage.ImportedMatchStore;
import com.lanvidor.storage.ProfileRegistry;
import com.lanvidor.tooltip.TooltipOverlay;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RephraseClient implements ClientModInitializer {
    public static final String MOD_ID = "rephrase";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        RephraseConfig.load();
        ProfileRegistry.init();
        ImportedMatchStore.migrateIntoLocalMatchesIfNeeded();
        RephraseKeybinds.register();
        RephraseCommands.register();
        TooltipOverlay.register();
        PresenceFx.register();
        // The overlay flag is ignored, so both chat and action-bar game messages pass through
        // ChatNameOverlay.apply.
        ClientReceiveMessageEvents.MODIFY_GAME.register((message, overlay) -> ChatNameOverlay.apply(message));
        LOGGER.info("Rephrase ready — base name stays hidden; display layer is what players see");
    }
}
