// Stand-in for Minecraft's Resource: a resource that was found. The project only asks whether
// one exists, so it holds nothing.
package net.minecraft.server.packs.resources;

public class Resource {
}
