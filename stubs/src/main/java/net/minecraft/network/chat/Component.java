// Stand-in for Minecraft's chat Component: literal and translatable text.
package net.minecraft.network.chat;

public interface Component {
    /** The text as shown, translations resolved and siblings appended. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
