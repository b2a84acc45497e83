// Stand-in for the game's basic packet codecs: written from how the mod calls them.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override public Integer decode(FriendlyByteBuf buffer) { return buffer.readVarInt(); }
        @Override public void encode(FriendlyByteBuf buffer, Integer value) { buffer.writeVarInt(value); }
    };
    public static final StreamCodec<FriendlyByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override public Boolean decode(FriendlyByteBuf buffer) { return buffer.readBoolean(); }
        @Override public void encode(FriendlyByteBuf buffer, Boolean value) { buffer.writeBoolean(value); }
    };
    /**
     * Reads any length, unlike the game's STRING_UTF8, which fails past 32767 characters.
     */
    public static final StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override public String decode(FriendlyByteBuf buffer) { return buffer.readUtf(); }
        @Override public void encode(FriendlyByteBuf buffer, String value) { buffer.writeUtf(value); }
    };

    private ByteBufCodecs() {}
}
