package com.lanvidor.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Request to set ({@code clear == false}) or clear the presentation of the stack in a menu slot.
 * The JSON is cut to at most 16384 characters.
 */
public record SetStackPresentationPayload(int menuSlot, boolean clear, String json) implements CustomPacketPayload {
    /**
     * Channel id both sides must agree on; renaming it stops the client and server from
     * recognising each other's payloads.
     */
    public static final CustomPacketPayload.Type<SetStackPresentationPayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.fromNamespaceAndPath("rephrase", "set_stack_presentation")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, SetStackPresentationPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SetStackPresentationPayload::menuSlot,
                    ByteBufCodecs.BOOL, SetStackPresentationPayload::clear,
                    ByteBufCodecs.STRING_UTF8, SetStackPresentationPayload::json,
                    SetStackPresentationPayload::new
            );

    public SetStackPresentationPayload {
        // Normalises null so the STRING_UTF8 codec always has a string to write.
        if (json == null) json = "";
        // Same 16384-character cap as the client-side check; cutting here can leave truncated,
        // unparseable JSON rather than failing.
        if (json.length() > 16384) json = json.substring(0, 16384);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
