// Stand-in for Minecraft's Language: the en_us translations of the loaded mods' lang files.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> translations = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** Reads assets/NAMESPACE/lang/en_us.json from the class path. */
    public void load(final String namespace) {
        // Only en_us is read, and a missing file is skipped silently; Minecraft's client also
        // loads the selected language over en_us.
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            final JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(entry -> this.translations.put(entry.getKey(), entry.getValue().getAsString()));
        } catch (final IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public String get(final String key) { return this.translations.getOrDefault(key, key); }

    public boolean has(final String key) { return this.translations.containsKey(key); }
}
