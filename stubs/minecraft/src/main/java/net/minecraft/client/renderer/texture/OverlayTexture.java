// Stand-in for Minecraft's OverlayTexture: the packed overlay coordinates, with only the members this mod calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: no hurt or white flash */
    public static final int f_118083_ = 0;
}
