// Stand-in for the game's client game mode: the player plays in survival.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    /** Survival and adventure can be hurt, so the HUD shows health. */
    public boolean canHurtPlayer() {
        // Always true; the game returns false in creative and spectator.
        return true;
    }
}
