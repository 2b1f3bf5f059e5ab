// Stand-in for Minecraft's DirectionProperty: a block state property holding a Direction.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public final class DirectionProperty {
    private final String name;
    private final List<Direction> values;

    private DirectionProperty(String name, List<Direction> values) {
        this.name = name;
        this.values = values;
    }

    public static DirectionProperty create(String name, Direction... values) {
        // Allows no values; the game throws for an empty property.
        return new DirectionProperty(name, List.of(values));
    }

    public String getName() {
        return name;
    }

    public List<Direction> getPossibleValues() {
        return values;
    }
}
