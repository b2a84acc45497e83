// Stand-in for the game's play-phase packet buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/**
 * This buffer holds no registry access, unlike the game's buffer, which is built with one.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
