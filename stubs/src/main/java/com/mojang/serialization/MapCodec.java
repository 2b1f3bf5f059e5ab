// Stand-in for DataFixerUpper's MapCodec. Blocks name their codec; here it only keeps the factory
// that builds the block from its properties.
package com.mojang.serialization;

import java.util.function.Function;

public class MapCodec<A> {
    private final Function<?, A> factory;

    public MapCodec(Function<?, A> factory) {
        this.factory = factory;
    }
}
