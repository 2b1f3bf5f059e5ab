// Stand-in for Minecraft's StateDefinition: the properties a block's states hold.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<DirectionProperty> properties;

    private StateDefinition(O owner, List<DirectionProperty> properties) {
        this.owner = owner;
        this.properties = properties;
    }

    /** A state with each property at its first value. */
    @SuppressWarnings("unchecked")
    public S any() {
        // A fresh state on each call; the game returns one stored state.
        Map<DirectionProperty, Object> values = new LinkedHashMap<>();
        for (DirectionProperty property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        return (S) new BlockState((Block) owner, values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<DirectionProperty> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(DirectionProperty... added) {
            // Takes duplicates silently; the game's builder throws on a repeated property name.
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>(owner, List.copyOf(properties));
        }
    }
}
