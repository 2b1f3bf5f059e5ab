// Stand-in for Minecraft's GuiGraphics. It draws nothing; it records each text a frame draws,
// with its screen position, so the host can show what the screen shows.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** A text drawn, formatting codes left out, at its screen position. */
    public record DrawnText(String text, int x, int y) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> texts = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    public List<DrawnText> getTexts() {
        return texts;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
    }

    public void setColor(float red, float green, float blue, float alpha) {
    }

    /**
     * Color and shadow are ignored here; the game draws the text in that color, with a shadow when
     * asked.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        int[] at = pose.transform(x, y);
        texts.add(new DrawnText(Font.stripFormatting(text), at[0], at[1]));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Draws a texture; as in the game, a missing one draws the missing-texture pattern. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        int y = mouseY - 12;
        for (String line : text.getString().split("\n")) {
            drawString(font, line, mouseX + 12, y, 0xFFFFFF, true);
            y += 10;
        }
    }
}
