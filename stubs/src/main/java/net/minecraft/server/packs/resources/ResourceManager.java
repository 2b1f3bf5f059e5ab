// Stand-in for Minecraft's client resource manager: resources are the mods' assets on the
// classpath, under /assets/<namespace>/<path>.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public Resource getResourceOrThrow(ResourceLocation location) throws FileNotFoundException {
        if (ResourceManager.class.getResource("/assets/" + location.getNamespace() + "/" + location.getPath()) == null) {
            throw new FileNotFoundException(location.toString());
        }
        return new Resource();
    }
}
