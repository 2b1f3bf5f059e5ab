// Stand-in for Minecraft's MinecraftServer: one world in a folder, its players and its commands.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer extends BlockableEventLoop {
    private final Path worldFolder;
    private final WorldData worldData;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    /**
     * One fixed server-side level and no other dimensions, where a real server loads the nether
     * and the end too.
     */
    private final Level overworld = new Level(false);

    public MinecraftServer(Path worldFolder, String levelName) {
        this.worldFolder = worldFolder;
        this.worldData = new WorldData(levelName);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public Level overworld() {
        return overworld;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.id()).normalize();
    }

    /** The console's command source. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }
}
