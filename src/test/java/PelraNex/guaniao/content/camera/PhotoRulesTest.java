/*
 * Checks three photo rules on the server side: JPEG validation in the codec, migration of a
 * photograph that still carries raw pixels, and the world config gates on album imports. The
 * config test overwrites the world's server config file and posts a ServerStartingEvent after each
 * write. Its assertions depend on that event applying the new values. The saved contents are
 * written back in a finally block, so later tests see the original config.
 */
package PelraNex.guaniao.content.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.client.camera.album.AlbumPhotoImportClient;
import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.network.AlbumPhotoImportManager;
import PelraNex.guaniao.network.PhotoUploadManager;
import PelraNex.guaniao.registry.GuaniaoItems;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.StreamSupport;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import org.junit.jupiter.api.Test;

class PhotoRulesTest {
    @Test
    void codecRefusesBytesThatAreNotAJpeg() throws IOException {
        // Plain text is refused. A 16x16 image of zero pixels encodes to a JPEG that passes, but
        // its first 3 bytes alone fail.
        assertThrows(IOException.class, () -> PhotoImageCodec.validateJpeg("not a photograph".getBytes(StandardCharsets.UTF_8)));
        final byte[] jpeg = PhotoImageCodec.encodeJpeg(new int[16 * 16], 16, 16);
        PhotoImageCodec.validateJpeg(jpeg);
        assertThrows(IOException.class, () -> PhotoImageCodec.validateJpeg(Arrays.copyOf(jpeg, 3)));
        // Zeroing the first byte breaks the JPEG start-of-image marker, which must be refused.
        jpeg[0] = 0;
        assertThrows(IOException.class, () -> PhotoImageCodec.validateJpeg(jpeg));
    }

    @Test
    void legacyPixelsPhotographMigratesToAStoredPhotoWithAContentHash() throws IOException {
        final GuaniaoExample.Host host = GuaniaoExample.boot();
        final MinecraftServer server = host.server();
        final ItemStack legacy = new ItemStack(GuaniaoItems.FILM.get());
        final CompoundTag tag = legacy.m_41784_();
        final int[] pixels = new int[32 * 32];
        // Builds the tag a legacy photograph carries: a 32x32 pixel array of one colour plus
        // width, height and photographer.
        Arrays.fill(pixels, 0xFF00FF00);
        tag.m_128385_("Pixels", pixels);
        tag.m_128405_("Width", 32);
        tag.m_128405_("Height", 32);
        tag.m_128359_("Photographer", "Dev");
        assertTrue(PhotographData.hasImage(legacy) && PhotographData.hasLegacyPixels(legacy));
        // Migration rewrites this same stack. Raw pixels must be gone while an image remains. The
        // stored bytes must be readable under the photograph's id, and their SHA-256 must equal
        // the recorded hash. Width and photographer carry over, and the index must hold a record.
        assertTrue(LegacyPhotoMigration.migrateNow(server.overworld(), legacy));
        assertFalse(PhotographData.hasLegacyPixels(legacy));
        assertTrue(PhotographData.hasImage(legacy));
        final byte[] stored = PhotoRepository.read(server, PhotographData.id(legacy));
        assertNotNull(stored);
        assertEquals(PhotoImageCodec.sha256(stored), PhotographData.contentHash(legacy));
        assertEquals(32, PhotographData.width(legacy));
        assertEquals("Dev", PhotographData.photographer(legacy));
        assertNotNull(PhotoIndexSavedData.get(server).find(PhotographData.id(legacy)));
    }

    @Test
    void anAlbumImportIsRefusedWhileUploadsAreOffAndOnceTheWorldsQuotaIsReached() throws Exception {
        final GuaniaoExample.Host host = GuaniaoExample.boot();
        // The config file lives in the world folder under serverconfig.
        final Path worldConfig = host.server().m_129843_(LevelResource.f_78182_).resolve("serverconfig").resolve(BirdConfigManager.FILE_NAME);
        final String saved = Files.readString(worldConfig);
        try {
            Files.writeString(worldConfig, "{\"photoUploadsEnabled\": false}");
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(host.server()));
            // Clears any import state left by earlier tests before the request.
            AlbumPhotoImportManager.clear();
            final AtomicReference<AlbumPhotoImportClient.Result> result = new AtomicReference<>();
            // The request only reports that it was sent; the result arrives later through the
            // callback, so the loop ticks up to 5 times waiting for it.
            assertTrue(AlbumPhotoImportClient.request(UUID.randomUUID().toString(), result::set));
            for (int i = 0; i < 5 && result.get() == null; i++) host.tick(1);
            assertEquals(new AlbumPhotoImportClient.Result(false, "screen.guaniao.album.import_disabled"), result.get());

            // The quota is set to the current photo count, e.g. 7 photos gives a quota of 7.
            // Importing stays allowed, but reserving another 1024-byte import must fail. A quota
            // of 8 lets the reservation through.
            final long photos = StreamSupport.stream(PhotoIndexSavedData.get(host.server()).records().spliterator(), false).count();
            Files.writeString(worldConfig, "{\"maxPhotosPerWorld\": " + photos + "}");
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(host.server()));
            assertTrue(PhotoUploadManager.canImport(host.player()));
            assertFalse(PhotoUploadManager.reserveImport(host.player(), this, 1024));
            Files.writeString(worldConfig, "{\"maxPhotosPerWorld\": " + (photos + 1) + "}");
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(host.server()));
            assertTrue(PhotoUploadManager.reserveImport(host.player(), this, 1024));
            // Releases the reservation, which is keyed by this test object, so it does not count
            // against later tests.
            PhotoUploadManager.releaseImport(this);
        } finally {
            Files.writeString(worldConfig, saved);
            MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(host.server()));
        }
    }
}
