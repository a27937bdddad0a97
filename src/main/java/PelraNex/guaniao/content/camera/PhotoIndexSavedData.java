/*
 * Keeps the world's photo records keyed by photo id, stored as saved data named guaniao_photos.
 * get loads the data or creates it the first time. register and remove change the map and call
 * m_77762_ when it changes. load and m_7176_ turn each record into, and back from, a compound
 * entry in a Photos list, using the same keys in both.
 */
package PelraNex.guaniao.content.camera;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The world's list of stored photographs, kept with the overworld's saved data. */
public final class PhotoIndexSavedData extends SavedData {
    private static final String NAME = "guaniao_photos";
    /**
     * A LinkedHashMap keeps records in the order they were first registered. Registering an id
     * again replaces its record but keeps its place.
     */
    private final Map<String, PhotoRecord> records = new LinkedHashMap<>();

    public static PhotoIndexSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PhotoIndexSavedData::load, PhotoIndexSavedData::new, NAME);
    }

    public void register(PhotoRecord record) {
        // Uses the same id check that PhotoRepository applies before it builds a file path, and
        // accepts only hashes in the form sha256 produces.
        if (!PhotoTransferLimits.isValidPhotoId(record.id()) || !PhotoImageCodec.isSha256(record.contentHash())) {
            throw new IllegalArgumentException("Invalid photograph record");
        }
        this.records.put(record.id(), record);
        m_77762_();
    }

    public void remove(String id) {
        // m_77762_ is called only when the id was present.
        if (this.records.remove(id) != null) m_77762_();
    }

    public @Nullable PhotoRecord find(String id) {
        return this.records.get(id);
    }

    public Iterable<PhotoRecord> records() {
        return this.records.values();
    }

    private static PhotoIndexSavedData load(CompoundTag tag) {
        var data = new PhotoIndexSavedData();
        ListTag list = tag.m_128437_("Photos", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // A Status name that PhotoStatus does not define makes valueOf throw
            // IllegalArgumentException, and the catch below drops only that entry.
            try {
                data.records.put(entry.m_128461_("Id"), new PhotoRecord(entry.m_128461_("Id"), entry.m_128342_("Owner"),
                        entry.m_128461_("OwnerName"), entry.m_128454_("Created"), entry.m_128454_("Touched"),
                        entry.m_128454_("GameTime"), entry.m_128451_("Bytes"), entry.m_128451_("Width"),
                        entry.m_128451_("Height"), entry.m_128461_("Hash"), PhotoStatus.valueOf(entry.m_128461_("Status"))));
            } catch (IllegalArgumentException e) {
                // Skips a damaged entry rather than losing the whole index.
            }
        }
        return data;
    }

    @Override
    public @NotNull CompoundTag m_7176_(@NotNull CompoundTag tag) {
        var list = new ListTag();
        for (PhotoRecord record : this.records.values()) {
            var entry = new CompoundTag();
            entry.m_128359_("Id", record.id());
            entry.m_128362_("Owner", record.owner());
            entry.m_128359_("OwnerName", record.ownerName());
            entry.m_128356_("Created", record.createdAt());
            entry.m_128356_("Touched", record.touchedAt());
            entry.m_128356_("GameTime", record.gameTime());
            entry.m_128405_("Bytes", record.bytes());
            entry.m_128405_("Width", record.width());
            entry.m_128405_("Height", record.height());
            entry.m_128359_("Hash", record.contentHash());
            entry.m_128359_("Status", record.status().name());
            list.add(entry);
        }
        tag.m_128365_("Photos", list);
        return tag;
    }

    public record PhotoRecord(String id, UUID owner, String ownerName, long createdAt, long touchedAt, long gameTime,
            int bytes, int width, int height, String contentHash, PhotoStatus status) {}

    public enum PhotoStatus {
        ACTIVE
    }
}
