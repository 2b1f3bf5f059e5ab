// Stand-in for Minecraft's MutableComponent. Translations come from assets/<namespace>/lang/en_us.json
// on the classpath; a key with no text stays the key, as in the game.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MutableComponent implements Component {
    private static final Map<String, JsonObject> LANGUAGES = new ConcurrentHashMap<>();

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String translate() {
        // Any dot-separated part of a key may name the namespace ("gui.cobblemon_home.title",
        // "item.cobblemon.leftovers"), so each part's language file is looked in, then the game's.
        for (String part : (key + ".minecraft").split("\\.")) {
            JsonObject lang = LANGUAGES.computeIfAbsent(part, MutableComponent::load);
            if (lang.has(key)) {
                Object[] shown = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
                }
                // The game fills only %s and %1$s-style slots and shows the raw text when a slot
                // is malformed or lacks an argument; String.format here throws in those cases and
                // also fills other conversions such as %d.
                return String.format(lang.get(key).getAsString(), shown);
            }
        }
        return key;
    }

    private static JsonObject load(String namespace) {
        try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            return in == null ? new JsonObject()
                : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
