// Stand-in for Blaze3D's GlStateManager, with only the members this mod calls; it needs a GL context, which is never had here.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL30;

public class GlStateManager {
    public static void _glBindFramebuffer(final int target, final int framebuffer) { GL30.glBindFramebuffer(target, framebuffer); }
}
