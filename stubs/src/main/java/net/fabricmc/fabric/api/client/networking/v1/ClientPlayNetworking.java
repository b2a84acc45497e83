// Stand-in for Fabric API's client-side play networking, over an in-process loopback to the integrated server:
// a payload is encoded through its registered codec into a netty buffer, which the server side decodes.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /** True once the server has a receiver for the type; there is nothing to ask outside a world. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        server();
        return ServerPlayNetworking.getReceiver(type) != null;
    }

    public static void send(CustomPacketPayload payload) {
        deliver(payload.type(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload.Type<T> type, CustomPacketPayload payload) {
        MinecraftServer server = server();
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.serverboundPlay().get(type);
        if (codec == null) throw new IllegalArgumentException("Payload type is not registered: " + type.id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buffer, (T) payload);
        // The receiver runs at once on this thread; Fabric queues it to run on the server thread.
        ServerPlayNetworking.receive(type, buffer, server);
    }

    private static MinecraftServer server() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || client.getSingleplayerServer() == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        return client.getSingleplayerServer();
    }
}
