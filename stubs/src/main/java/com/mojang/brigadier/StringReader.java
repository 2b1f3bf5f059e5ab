// Stand-in for Brigadier's StringReader: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void skipWhitespace() {
        while (canRead() && Character.isWhitespace(peek())) {
            cursor++;
        }
    }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Reads up to the next space, where Brigadier stops at any character outside 0-9, A-Z,
        // a-z, _, -, . and +.
        int start = cursor;
        while (canRead() && !Character.isWhitespace(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /** A double-quoted string (with \ escapes) or one word. */
    public String readString() throws CommandSyntaxException {
        // Single quotes are not recognised here, where Brigadier accepts them too.
        if (!canRead() || peek() != '"') {
            return readUnquotedString();
        }
        cursor++;
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = string.charAt(cursor++);
            if (escaped) {
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == '"') {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }
}
