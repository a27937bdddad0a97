/*
 * Declares a Forge config spec for the frame workbench's minimum and maximum frame size in blocks,
 * and turns those bounds into pixel limits at 16 pixels per block, capped at FrameDesign.MAX_SIZE.
 * The defaults are returned until the spec is loaded.
 */
package PelraNex.guaniao.config;

import PelraNex.guaniao.content.camera.frame.FrameDesign;

import net.minecraftforge.common.ForgeConfigSpec;

/** Size limits for crafted frames. */
public final class FrameWorkbenchConfig {
    public static final int DEFAULT_MIN_PIXELS = 0;
    public static final int DEFAULT_MAX_PIXELS = 160;
    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.DoubleValue MIN_SIZE_BLOCKS;
    private static final ForgeConfigSpec.DoubleValue MAX_SIZE_BLOCKS;

    static {
        final ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("frameWorkbench");
        MIN_SIZE_BLOCKS = builder.comment("Minimum width and height shown in the editor, in blocks. Zero is an editable draft only.")
                .defineInRange("minSizeBlocks", DEFAULT_MIN_PIXELS / 16D, 0D, 32D);
        MAX_SIZE_BLOCKS = builder.comment("Maximum crafted frame width and height, in blocks. Does not resize existing frames.",
                        "Values are rounded inward to a 1/16-block grid. Reversed endpoints are automatically sorted.")
                .defineInRange("maxSizeBlocks", DEFAULT_MAX_PIXELS / 16D, 0D, 32D);
        builder.pop();
        SPEC = builder.build();
    }

    private FrameWorkbenchConfig() {}

    public static int minSizePixels() {
        if (!SPEC.isLoaded()) return DEFAULT_MIN_PIXELS;
        // The endpoints are sorted, so a reversed config still gives the smaller bound. Ceil
        // rounds inward: 0.52 blocks is 8.32 pixels, which becomes 9.
        final double lower = Math.min(minBlocks(), maxBlocks());
        return Math.min(FrameDesign.MAX_SIZE, (int) Math.ceil(lower * 16D));
    }

    public static int maxSizePixels() {
        if (!SPEC.isLoaded()) return DEFAULT_MAX_PIXELS;
        final double upper = Math.max(minBlocks(), maxBlocks());
        // Floor rounds inward, and the outer max keeps the result at least the minimum: with both
        // bounds at 0.52, floor gives 8, so 9 is returned.
        return Math.max(minSizePixels(), Math.min(FrameDesign.MAX_SIZE, (int) Math.floor(upper * 16D)));
    }

    private static double minBlocks() {
        final double value = MIN_SIZE_BLOCKS.get();
        // A NaN or infinite value falls back to 0. Otherwise the value is clamped to the same 0 to
        // 32 range the spec defines.
        return Double.isFinite(value) ? Math.max(0D, Math.min(32D, value)) : 0D;
    }

    private static double maxBlocks() {
        final double value = MAX_SIZE_BLOCKS.get();
        // A non-finite value falls back to 10 blocks, which matches the 160-pixel default.
        return Double.isFinite(value) ? Math.max(0D, Math.min(32D, value)) : 10D;
    }

    public static boolean allows(final FrameDesign design) {
        // Both dimensions must lie within the inclusive pixel bounds.
        return design.hasArea()
                && design.widthPixels() >= minSizePixels() && design.heightPixels() >= minSizePixels()
                && design.widthPixels() <= maxSizePixels() && design.heightPixels() <= maxSizePixels();
    }
}
