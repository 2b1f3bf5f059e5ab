// Stand-in for Minecraft's Player: a named player with a UUID, a permission level and chat.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Player {
    private final UUID uuid;
    private final String name;
    private int permissionLevel;
    private final List<Component> messages = new ArrayList<>();
    private Consumer<Component> chatListener = message -> { };

    public Player(UUID uuid, String name, int permissionLevel) {
        this.uuid = uuid;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    /**
     * Keeps each message and tells the listener; in the game nothing is kept, and a server player
     * sends it to its client.
     */
    public void sendSystemMessage(Component message) {
        messages.add(message);
        chatListener.accept(message);
    }

    /** Every message this player was sent, oldest first. */
    public List<Component> getMessages() {
        return messages;
    }

    public void setChatListener(Consumer<Component> chatListener) {
        this.chatListener = chatListener;
    }
}
