// Stand-in for Minecraft's ServerData: the entry of the remote server the client plays on.
package net.minecraft.client.multiplayer;

public record ServerData(String name, String ip) {
}
