/*
 * Runs the public album screens, opened from the frame workbench, against the album server
 * replacement. The tests cover listing and paging photos, liking and sorting by likes, uploading
 * and applying a frame design, reporting a photo, saving and deleting a local frame, and importing
 * an album photo into the player's hand. Before each test the server is made sure to run and the
 * server-side import state is cleared. Helpers find buttons by their shown label, wait until one
 * is active, click one pixel inside its corner and type characters into the current screen. Photos
 * are uploaded with a direct HTTP client, as another player would upload them.
 */
package PelraNex.guaniao.client.camera.album;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.client.camera.frame.FrameDesignExchange;
import PelraNex.guaniao.client.camera.frame.FrameWorkbenchScreenTest;
import PelraNex.guaniao.content.camera.PhotoImageCodec;
import PelraNex.guaniao.content.camera.PhotoRepository;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.network.AlbumPhotoImportManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The public album jobs, through the mod as it loads: the workbench's album button, against the album server replacement. */
class PublicAlbumJobsTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    private Path albumData;

    @BeforeEach
    void startAlbum() throws Exception {
        // The server's data folder is kept so tests can read the files the server writes, such as
        // its reports file.
        this.albumData = AlbumTestServer.start();
        // Each test starts with the import state of a freshly started server (no running import, no cooldown).
        AlbumPhotoImportManager.clear();
    }

    /** Ticks the server and client until the condition holds (the album work runs on its own threads). */
    static void tickUntil(final GuaniaoExample.Host host, final BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep and one tick, roughly ten seconds plus tick time; the
        // assertTrue after the loop fails the test if the condition still does not hold.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            host.tick(1);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Uploads a JPEG to the album (as another player would) and returns its listing. */
    static AlbumHttpClient.Photo uploaded(final AlbumHttpClient client, final String title, final int seed) throws Exception {
        final byte[] jpeg = PublicAlbumRulesTest.jpeg(80, 60, seed);
        final String hash = PhotoImageCodec.sha256(jpeg);
        // The upload must come back approved; the listing is then searched by SHA-256 because
        // other tests add photos to the same server.
        assertEquals("approved", client.upload(jpeg, title, "Dev", hash, ""));
        return client.list(0).photos().stream().filter(photo -> photo.sha256().equals(hash)).findFirst().orElseThrow();
    }

    private static String gallery(final String key) {
        // Resolves the translation key through the loaded language, so labels compare with the
        // text shown on screen.
        return Component.m_237115_("gui.guaniao.gallery." + key).getString();
    }

    private List<Button> buttons() {
        return this.host.client().f_91080_.m_6702_().stream().filter(Button.class::isInstance).map(Button.class::cast).toList();
    }

    private Optional<Button> button(final String label) {
        // Takes the first button whose shown text equals the label exactly; the result is empty
        // when the current screen has none.
        return this.buttons().stream().filter(button -> button.m_6035_().getString().equals(label)).findFirst();
    }

    /** Waits for an active button with the label, then clicks it. */
    private void press(final String label) throws InterruptedException {
        tickUntil(this.host, () -> this.button(label).filter(button -> button.f_93623_).isPresent());
        final Button button = this.button(label).orElseThrow();
        final Screen screen = this.host.client().f_91080_;
        // A mouse press and then a release one pixel inside the button's top-left corner land on
        // it whatever its size.
        screen.m_6375_(button.m_252754_() + 1, button.m_252907_() + 1, 0);
        screen.m_6348_(button.m_252754_() + 1, button.m_252907_() + 1, 0);
    }

    private PublicAlbumScreen openAlbum(final BlockPos bench) throws InterruptedException {
        // Panel point (38, 92) of the workbench is where the album button is clicked, and the
        // public album screen must open in response.
        FrameWorkbenchScreenTest.click(FrameWorkbenchScreenTest.openWorkbench(this.host, bench), 38, 92);
        return assertInstanceOf(PublicAlbumScreen.class, this.host.client().f_91080_);
    }

    private static int localFrames(final Path gameDirectory) {
        try {
            // IO failures are rethrown unchecked so the count can be used inside tickUntil
            // conditions.
            return FrameDesignExchange.listLocal(gameDirectory).size();
        } catch (final java.io.IOException exception) {
            throw new java.io.UncheckedIOException(exception);
        }
    }

    /** Backs out of every open screen, as escape would. */
    private void closeAll() {
        // Closes at most five screens, one close call each, and stops early once no screen is
        // open.
        for (int i = 0; i < 5 && this.host.client().f_91080_ != null; i++) this.host.client().f_91080_.m_7379_();
    }

    private void type(final String text) {
        // Each character is sent to the current screen as a typed character with no modifiers.
        for (final char character : text.toCharArray()) this.host.client().f_91080_.m_5534_(character, 0);
    }

    @Test
    void theAlbumListsAnUploadedPhotoAndFrameSortsByLikesAfterALikeAndPages() throws Exception {
        final AlbumHttpClient client = new AlbumHttpClient(AlbumConfig.empty(), this.host.client().f_91069_.toPath());
        // Seven uploads overflow the first page by one, so Page 1 only appears after paging. Each
        // seed adds the index times 7919 to the clock, which makes every image, and so every hash,
        // different.
        for (int index = 1; index <= 7; index++) uploaded(client, "Page " + index, index * 7919 + (int) System.nanoTime());
        this.openAlbum(new BlockPos(2, 64, -2));
        this.press("Page 7");                       // the newest first: page one shows photos 7 to 2
        this.host.client().f_91080_.m_7379_();      // back to the list
        assertFalse(this.button("Page 1").isPresent());
        // The › button moves the list to the next page.
        this.press("›");
        this.press("Page 1");                       // on page two, opened ...
        this.press("♡ 0");                          // ... and liked
        // The like is sent to the server, and the label becomes ♥ 1 only once the answer is back,
        // hence the wait.
        tickUntil(this.host, () -> this.button("♥ 1").isPresent());
        this.host.client().f_91080_.m_7379_();
        this.press(gallery("sort_likes"));
        tickUntil(this.host, () -> this.button("Page 1").isPresent());
        // After sorting by likes, the first photo button must be Page 1, the only liked photo,
        // even though it is the oldest.
        assertEquals("Page 1", this.buttons().stream().filter(button -> button.m_6035_().getString().startsWith("Page "))
                .findFirst().orElseThrow().m_6035_().getString());

        this.press(gallery("frames"));              // the workbench's design, uploaded from the frames tab
        this.press(gallery("upload"));
        // The first edit box on the upload screen is used as the title field; clicking it gives it
        // focus so the typed title lands there.
        final EditBox title = this.host.client().f_91080_.m_6702_().stream().filter(EditBox.class::isInstance)
                .map(EditBox.class::cast).findFirst().orElseThrow();
        this.host.client().f_91080_.m_6375_(title.m_252754_() + 1, title.m_252907_() + 1, 0);
        this.type("Workbench circle");
        this.press(gallery("submit"));
        this.press("Workbench circle");
        this.press(gallery("apply"));               // and applied back to the workbench
        // Applying a design leaves the album screen, which is what the wait detects.
        tickUntil(this.host, () -> !(this.host.client().f_91080_ instanceof PublicAlbumScreen));
        // Exactly one frame of the album may carry this title, so a second upload of the design
        // would fail the test.
        assertEquals(1, client.listFrames(0).frames().stream().filter(frame -> frame.title().equals("Workbench circle")).count());
        this.closeAll();
    }

    @Test
    void aReportIsAcceptedAndAnEmptyReasonRefused() throws Exception {
        final AlbumHttpClient client = new AlbumHttpClient(AlbumConfig.empty(), this.host.client().f_91069_.toPath());
        final AlbumHttpClient.Photo photo = uploaded(client, "Reported", (int) System.nanoTime());
        this.openAlbum(new BlockPos(-2, 64, 2));
        this.press("Reported");
        this.press(gallery("report"));
        assertInstanceOf(AlbumReportScreen.class, this.host.client().f_91080_);
        // Before any reason is typed the submit button is inactive, which is how an empty reason
        // is refused.
        assertFalse(this.button(gallery("report_submit")).orElseThrow().f_93623_);
        this.type("Not a bird");
        this.press(gallery("report_submit"));
        tickUntil(this.host, () -> this.host.client().f_91080_ instanceof PublicAlbumScreen);
        // The server's reports file must hold the photo's id together with the typed reason.
        assertTrue(Files.readString(this.albumData.resolve("reports.txt")).contains("photo " + photo.id() + ": Not a bird"));
        this.closeAll();
    }

    @Test
    void aFrameSavedLocallyIsListedAndDeleted() throws Exception {
        final Path gameDirectory = this.host.client().f_91069_.toPath();
        // The local frame count is read first because the game folder may already hold frames
        // saved by other tests.
        final int before = localFrames(gameDirectory);
        this.openAlbum(new BlockPos(-2, 64, -2));
        this.press(gallery("frames"));
        this.press(gallery("local"));
        this.press(gallery("current_design"));
        this.press(gallery("download_frame"));
        tickUntil(this.host, () -> localFrames(gameDirectory) == before + 1);
        this.host.client().f_91080_.m_7379_();
        // Back on the local list, the current design and the saved copy share the same label, so
        // two buttons carry it and the second one is the saved frame.
        tickUntil(this.host, () -> this.buttons().stream().filter(button -> button.m_6035_().getString()
                .equals(gallery("current_design"))).count() == 2);
        final Button saved = this.buttons().stream().filter(button -> button.m_6035_().getString().equals(gallery("current_design")))
                .toList().get(1);
        // A press alone selects the saved frame so that its delete button becomes available.
        this.host.client().f_91080_.m_6375_(saved.m_252754_() + 1, saved.m_252907_() + 1, 0);
        this.press(gallery("delete_local"));
        this.press(gallery("delete_confirm"));
        tickUntil(this.host, () -> localFrames(gameDirectory) == before);
        this.closeAll();
    }

    @Test
    void importingAnAlbumPhotoGivesThePlayerAPhotographHoldingTheAlbumsBytes() throws Exception {
        final AlbumHttpClient client = new AlbumHttpClient(AlbumConfig.empty(), this.host.client().f_91069_.toPath());
        final AlbumHttpClient.Photo photo = uploaded(client, "Heron at dusk", (int) System.nanoTime());
        // The main hand is emptied first, so the photograph the import produces can be found
        // there.
        this.host.player().m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        this.openAlbum(new BlockPos(3, 64, 3));
        this.press("Heron at dusk");
        this.press(gallery("download_photo"));
        tickUntil(this.host, () -> PhotographData.hasImage(this.host.player().m_21205_()));
        final ItemStack held = this.host.player().m_21205_();
        // Both the photograph's content hash and the bytes kept in the world's photo repository
        // must match the album's SHA-256, so the import keeps the album's bytes unchanged.
        assertEquals(photo.sha256(), PhotographData.contentHash(held));
        final byte[] stored = PhotoRepository.read(this.host.server(), PhotographData.id(held));
        assertNotNull(stored);
        assertEquals(photo.sha256(), PhotoImageCodec.sha256(stored));
        this.closeAll();
    }
}
