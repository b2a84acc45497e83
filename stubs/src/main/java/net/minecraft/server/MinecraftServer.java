// Stand-in for the game's integrated (singleplayer) server: one player and a task queue run on the server's turn.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ServerPlayer player = new ServerPlayer();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** Runs the queued tasks, then sends the player's changed slots to the client. */
    public void tick() {
        runAllTasks();
        player.containerMenu.broadcastChanges();
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
