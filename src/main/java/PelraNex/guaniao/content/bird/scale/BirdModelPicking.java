package PelraNex.guaniao.content.bird.scale;

import net.minecraft.world.entity.Entity;

/** Picking (aiming at) a scaled bird. */
public final class BirdModelPicking {
    private BirdModelPicking() {
    }

    /** The pick radius grows and shrinks with the bird's render scale. */
    public static float pickRadius(final Entity bird, final ScalableBirdModel model, final float baseRadius) {
        return baseRadius * model.getModelRenderScale();
    }
}
