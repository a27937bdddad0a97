/*
 * Spawns a budgerigar near a player, aims its look control at that player, renders it a few times
 * through its bound renderer with an extra layer that captures the head bone's pose, and checks
 * that the head's forward axis ends up pointing at the player's eyes.
 */
package PelraNex.guaniao.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import PelraNex.guaniao.content.bird.budgerigar.BudgerigarEntity;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

class BirdHeadTrackingTest {
    @Test
    @SuppressWarnings("unchecked")
    void aBirdsHeadBoneTurnsTowardANearPlayer() {
        final GuaniaoExample.Host host = GuaniaoExample.boot();
        final ServerLevel level = host.server().overworld();
        // Fixes the time of day so each run starts from the same day time.
        level.setDayTime(1000L);
        // The player stands one block off in x and two in z from the bird spawned below, and the
        // two eye heights differ, so facing the player needs a turn on both axes.
        final ServerPlayer player = host.server().addPlayer("Watcher", -2001.5, 64.0, 2.5);
        final BudgerigarEntity bird = GuaniaoEntityTypes.BUDGERIGAR.get().m_20615_(level);
        bird.m_6034_(-2000.5, 64.0, 0.5);
        level.m_7967_(bird);
        // The bound renderer walks the bones; a layer notes the pose the head is drawn with.
        final GeoEntityRenderer<BudgerigarEntity> renderer = (GeoEntityRenderer<BudgerigarEntity>) host.client().m_91290_().getRenderer(bird);
        final Matrix4f head = new Matrix4f();
        renderer.addRenderLayer(new GeoRenderLayer<>(renderer) {
            @Override
            public void renderForBone(PoseStack pose, BudgerigarEntity animatable, GeoBone bone, RenderType type, MultiBufferSource buffers,
                                      VertexConsumer buffer, float partialTick, int light, int overlay) {
                // set overwrites the matrix on each render, so after the loop it holds the head
                // pose from the last frame drawn.
                if (bone.getName().equals("head")) head.set(pose.m_85850_().m_252922_());
            }
        });
        // Its look control turns its head up toward the player's eyes while its body still faces south.
        bird.m_21563_().m_24960_(player, 360.0F, 360.0F);
        bird.m_21563_().m_8128_();
        for (int tick = 0; tick < 5; tick++) {
            // The loop does not tick the host, so the entity's tick counter is advanced by hand to
            // give each render a later animation time.
            bird.f_19797_++;
            // Every render type gets a vertex consumer that keeps nothing; only the pose captured
            // by the layer matters here.
            host.client().m_91290_().render(bird, 1.0F, new PoseStack(), type -> new VertexConsumer() { });
        }
        bird.m_146870_();
        final Vector3f toEyes = new Vector3f((float) (player.m_20185_() - bird.m_20185_()), (float) (player.m_20188_() - bird.m_20188_()),
                (float) (player.m_20189_() - bird.m_20189_())).normalize();
        // Negative z is taken as the head's forward direction; a dot product above 0.99 means it
        // points within about eight degrees of the eyes, since cos 8° is about 0.990.
        assertTrue(head.transformDirection(new Vector3f(0.0F, 0.0F, -1.0F)).normalize().dot(toEyes) > 0.99F);
    }
}
