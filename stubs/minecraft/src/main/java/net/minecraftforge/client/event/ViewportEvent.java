// Stand-in for Forge's ViewportEvent, with only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
    /** Posted each frame with the camera's angles; listeners may change them. */
    public static class ComputeCameraAngles extends ViewportEvent {
        private final Camera camera;
        private final double partialTick;
        private float yaw;
        private float pitch;
        private float roll;

        public ComputeCameraAngles(final Camera camera, final double partialTick, final float yaw, final float pitch, final float roll) {
            this.camera = camera;
            this.partialTick = partialTick;
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public Camera getCamera() { return this.camera; }

        public double getPartialTick() { return this.partialTick; }

        public float getYaw() { return this.yaw; }

        public void setYaw(final float yaw) { this.yaw = yaw; }

        public float getPitch() { return this.pitch; }

        public void setPitch(final float pitch) { this.pitch = pitch; }

        public float getRoll() { return this.roll; }

        public void setRoll(final float roll) { this.roll = roll; }
    }

    /** Posted each frame with the field of view the frame is drawn with; a listener may change it. */
    public static class ComputeFov extends ViewportEvent {
        private double fov;

        public ComputeFov(final double fov) {
            this.fov = fov;
        }

        public double getFOV() { return this.fov; }

        public void setFOV(final double fov) { this.fov = fov; }
    }
}
