/*
 * Drives the camera item through the booted client in a fixed order. The first use shows the help
 * screen, and its button opens the viewfinder. Pressing the shutter turns one blank film into a
 * photo stored at the viewfinder square's size. The tooltip grows while a key is held, and a
 * second press without a release takes no second photo. The order matters because the help screen
 * depends on a client preference that only the first-ordered test starts without.
 */
package PelraNex.guaniao.client.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.camera.PhotoRepository;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoItems;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The camera jobs, driven through the client the example boots; first use comes first. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CameraJobsTest {
    private final GuaniaoExample.Host host = GuaniaoExample.boot();
    private final Minecraft client = this.host.client();
    private final Inventory inventory = this.host.player().m_150109_();

    @BeforeAll
    static void neverSeenHelp() throws Exception {
        // Deleting the client preference file before any test runs makes the first use show the
        // help screen again.
        Files.deleteIfExists(Path.of("run", "config", "guaniao-camera-client.json"));
    }

    /**
     * Puts a fresh camera in the main hand, uses it, then ticks once so whatever screen or
     * viewfinder the use opens is in place before the caller checks.
     */
    private void useCamera() {
        this.client.f_91074_.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(GuaniaoItems.NIKON_D750.get()));
        this.client.f_91074_.m_21120_(InteractionHand.MAIN_HAND).m_41682_(this.client.f_91073_, this.client.f_91074_, InteractionHand.MAIN_HAND);
        this.host.tick(1);
    }

    /**
     * Sums stack sizes of film over every inventory slot, counting either blank films (no image)
     * or developed ones.
     */
    private int count(final boolean withPhoto) {
        int count = 0;
        for (int slot = 0; slot < this.inventory.m_6643_(); slot++) {
            final ItemStack stack = this.inventory.m_8020_(slot);
            if (stack.m_150930_(GuaniaoItems.FILM.get()) && PhotographData.hasImage(stack) == withPhoto) count += stack.m_41613_();
        }
        return count;
    }

    /**
     * Polls up to 200 times, sleeping 5 ms and ticking once each round, until the developed count
     * rises above the given one; the sleep gives work outside the tick time to finish.
     */
    private ItemStack developed(final int photosBefore) throws InterruptedException {
        for (int i = 0; i < 200 && this.count(true) == photosBefore; i++) {
            Thread.sleep(5);
            this.host.tick(1);
        }
        // Returns the first stack that has both an image and a non-empty id, or the empty stack;
        // it never fails on its own, and the caller's count checks catch a missing photo.
        for (int slot = 0; slot < this.inventory.m_6643_(); slot++) {
            final ItemStack stack = this.inventory.m_8020_(slot);
            if (PhotographData.hasImage(stack) && !PhotographData.id(stack).isEmpty()) return stack;
        }
        return ItemStack.f_41583_;
    }

    @Test
    @Order(1)
    void firstUseShowsHelpAndBeginOpensTheViewfinder() {
        this.useCamera();
        assertInstanceOf(CameraHelpScreen.class, this.client.f_91080_);
        // (160, 168) is where the help screen's begin button is clicked; a press and then a
        // release make the click.
        this.client.f_91067_.moveTo(160, 168);
        this.client.f_91067_.press(0);
        this.client.f_91067_.release(0);
        assertTrue(CameraClientPreferences.hasSeenHelp());
        assertTrue(CameraClientCapture.isViewfinderOpen());
    }

    @Test
    @Order(2)
    void shutterDevelopsABlankFilmIntoAStoredPhotoOfTheViewfinderSquare() throws Exception {
        // Three blank films in slot 20 make sure there is film to expose, whatever the inventory
        // already held.
        this.inventory.m_6836_(20, new ItemStack(GuaniaoItems.FILM.get(), 3));
        this.useCamera();
        // Counts are taken after the camera is up, so the checks below measure only the shot.
        final int blanks = this.count(false), photos = this.count(true);
        this.client.f_91067_.press(0);
        this.client.f_91067_.release(0);
        final ItemStack film = this.developed(photos);
        assertEquals(blanks - 1, this.count(false));
        assertEquals(photos + 1, this.count(true));
        // The expected side comes from the viewfinder layout for a 320 by 240 window with 9 as its
        // third argument, mapped to a 640 by 480 framebuffer; both item dimensions must equal it.
        final int side = CameraViewfinderFrame.layout(320, 240, 9).pixels(320, 240, 640, 480).width();
        assertEquals(side, PhotographData.width(film));
        assertEquals(side, PhotographData.height(film));
        // The bytes kept in the server's photo repository are decoded again, so the stored image's
        // size is checked as well as the item's recorded size.
        final BufferedImage stored = ImageIO.read(new ByteArrayInputStream(
                PhotoRepository.read(this.host.server(), PhotographData.id(film))));
        assertEquals(side, stored.getWidth());
        assertEquals(side, stored.getHeight());
    }

    @Test
    @Order(3)
    void cameraTooltipListsTheControlsOnlyWhileShiftIsHeld() {
        final ItemStack camera = new ItemStack(GuaniaoItems.NIKON_D750.get());
        // The tooltip has two lines without the key and eight while key 340 is held.
        assertEquals(1 + 1, camera.tooltipLines(this.client.f_91074_).size());
        InputConstants.setKeyHeld(340, true);
        try {
            assertEquals(1 + 7, camera.tooltipLines(this.client.f_91074_).size());
        } finally {
            // Released in finally so a failed assertion does not leave the key held for the tests
            // that follow.
            InputConstants.setKeyHeld(340, false);
        }
    }

    @Test
    @Order(4)
    void aSecondLeftPressWithoutReleasingTakesNoSecondPhoto() throws Exception {
        this.inventory.m_6836_(21, new ItemStack(GuaniaoItems.FILM.get(), 2));
        this.useCamera();
        final int blanks = this.count(false), photos = this.count(true);
        this.client.f_91067_.press(0);
        this.host.tick(1);
        // The second press comes before any release and before the first photo has developed, so
        // only one blank film may be used.
        this.client.f_91067_.press(0);
        this.developed(photos);
        this.client.f_91067_.release(0);
        // Twenty more ticks after the release give a second shot, if one were queued, time to show
        // in the counts.
        this.host.tick(20);
        assertEquals(blanks - 1, this.count(false));
        assertEquals(photos + 1, this.count(true));
    }
}
