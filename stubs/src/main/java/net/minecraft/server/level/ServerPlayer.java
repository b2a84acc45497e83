// Stand-in for the game's server-side player: its own copies of the stacks, written from how the mod calls it.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /**
     * Always false here; the game's player reports true once its connection has closed.
     */
    public boolean hasDisconnected() {
        return false;
    }
}
