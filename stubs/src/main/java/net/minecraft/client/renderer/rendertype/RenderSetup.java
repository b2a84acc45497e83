// Stand-in for the game's render type setup: only named as a parameter by the mod.
package net.minecraft.client.renderer.rendertype;

public final class RenderSetup {}
