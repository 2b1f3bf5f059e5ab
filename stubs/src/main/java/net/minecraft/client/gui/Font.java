// Stand-in for Minecraft's Font: measures text as 6 pixels a visible character, § codes left out.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        // Every character counts 6 pixels here; the game uses each glyph's own width.
        return stripFormatting(text).length() * 6;
    }

    public static String stripFormatting(String text) {
        return text.replaceAll("§.", "");
    }
}
