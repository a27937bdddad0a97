/*
 * Checks two album rules against the album server replacement. A thumbnail whose bytes no longer
 * match the hash the album reports is refused, while the detail image still loads. A second import
 * asked for while the server already runs one is answered as busy. It also supplies the JPEG
 * helper the jobs test uses to make distinct uploads.
 */
package PelraNex.guaniao.client.camera.album;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.camera.PhotoImageCodec;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.network.AlbumPhotoImportManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PublicAlbumRulesTest {
    /**
     * JUnit supplies a fresh temporary folder as the HTTP client's game directory for each test.
     */
    @TempDir
    Path gameDirectory;

    /** A small JPEG of one colour, different for each seed so that every upload is a new photo. */
    static byte[] jpeg(final int width, final int height, final int seed) throws IOException {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Each pixel's colour is the seed times 0x010305 plus x times y, so for seed 2 the pixel
        // at (3, 4) gets twice 0x010305 plus 12; int overflow only wraps around.
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, seed * 0x010305 + x * y);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    void aThumbnailWhoseHashHeaderDoesNotMatchItsBytesIsRefused() throws Exception {
        final Path data = AlbumTestServer.start();
        final AlbumHttpClient client = new AlbumHttpClient(AlbumConfig.empty(), this.gameDirectory);
        final byte[] photo = jpeg(96, 64, (int) System.nanoTime());
        assertEquals("approved", client.upload(photo, "Tampered", "Dev", PhotoImageCodec.sha256(photo), ""));
        // The newest listing entry is taken as this upload, and the hash check right after
        // confirms it.
        final AlbumHttpClient.Photo listed = client.list(0).photos().get(0);
        assertEquals(PhotoImageCodec.sha256(photo), listed.sha256());
        final Path thumbnail = data.resolve(listed.id() + "-thumbnail.png");
        final byte[] original = Files.readAllBytes(thumbnail);
        // The thumbnail file on the server's disk is swapped for a different JPEG, so its bytes no
        // longer match the hash and the client must throw.
        Files.write(thumbnail, jpeg(32, 32, 7));
        assertThrows(IOException.class, () -> client.thumbnail(listed));
        // The original bytes are put back before the detail check, so only the thumbnail rule is
        // tested above.
        Files.write(thumbnail, original);
        // The detail image must decode at the uploaded size of 96 by 64.
        assertArrayEquals(new int[] {96, 64}, new int[] {client.detail(listed).m_84982_(), client.detail(listed).m_85084_()});
    }

    @Test
    void aSecondImportWhileOneRunsAnswersBusy() throws Exception {
        final GuaniaoExample.Host host = GuaniaoExample.boot();
        AlbumTestServer.start();
        // Clears imports left by other tests, so the request below is the only one running.
        AlbumPhotoImportManager.clear();
        final AlbumHttpClient client = new AlbumHttpClient(AlbumConfig.empty(), this.gameDirectory);
        final String id = PublicAlbumJobsTest.uploaded(client, "Busy", (int) System.nanoTime()).id();
        // Starts a server-side import for the host's player directly, with a random UUID as its
        // first argument, so an import is already running when the client asks.
        AlbumPhotoImportManager.request(host.player(), UUID.randomUUID(), UUID.fromString(id));
        final AtomicReference<AlbumPhotoImportClient.Result> second = new AtomicReference<>();
        // The client-side request must be accepted; its answer comes back later through the
        // callback, so the test ticks until a result is set.
        assertTrue(AlbumPhotoImportClient.request(id, second::set));
        PublicAlbumJobsTest.tickUntil(host, () -> second.get() != null);
        // The busy answer is a failed result carrying the import-busy translation key.
        assertEquals(new AlbumPhotoImportClient.Result(false, "screen.guaniao.album.import_busy"), second.get());
    }
}
