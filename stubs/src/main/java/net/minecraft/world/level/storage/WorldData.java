// Stand-in for Minecraft's WorldData: a saved world's settings.
package net.minecraft.world.level.storage;

public record WorldData(String getLevelName) {
}
