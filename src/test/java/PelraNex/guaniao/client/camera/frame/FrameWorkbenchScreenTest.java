package PelraNex.guaniao.client.camera.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.camera.frame.FrameDesign;
import PelraNex.guaniao.content.camera.frame.FrameWorkbenchMenu;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The frame workbench screen job, through the mod as it loads: the player uses a workbench and designs on its screen. */
public class FrameWorkbenchScreenTest {
    /** Opens a workbench's screen at a window size that shows its panel unscaled, four pixels in from the corner. */
    public static FrameWorkbenchScreen openWorkbench(final GuaniaoExample.Host host, final BlockPos pos) {
        host.server().overworld().m_7731_(pos, GuaniaoBlocks.FRAME_WORKBENCH.get().m_49966_(), 3);
        GuaniaoBlocks.FRAME_WORKBENCH.get().m_6227_(host.server().overworld().m_8055_(pos), host.server().overworld(), pos,
                host.player(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        final FrameWorkbenchScreen screen = assertInstanceOf(FrameWorkbenchScreen.class, host.client().f_91080_);
        // At 398 by 308 the panel sits four pixels in from the corner, which click adds to every
        // point.
        screen.m_6575_(host.client(), 398, 308);
        return screen;
    }

    /** Clicks a point of the panel. */
    public static void click(final FrameWorkbenchScreen screen, final int x, final int y) {
        screen.m_6375_(4 + x, 4 + y, 0);
        screen.m_6348_(4 + x, 4 + y, 0);
    }

    static void type(final FrameWorkbenchScreen screen, final String text) {
        for (final char character : text.toCharArray()) screen.m_5534_(character, 0);
    }

    @Test
    void theScreenEditsADesignSavesAndReloadsItAndItsCraftButtonStartsACraft() {
        final GuaniaoExample.Host host = GuaniaoExample.boot();
        final FrameWorkbenchScreen screen = openWorkbench(host, new BlockPos(2, 64, 0));
        click(screen, 280, 188);                // shape tab: the template button, rectangle -> circle
        click(screen, 367, 68);                 // width +1 pixel
        click(screen, 167, 28);                 // material tab
        click(screen, 300, 73);                 // the frame material opens the palette
        click(screen, 100, 38);                 // its search box
        type(screen, "cherry");
        click(screen, 117, 67);                 // the first match
        click(screen, 287, 28);                 // decoration tab
        click(screen, 276, 84);                 // add a decoration (a feather)
        click(screen, 347, 28);                 // design tab
        click(screen, 310, 70);                 // the name box
        type(screen, "Cherry circle");
        click(screen, 276, 135);                // save
        // A new library is read, so the check goes through the stored entries, not the screen's
        // state.
        final FrameDesign saved = new FrameDesignLibrary().entries().stream().filter(entry -> entry.name().equals("Cherry circle"))
                .findFirst().orElseThrow().design();
        assertEquals(FrameDesign.Template.CIRCLE, saved.template());
        // 17 is the starting width of 16 plus the one click above.
        assertEquals(17, saved.widthPixels());
        assertTrue(saved.frameMaterial().m_135815_().startsWith("cherry"));
        assertEquals(new ResourceLocation("minecraft", "feather"), saved.decorations().get(0).itemId());
        click(screen, 107, 28);                 // shape tab again: change the template ...
        click(screen, 280, 188);
        click(screen, 347, 28);
        click(screen, 344, 135);                // ... and load the saved design back
        click(screen, 310, 287);                // craft
        host.tick(2);
        final FrameWorkbenchMenu menu = assertInstanceOf(FrameWorkbenchMenu.class, host.player().f_36096_);
        assertTrue(menu.isCrafting());
        // The loaded design equals the saved one, so loading undid the template change.
        assertEquals(saved, menu.getWorkDesign());
        assertEquals(Component.m_237115_("gui.guaniao.frame_workbench.crafting").getString(), craftLabel(screen));
        screen.m_7933_(256, 0, 0);              // escape closes the screen and the bench
        assertEquals(null, host.client().f_91080_);
    }

    private static String craftLabel(final FrameWorkbenchScreen screen) {
        // 244, 278 is the panel point 240, 274 plus the four-pixel inset. If no button matches,
        // the empty label fails the comparison.
        return screen.m_6702_().stream().filter(child -> child instanceof net.minecraft.client.gui.components.Button button
                && button.m_252754_() == 244 && button.m_252907_() == 278).map(child -> ((net.minecraft.client.gui.components.Button) child)
                .m_6035_().getString()).findFirst().orElse("");
    }
}
