package PelraNex.guaniao.content.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoItems;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class PhotoRulesTest {
    @Test
    void codecRefusesBytesThatAreNotAJpeg() throws IOException {
        assertThrows(IOException.class, () -> PhotoImageCodec.validateJpeg("not a photograph".getBytes(StandardCharsets.UTF_8)));
        final byte[] jpeg = PhotoImageCodec.encodeJpeg(new int[16 * 16], 16, 16);
        PhotoImageCodec.validateJpeg(jpeg);
        assertThrows(IOException.class, () -> PhotoImageCodec.validateJpeg(Arrays.copyOf(jpeg, 3)));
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
        Arrays.fill(pixels, 0xFF00FF00);
        tag.m_128385_("Pixels", pixels);
        tag.m_128405_("Width", 32);
        tag.m_128405_("Height", 32);
        tag.m_128359_("Photographer", "Dev");
        assertTrue(PhotographData.hasImage(legacy) && PhotographData.hasLegacyPixels(legacy));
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
}
