// Stand-in for Minecraft's MultiBufferSource, with only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer: the buffer that draws with the given render type. */
    VertexConsumer m_6299_(RenderType type);
}
