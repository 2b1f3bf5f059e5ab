// Stand-in for Cobblemon's platform implementation: the running server, from NeoForge.
package com.cobblemon.mod.common;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class CobblemonImplementation {
    /** The running server, or null when there is none. */
    public MinecraftServer server() {
        return ServerLifecycleHooks.getCurrentServer();
    }
}
