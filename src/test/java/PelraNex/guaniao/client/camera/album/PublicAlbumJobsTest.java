package PelraNex.guaniao.client.camera.album;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.camera.PhotoImageCodec;
import PelraNex.guaniao.content.camera.PhotoRepository;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.network.AlbumPhotoImportManager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The public album jobs, through the mod as it loads, against the album server replacement. */
class PublicAlbumJobsTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();

    @BeforeEach
    void startAlbum() throws Exception {
        AlbumTestServer.start();
        // Each test starts with the import state of a freshly started server (no running import, no cooldown).
        AlbumPhotoImportManager.clear();
    }

    /** Ticks the server and client until the condition holds (the album work runs on its own threads). */
    static void tickUntil(final GuaniaoExample.Host host, final BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            host.tick(1);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Uploads a JPEG to the album and returns its listing. */
    static AlbumHttpClient.Photo uploaded(final AlbumHttpClient client, final String title, final int seed) throws Exception {
        final byte[] jpeg = PublicAlbumRulesTest.jpeg(80, 60, seed);
        final String hash = PhotoImageCodec.sha256(jpeg);
        assertEquals("approved", client.upload(jpeg, title, "Dev", hash, ""));
        return client.list(0).photos().stream().filter(photo -> photo.sha256().equals(hash)).findFirst().orElseThrow();
    }

    @Test
    void importingAnAlbumPhotoGivesThePlayerAPhotographHoldingTheAlbumsBytes() throws Exception {
        final AlbumHttpClient client = new AlbumHttpClient(AlbumConfig.empty(), this.host.client().f_91069_.toPath());
        final AlbumHttpClient.Photo photo = uploaded(client, "Heron at dusk", (int) System.nanoTime());
        this.host.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        final AtomicReference<AlbumPhotoImportClient.Result> result = new AtomicReference<>();
        assertTrue(AlbumPhotoImportClient.request(photo.id(), result::set));
        tickUntil(this.host, () -> result.get() != null);
        assertEquals(new AlbumPhotoImportClient.Result(true, "screen.guaniao.album.import_success"), result.get());
        final ItemStack held = this.host.player().m_21205_();
        assertEquals(photo.sha256(), PhotographData.contentHash(held));
        final byte[] stored = PhotoRepository.read(this.host.server(), PhotographData.id(held));
        assertNotNull(stored);
        assertEquals(photo.sha256(), PhotoImageCodec.sha256(stored));
    }
}
