// Stand-in for Minecraft's RenderBuffers, with only the members this mod calls.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource;

    public RenderBuffers(final MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() { return this.bufferSource; }
}
