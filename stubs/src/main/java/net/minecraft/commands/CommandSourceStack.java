// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The player, or null for the console. */
    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * The game also tells operators when broadcastToOps is true; this stub ignores the flag.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        deliver(message.get());
    }

    public void sendFailure(Component message) {
        deliver(Component.literal("§c").append(message));
    }

    private void deliver(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            System.out.println("[Server] " + message.getString());
        }
    }
}
