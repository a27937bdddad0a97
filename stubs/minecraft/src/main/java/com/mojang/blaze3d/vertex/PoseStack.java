// Stand-in for Blaze3D's PoseStack: a stack of pose matrices, with only the members this mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        this.poses.add(new Pose(new Matrix4f()));
    }

    /** translate */
    public void m_252880_(final float x, final float y, final float z) { this.m_85850_().pose.translate(x, y, z); }

    /** scale */
    public void m_85841_(final float x, final float y, final float z) { this.m_85850_().pose.scale(x, y, z); }

    /** mulPose: applies a rotation to the top pose. */
    public void m_252781_(final Quaternionf rotation) { this.m_85850_().pose.rotate(rotation); }

    /** translate, by doubles */
    public void m_85837_(final double x, final double y, final double z) { this.m_252880_((float) x, (float) y, (float) z); }

    /** mulPoseMatrix */
    public void m_252931_(final Matrix4f matrix) { this.m_85850_().pose.mul(matrix); }

    /** setIdentity */
    public void m_166856_() { this.m_85850_().pose.identity(); }

    /** pushPose */
    public void m_85836_() { this.poses.addLast(new Pose(new Matrix4f(this.m_85850_().pose))); }

    /** popPose */
    public void m_85849_() { this.poses.removeLast(); }

    /** last: the top pose. */
    public Pose m_85850_() { return this.poses.getLast(); }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(final Matrix4f pose) {
            this.pose = pose;
        }

        /** pose: the model-to-world matrix. */
        public Matrix4f m_252922_() { return this.pose; }

        /** normal: the matrix that turns normals with the pose. */
        public Matrix3f m_252943_() { return this.pose.normal(new Matrix3f()); }
    }
}
