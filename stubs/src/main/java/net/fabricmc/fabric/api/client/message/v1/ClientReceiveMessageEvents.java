// Stand-in for Fabric API's received-message events: each listener may replace an incoming game message.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    public static final Event<ModifyGame> MODIFY_GAME = new Event<>(listeners -> (message, overlay) -> {
        for (ModifyGame listener : listeners) message = listener.modifyReceivedMessage(message, overlay);
        return message;
    });

    private ClientReceiveMessageEvents() {}

    @FunctionalInterface
    public interface ModifyGame {
        Component modifyReceivedMessage(Component message, boolean overlay);
    }
}
