// Stand-in for Blaze3D's VertexConsumer: the buffer a render type draws into; nothing is drawn here (no GL).
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
