// Stand-in for Minecraft's Registry: ids to entries, with a default entry for unknown ids.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceLocation name;
    private final Supplier<T> defaultEntry;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

    public Registry(ResourceLocation name, Supplier<T> defaultEntry) {
        this.name = name;
        this.defaultEntry = defaultEntry;
    }

    public <E extends T> E register(ResourceLocation id, E entry) {
        if (byId.putIfAbsent(id, entry) != null) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + name);
        }
        return entry;
    }

    /** The entry under this id, or the default entry (air for items) when there is none. */
    public T get(ResourceLocation id) {
        // The default is fetched first so a registry filled by a class initializer (Items) is full.
        T fallback = defaultEntry.get();
        T entry = byId.get(id);
        return entry != null ? entry : fallback;
    }

    /** The id of this entry; an unregistered entry gives the default entry's id. */
    public ResourceLocation getKey(T entry) {
        for (Map.Entry<ResourceLocation, T> e : byId.entrySet()) {
            if (e.getValue() == entry) {
                return e.getKey();
            }
        }
        T fallback = defaultEntry.get();
        return fallback != null && fallback != entry ? getKey(fallback) : null;
    }
}
