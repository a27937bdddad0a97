// Stand-in for Minecraft's OverlayTexture, with only the members this mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: no hurt tint, no white flash (v 10, u 0, packed) */
    public static final int f_118083_ = 10 << 16;
}
