// Stand-in for Minecraft's client: its player, the open screen, the game folder, and the server it
// plays on (integrated for singleplayer, or a remote one).
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.player.Player;

public class Minecraft extends BlockableEventLoop {
    /** The GUI-scaled window size. */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 300;

    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    private final ResourceManager resourceManager = new ResourceManager();
    public Player player;
    public Screen screen;
    private final MinecraftServer singleplayerServer;
    private final ServerData currentServer;
    /** The server side of this client's connection, where its packets arrive. */
    private final ServerPlayer connection;

    public Minecraft(File gameDirectory, Player player, MinecraftServer singleplayerServer,
                     ServerData currentServer, ServerPlayer connection) {
        this.gameDirectory = gameDirectory;
        this.player = player;
        this.singleplayerServer = singleplayerServer;
        this.currentServer = currentServer;
        this.connection = connection;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public ServerPlayer getConnection() {
        return connection;
    }

    /** Opens a screen sized to the window, or closes the current one with null. */
    public void setScreen(Screen newScreen) {
        // The real client also calls removed() on the old screen, and opens the title screen for
        // null outside a world.
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
