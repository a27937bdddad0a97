/*
 * Keeps a few boolean camera preferences in a JSON file in the game directory's config folder. The
 * file is loaded lazily on first access and cached in static state. Reads count only a stored JSON
 * true as true. Each write updates the cached object, then rewrites the whole file through a
 * temporary file moved into place. If the file is too large or can't be parsed, the cache starts
 * empty and saving is turned off for the session, so the file is left as it was.
 */
package PelraNex.guaniao.client.camera;

import PelraNex.guaniao.GuaniaoMod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;

/** Client-only camera preferences. A corrupt file affects only this visual feature and is never overwritten. */
public final class CameraClientPreferences {
    private static final Gson JSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Cap of 16 KiB; a larger file counts as a load failure and is never read.
     */
    private static final long MAX_FILE_BYTES = 16 * 1024L;
    /**
     * Null until the first load(); once set, load() does nothing, even after a failed load.
     */
    private static JsonObject values;
    private static Path file;
    /**
     * Cleared only by a failed load and never set back, so later set() calls change memory only
     * until the game closes.
     */
    private static boolean writable = true;

    private CameraClientPreferences() {}

    public static boolean depthOfFieldEnabled() { return value("depthOfField"); }
    public static boolean showGuides() { return value("showGuides"); }
    public static boolean hasSeenHelp() { return value("helpSeen"); }
    public static void setDepthOfFieldEnabled(boolean enabled) { set("depthOfField", enabled); }
    public static void setShowGuides(boolean enabled) { set("showGuides", enabled); }
    public static void markHelpSeen() { set("helpSeen", true); }

    /**
     * Reports no pending migration while saving is off, since the migrated flag could not be
     * stored.
     */
    static boolean isFocusKeyMigrationPending() { load(); return writable && !value("focusTabMigrated"); }
    static void markFocusKeyMigrated() { set("focusTabMigrated", true); }

    private static boolean value(String key) {
        load();
        JsonElement element = values.get(key);
        // A missing key, a JSON null, a number or the string "true" all read as false.
        return element != null && element.isJsonPrimitive()
                && element.getAsJsonPrimitive().isBoolean() && element.getAsBoolean();
    }

    private static void load() {
        if (values != null) return;
        // Assigned before any file check, so a missing or broken file still leaves an empty,
        // usable object.
        values = new JsonObject();
        file = Minecraft.m_91087_().f_91069_.toPath()
                .resolve("config").resolve("guaniao-camera-client.json");
        if (!Files.exists(file)) return;
        try {
            // The size is checked before the file is read, so an oversized file is never parsed.
            if (Files.size(file) > MAX_FILE_BYTES) throw new IOException("Camera preferences are too large");
            values = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException exception) {
            writable = false;
            GuaniaoMod.LOGGER.warn("Could not load local camera preferences; keeping the original file", exception);
        }
    }

    private static void set(String key, boolean value) {
        load();
        // The cache is updated even when saving is off, so the new value still takes effect for
        // this session.
        values.addProperty(key, value);
        if (!writable) return;
        try {
            Files.createDirectories(file.getParent());
            // The temporary file goes in the target's own directory so the move below stays in one
            // directory.
            Path temporary = Files.createTempFile(file.getParent(), "guaniao-camera-", ".tmp");
            try {
                Files.writeString(temporary, JSON.toJson(values), StandardCharsets.UTF_8);
                try {
                    Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.ATOMIC_MOVE);
                } catch (AtomicMoveNotSupportedException exception) {
                    // Falls back to a plain replacing move when the file system rejects an atomic
                    // one.
                    Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
                }
            } finally {
                // After a successful move this finds nothing to delete; if writing or moving
                // failed, it removes the leftover temporary file.
                Files.deleteIfExists(temporary);
            }
        } catch (IOException exception) {
            GuaniaoMod.LOGGER.warn("Could not save local camera preferences", exception);
        }
    }
}
