// Stand-in for Forge's RenderLevelStageEvent: posted as the client draws each stage of the level, with only the members this mod calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Camera camera;

    public RenderLevelStageEvent(final Stage stage, final PoseStack poseStack, final Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.camera = camera;
    }

    public Stage getStage() { return this.stage; }

    public PoseStack getPoseStack() { return this.poseStack; }

    public Camera getCamera() { return this.camera; }

    public static final class Stage {
        public static final Stage AFTER_PARTICLES = new Stage();

        private Stage() {
        }
    }
}
