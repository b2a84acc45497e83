package com.lanvidor.network;

import com.lanvidor.data.StackPresentation;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Request to set ({@code clear == false}) or clear the presentation of the stack in a menu slot.
 * JSON over 16384 characters is dropped.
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
        // Same 16384-character cap as the client-side check; over-long JSON is dropped rather than
        // cut into unparseable JSON, so the server writes no stamp for it.
        if (json.length() > StackPresentation.MAX_JSON_CHARS) json = "";
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
