// Stand-in for Minecraft's Component: literal or translatable text, resolved from en_us.json files.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.minecraftforge.fml.ModList;

public class Component {
    private static final Gson GSON = new Gson();

    private final String text;
    private final Object[] args;
    private final boolean translatable;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component m_237113_(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, args, true);
    }

    /** The text as a player reads it: each %s of the translation takes the next argument. */
    public String getString() {
        if (!translatable) return text;
        String pattern = languageFile().getOrDefault(text, text);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int from = 0;
        // Fills only plain %s; the game also handles %1$s positions and %% escapes.
        for (int at = pattern.indexOf("%s"); at >= 0; at = pattern.indexOf("%s", from)) {
            out.append(pattern, from, at);
            Object arg = next < args.length ? args[next++] : "";
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            from = at + 2;
        }
        return out.append(pattern.substring(from)).toString();
    }

    /** Reads assets/<namespace>/lang/en_us.json of every loaded mod, as the client's language does. */
    private static Map<String, String> languageFile() {
        Map<String, String> entries = new HashMap<>();
        // Rereads the files on every call; the game loads its language once per resource reload.
        for (String namespace : ModList.get().getModIds()) {
            String path = "/assets/" + namespace + "/lang/en_us.json";
            try (InputStream in = Component.class.getResourceAsStream(path)) {
                if (in == null) continue;
                JsonObject json = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
            } catch (java.io.IOException e) {
                throw new IllegalStateException("Cannot read " + path, e);
            }
        }
        return entries;
    }
}
