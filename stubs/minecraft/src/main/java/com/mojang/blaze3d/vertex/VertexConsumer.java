// Stand-in for Blaze3D's VertexConsumer: the buffer a render type draws into; nothing is drawn here (no GL),
// with only the members this mod calls. Each setter hands back the consumer; endVertex ends one vertex.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    /** vertex, placed by a pose matrix */
    default VertexConsumer m_252986_(final Matrix4f pose, final float x, final float y, final float z) { return this; }

    /** color, as 0-255 components */
    default VertexConsumer m_6122_(final int red, final int green, final int blue, final int alpha) { return this; }

    /** color, as 0-1 components */
    default VertexConsumer m_85950_(final float red, final float green, final float blue, final float alpha) { return this; }

    /** uv */
    default VertexConsumer m_7421_(final float u, final float v) { return this; }

    /** overlayCoords */
    default VertexConsumer m_86008_(final int overlay) { return this; }

    /** uv2: the packed light */
    default VertexConsumer m_85969_(final int light) { return this; }

    /** normal, turned by a normal matrix */
    default VertexConsumer m_252939_(final Matrix3f normal, final float x, final float y, final float z) { return this; }

    /** endVertex */
    default void m_5752_() {
    }
}
