/*
 * Boots the example host and checks two things: FrameWorkbenchConfig then holds its default pixel
 * bounds, and allows judges a frame design by its width and height against those bounds.
 */
package PelraNex.guaniao.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.camera.frame.FrameDesign;
import PelraNex.guaniao.example.GuaniaoExample;

import org.junit.jupiter.api.Test;

class FrameWorkbenchConfigTest {
    @Test
    void loadedDefaultsBoundDesignsToTenBlocks() {
        GuaniaoExample.boot();
        assertEquals(FrameWorkbenchConfig.DEFAULT_MIN_PIXELS, FrameWorkbenchConfig.minSizePixels());
        assertEquals(FrameWorkbenchConfig.DEFAULT_MAX_PIXELS, FrameWorkbenchConfig.maxSizePixels());
        // 160 by 160 is accepted, while a single side of 161 or of 0 is enough to reject a design,
        // so both sides are checked against both bounds.
        assertTrue(FrameWorkbenchConfig.allows(FrameDesign.DEFAULT.withSize(160, 160)));
        assertFalse(FrameWorkbenchConfig.allows(FrameDesign.DEFAULT.withSize(161, 16)));
        assertFalse(FrameWorkbenchConfig.allows(FrameDesign.DEFAULT.withSize(0, 16)));
    }
}
