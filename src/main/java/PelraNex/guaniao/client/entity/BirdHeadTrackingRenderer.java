/*
 * Draws GeckoLib entity models and turns the "head" bone toward where the mob is looking, relative
 * to its body. For each head bone, yaw and pitch are clamped. A per-entity weight eases toward 1
 * or 0 once per entity tick and is interpolated across frames. The bone's rotation is slerped
 * toward a target built in its parent's frame and rendered, then the bone is restored. Tracking is
 * turned off when the look rules forbid it or when a named head animation is playing.
 */
package PelraNex.guaniao.client.entity;

import PelraNex.guaniao.content.bird.BirdHeadLookRules;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import org.joml.Quaternionf;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.state.BoneSnapshot;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BirdHeadTrackingRenderer<T extends Mob & GeoEntity> extends GeoEntityRenderer<T> {
   /**
    * Weak keys let the blend state of a removed entity be dropped with it.
    */
   private final Map<T, BirdHeadTrackingRenderer.Blend> headBlends = new WeakHashMap<>();

   public BirdHeadTrackingRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
      super(context, model);
   }

   @Override
   public void renderRecursively(
      PoseStack pose,
      T bird,
      GeoBone bone,
      RenderType renderType,
      MultiBufferSource source,
      VertexConsumer vertices,
      boolean reRender,
      float partialTick,
      int light,
      int overlay,
      float red,
      float green,
      float blue,
      float alpha
   ) {
      if (bone.getName().equalsIgnoreCase("head")
         && bird.m_9236_().m_6815_(bird.m_19879_()) == bird) {
         float bodyYaw = Mth.m_14189_(partialTick, bird.f_20884_, bird.f_20883_);
         float headYaw = Mth.m_14189_(partialTick, bird.f_20886_, bird.f_20885_);
         // Head-minus-body yaw is wrapped, negated and clamped: body 10 and head 100 give 90, then
         // -90, then -60.
         float yaw = Mth.m_14036_(-Mth.m_14177_(headYaw - bodyYaw), -60.0F, 60.0F);
         float rawPitch = Mth.m_14179_(partialTick, bird.f_19860_, bird.m_146909_());
         float pitch = Mth.m_14036_(-rawPitch, -35.0F, 35.0F);
         boolean allowed = BirdHeadLookRules.canTrack(bird) && !this.hasAuthoredHeadAction(bird);
         allowed = allowed && Float.isFinite(yaw) && Float.isFinite(pitch);
         BirdHeadTrackingRenderer.Blend blend = this.headBlends.computeIfAbsent(bird, ignored -> new BirdHeadTrackingRenderer.Blend());
         // Ease the tracking weight in and out once per entity tick
         if (blend.tick != bird.f_19797_) {
            // The first update counts as one tick; gaps count up to five, so a long pause can
            // finish a fade in one step.
            int elapsed = blend.tick == Integer.MIN_VALUE ? 1 : Mth.m_14045_(bird.f_19797_ - blend.tick, 1, 5);
            blend.tick = bird.f_19797_;
            blend.previous = blend.weight;
            // Tracking engages only when an angle exceeds half a degree.
            float target = allowed && Math.max(Math.abs(yaw), Math.abs(pitch)) > 0.5F ? 1.0F : 0.0F;
            // The weight moves 0.2 per tick, so a full fade takes five ticks.
            blend.weight = Mth.m_14121_(blend.weight, target, 0.2F * elapsed);
         }

         // When tracking is not allowed, the drawn weight drops to 0 at once even though the
         // stored weight eases down.
         float weight = allowed ? Mth.m_14179_(partialTick, blend.previous, blend.weight) : 0.0F;
         if (!(weight < 0.001F)) {
            float originalX = bone.getRotX();
            float originalY = bone.getRotY();
            float originalZ = bone.getRotZ();
            try {
               BoneSnapshot bind = bone.getInitialSnapshot();
               Quaternionf parent = parentRotation(bone.getParent());
               // Applies yaw and pitch in the parent's frame, keeping the animated Z and the
               // bind-pose X and Y.
               Quaternionf target = new Quaternionf(parent)
                  .invert()
                  .rotateY(yaw * (float) (Math.PI / 180.0))
                  .rotateX(pitch * (float) (Math.PI / 180.0))
                  .mul(parent)
                  .rotateZYX(originalZ, bind.getRotY(), bind.getRotX());
               Quaternionf rotation = new Quaternionf().rotationZYX(originalZ, originalY, originalX).slerp(target, weight).normalize();
               setRotation(bone, rotation);
               super.renderRecursively(pose, bird, bone, renderType, source, vertices, reRender, partialTick, light, overlay, red, green, blue, alpha);
               // The finally block still restores the bone, and returning here skips the plain
               // render below.
               return;
            } finally {
               // Restoring keeps the changed rotation from carrying into the animation state of
               // later frames.
               bone.setRotX(originalX);
               bone.setRotY(originalY);
               bone.setRotZ(originalZ);
            }
         }
      }

      super.renderRecursively(pose, bird, bone, renderType, source, vertices, reRender, partialTick, light, overlay, red, green, blue, alpha);
   }

   private static Quaternionf parentRotation(GeoBone bone) {
      // Composes the ancestor rotations from the root down; a null bone yields the identity.
      return bone == null ? new Quaternionf() : parentRotation(bone.getParent()).rotateZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX());
   }

   // Converts the quaternion back to the bone's Euler angles
   private static void setRotation(GeoBone bone, Quaternionf q) {
      bone.setRotX((float)Math.atan2(2.0F * (q.w * q.x + q.y * q.z), 1.0F - 2.0F * (q.x * q.x + q.y * q.y)));
      // Rounding can push the asin input past ±1, which would give NaN, so it is clamped first.
      bone.setRotY((float)Math.asin(Mth.m_14036_(2.0F * (q.w * q.y - q.x * q.z), -1.0F, 1.0F)));
      bone.setRotZ((float)Math.atan2(2.0F * (q.w * q.z + q.x * q.y), 1.0F - 2.0F * (q.y * q.y + q.z * q.z)));
   }

   /**
    * Matches are case-sensitive substrings of each controller's current animation name; any match
    * returns true.
    */
   private boolean hasAuthoredHeadAction(T bird) {
      AnimatableManager<GeoAnimatable> manager = bird.getAnimatableInstanceCache().getManagerForId(this.getInstanceId(bird));

      for (AnimationController<GeoAnimatable> controller : manager.getAnimationControllers().values()) {
         AnimationProcessor.QueuedAnimation current = controller.getCurrentAnimation();
         if (current != null) {
            String name = current.animation().name();
            if (name.contains("idle_diff")
               || name.contains("preen")
               || name.contains("sleep")
               || name.contains("eat")
               || name.contains("peck")
               || name.contains("dance")
               || name.contains("bath")
               || name.contains("nectar")
               || name.contains("emotion")
               || name.contains("attack")
               || name.contains("defecate")
               || name.contains("shake")) {
               return true;
            }
         }
      }

      return false;
   }

   private static final class Blend {
      /**
       * Integer.MIN_VALUE marks a blend that has never been updated.
       */
      private int tick = Integer.MIN_VALUE;
      private float previous;
      private float weight;
   }
}
