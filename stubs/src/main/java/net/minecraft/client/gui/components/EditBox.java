// Stand-in for Minecraft's EditBox: a one-line text field with a hint, a length limit and a
// responder told of each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value.substring(0, maxLength));
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
        if (value.isEmpty() && !isFocused() && hint != null) {
            graphics.drawString(font, hint.getString(), x + 4, y + (height - 8) / 2, 0x707070, true);
        } else {
            graphics.drawString(font, value + (isFocused() ? "_" : ""), x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = isMouseOver(mouseX, mouseY);
        setFocused(inside);
        return inside;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused()) {
            return false;
        }
        // The game's EditBox keeps a cursor, deleting the character before it and inserting typed
        // characters at it; this stub has no cursor, so Backspace always drops the last character
        // and typing always appends.
        if (keyCode == KEY_BACKSPACE && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
        }
        return true;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!isFocused()) {
            return false;
        }
        if (chr >= ' ' && chr != '§' && chr != 127 && value.length() < maxLength) {
            setValue(value + chr);
        }
        return true;
    }
}
