// Stand-in for Forge's ViewportEvent, with only the members this mod calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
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
