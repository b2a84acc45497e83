// Stand-in for the game client: its player, world, HUD, clipboard and task queue, and the singleplayer world it
// starts with an integrated server. Written from how the mod calls it.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    /** The GUI-scaled size of an 854x480 window at GUI scale 2. */
    public final int guiWidth = 427;
    public final int guiHeight = 240;
    public LocalPlayer player;
    public ClientLevel level;
    private MinecraftServer singleplayerServer;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Queues work for the client's next turn. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Starts the integrated server and joins it: server slot changes are sent to the client's inventory menu. */
    public void startSingleplayer() {
        singleplayerServer = new MinecraftServer();
        player = new LocalPlayer();
        level = new ClientLevel();
        singleplayerServer.getPlayer().inventoryMenu.setSynchronizer(
                (slot, stack) -> player.inventoryMenu.getSlot(slot).set(stack));
    }

    public void tick() {
        runAllTasks();
        gui.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
