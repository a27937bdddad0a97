/*
 * Builds and draws a thin curved tube along a bird dropping projectile's stream. buildMesh samples
 * 25 center points along the entity's stream, trims paths longer than a fixed length, and sweeps
 * an eight-sided ring around each center. render then joins neighboring rings into quads and
 * closes both ends with caps. A fleck table, built once and shared by every stream, darkens
 * scattered patches of the vertex color in emit.
 */
package PelraNex.guaniao.client.dropping;

import PelraNex.guaniao.content.dropping.BirdDroppingProjectileEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

final class BirdDroppingStreamRenderer {
   /**
    * The tube has SECTIONS + 1 = 25 rings, so per-ring arrays hold 25 entries and per-vertex
    * arrays hold 25 × SIDES.
    */
   static final int SECTIONS = 24;
   static final int SIDES = 8;
   /**
    * Base radius, scaled down by the taper in buildMesh.
    */
   private static final float RADIUS = 0.01165F;
   /**
    * Streams whose summed arc length exceeds this are resampled to span exactly this length.
    */
   private static final double MAX_LENGTH = 1.6D;
   private static final ResourceLocation TEXTURE = new ResourceLocation("guaniao", "textures/entity/bird_dropping_projectile.png");
   /**
    * Every vertex uses this one texture coordinate, so the look comes from the vertex color rather
    * than the texture layout.
    */
   private static final float U = 0.46875F;
   private static final float V = 0.65625F;
   /**
    * One darkening weight per ring and side, indexed ring * SIDES + side.
    */
   private static final float[] FLECKS = createFlecks();

   private BirdDroppingStreamRenderer() {
   }

   static void render(BirdDroppingProjectileEntity entity, float partialTick, PoseStack poses, MultiBufferSource buffers, int light) {
      Minecraft minecraft = Minecraft.m_91087_();
      boolean invisible = entity.m_20177_(minecraft.f_91074_);
      // An entity invisible to the local player is drawn only when the second client check passes,
      // and then with the other render type.
      if (!invisible || minecraft.m_91314_(entity)) {
         BirdDroppingStreamRenderer.Mesh mesh = buildMesh(entity, partialTick);
         // A null mesh means the stream is too short to draw.
         if (mesh != null) {
            VertexConsumer out = buffers.m_6299_(invisible ? RenderType.m_110491_(TEXTURE) : RenderType.m_110458_(TEXTURE));
            PoseStack.Pose pose = poses.m_85850_();

            // Each quad runs ring/side, ring/next, ring+1/next, ring+1/side, so the sides share
            // edges with no gaps.
            for (int ring = 0; ring < SECTIONS; ring++) {
               for (int side = 0; side < SIDES; side++) {
                  // Wraps so the last side joins side 0 and closes the tube.
                  int next = (side + 1) % SIDES;
                  vertex(out, pose, mesh, ring, side, light);
                  vertex(out, pose, mesh, ring, next, light);
                  vertex(out, pose, mesh, ring + 1, next, light);
                  vertex(out, pose, mesh, ring + 1, side, light);
               }
            }

            // Caps close the first ring and the last ring.
            cap(out, pose, mesh, 0, light);
            cap(out, pose, mesh, SECTIONS, light);
         }
      }
   }

   /**
    * Returns the ring geometry relative to the entity's interpolated origin, or null when the path
    * is shorter than 0.001.
    */
   static BirdDroppingStreamRenderer.Mesh buildMesh(BirdDroppingProjectileEntity entity, float partialTick) {
      Vec3 origin = entity.m_20318_(partialTick);
      Vec3[] centers = new Vec3[25];
      double[] distances = new double[25];
      double length = 0.0D;

      for (int ring = 0; ring <= SECTIONS; ring++) {
         centers[ring] = entity.getStripStreamPoint(ring / (float) SECTIONS, partialTick).m_82546_(origin);
         if (ring > 0) {
            length += centers[ring].m_82554_(centers[ring - 1]);
         }

         // Cumulative arc length from ring 0; distances[0] is 0 and the values never decrease.
         distances[ring] = length;
      }

      if (length < 0.001D) {
         return null;
      } else {
         if (length > MAX_LENGTH) {
            // Resample the stream so that it spans only the maximum length
            Vec3[] history = centers;
            centers = new Vec3[25];
            int segment = 1;

            for (int ring = 0; ring <= SECTIONS; ring++) {
               // Rings are spaced evenly along the trimmed length: ring 12 sits 1.6 × 12 / 24 =
               // 0.8 along the old path.
               double distance = MAX_LENGTH * ring / SECTIONS;

               // segment only moves forward because target distances rise with ring, and stops at
               // SECTIONS so the last ring stays on the final segment.
               while (segment < SECTIONS && distances[segment] < distance) {
                  segment++;
               }

               double span = distances[segment] - distances[segment - 1];
               // A zero-length segment would divide by zero, so it snaps to its start point.
               double fraction = span > 1.0E-9D ? (distance - distances[segment - 1]) / span : 0.0D;
               centers[ring] = history[segment - 1].m_165921_(history[segment], Mth.m_14008_(fraction, 0.0D, 1.0D));
            }
         }

         // 600 = 25 rings × 8 sides × 3 coordinates.
         float[] positions = new float[600];
         float[] normals = new float[positions.length];
         float[] shades = new float[25];
         float[] radii = new float[25];
         Vec3 tangent = new Vec3(0.0D, 0.0D, 1.0D);
         Vec3 right = null;

         for (int ring = 0; ring <= SECTIONS; ring++) {
            // Central difference of the neighboring centers; the end rings fall back to one-sided
            // differences.
            Vec3 delta = centers[Math.min(SECTIONS, ring + 1)].m_82546_(centers[Math.max(0, ring - 1)]);
            // When the neighbors coincide, the previous ring's tangent is kept.
            if (delta.m_82556_() > 1.0E-12D) {
               tangent = delta.m_82490_(1.0D / Math.sqrt(delta.m_82556_()));
            }

            // Carry the previous side vector along the curve to avoid twisting
            if (right != null) {
               // Removing the part of the old side vector along the new tangent keeps it
               // perpendicular without turning it about the curve.
               right = right.m_82546_(tangent.m_82490_(right.m_82526_(tangent)));
            }

            if (right == null || right.m_82556_() < 1.0E-12D) {
               // A new side vector comes from crossing the tangent with world up, or with X when
               // the tangent is nearly vertical.
               Vec3 reference = Math.abs(tangent.f_82480_) < 0.9D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
               right = tangent.m_82537_(reference);
            }

            right = right.m_82541_();
            Vec3 up = tangent.m_82537_(right).m_82541_();
            float fraction = ring / (float) SECTIONS;
            // The tip at fraction 0 gets 0.35 × RADIUS, the middle gets the full RADIUS, and the
            // last ring gets 0.75 × RADIUS.
            float front = Mth.m_14179_(smooth(fraction / 0.16F), 0.35F, 1.0F);
            float source = Mth.m_14179_(smooth((fraction - 0.8F) / 0.2F), 1.0F, 0.75F);
            float radius = RADIUS * front * source;
            radii[ring] = radius;
            float wave = Mth.m_14031_(fraction * (float) Math.PI);
            // Shading dims the middle of the stream: sin(0.5π) = 1 gives 0.92 at fraction 0.5, and
            // 1.0 at both ends.
            shades[ring] = 1.0F - 0.08F * wave * wave;

            for (int side = 0; side < SIDES; side++) {
               double angle = side * Math.PI * 2.0D / SIDES;
               Vec3 normal = right.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle)));
               Vec3 point = centers[ring].m_82549_(normal.m_82490_(radius));
               // Rings are stored one after another, each holding SIDES xyz triples.
               int offset = (ring * SIDES + side) * 3;
               positions[offset] = (float)point.f_82479_;
               positions[offset + 1] = (float)point.f_82480_;
               positions[offset + 2] = (float)point.f_82481_;
               normals[offset] = (float)normal.f_82479_;
               normals[offset + 1] = (float)normal.f_82480_;
               normals[offset + 2] = (float)normal.f_82481_;
            }
         }

         return new BirdDroppingStreamRenderer.Mesh(origin, centers, positions, normals, shades, radii);
      }
   }

   /**
    * Smoothstep: clamps to 0..1, then eases, so 0.5 maps to 0.5 and 0.25 maps to 0.15625.
    */
   private static float smooth(float value) {
      float t = Mth.m_14036_(value, 0.0F, 1.0F);
      return t * t * (3.0F - 2.0F * t);
   }

   private static float[] createFlecks() {
      // Paired entries mark spot centers: spot 0 lies at ring 3, side 1.
      int[] rings = new int[]{3, 5, 8, 11, 14, 17, 19, 22};
      int[] sides = new int[]{1, 5, 7, 3, 0, 5, 2, 6};
      float[] result = new float[25 * SIDES];

      for (int ring = 0; ring <= SECTIONS; ring++) {
         for (int side = 0; side < SIDES; side++) {
            float fleck = 0.0F;

            for (int spot = 0; spot < rings.length; spot++) {
               float along = (ring - rings[spot]) / 1.4F;
               int sideDistance = Math.abs(side - sides[spot]);
               // Side distance wraps around the ring: sides 0 and 7 are 1 apart, not 7.
               float around = Math.min(sideDistance, SIDES - sideDistance) / 1.5F;
               float distance = Mth.m_14116_(along * along + around * around);
               // A point within 0.3 of a spot gets full fleck, and one 1.0 or more away gets none;
               // overlapping spots keep the strongest value.
               fleck = Math.max(fleck, 1.0F - smooth((distance - 0.3F) / 0.7F));
            }

            result[ring * SIDES + side] = fleck;
         }
      }

      return result;
   }

   /**
    * Looks up one precomputed ring vertex and its per-ring shade and per-vertex fleck.
    */
   private static void vertex(VertexConsumer out, PoseStack.Pose pose, BirdDroppingStreamRenderer.Mesh mesh, int ring, int side, int light) {
      int offset = (ring * SIDES + side) * 3;
      emit(
         out,
         pose,
         mesh.positions[offset],
         mesh.positions[offset + 1],
         mesh.positions[offset + 2],
         mesh.normals[offset],
         mesh.normals[offset + 1],
         mesh.normals[offset + 2],
         mesh.shades[ring],
         FLECKS[ring * SIDES + side],
         light
      );
   }

   /**
    * The cap normal starts as ±Z and is replaced by the direction from the nearest distinct
    * neighboring center toward this end.
    */
   private static void cap(VertexConsumer out, PoseStack.Pose pose, BirdDroppingStreamRenderer.Mesh mesh, int ring, int light) {
      Vec3 center = mesh.centers[ring];
      Vec3 normal = new Vec3(0.0D, 0.0D, ring == 0 ? -1.0D : 1.0D);

      for (int distance = 1; distance <= SECTIONS; distance++) {
         Vec3 delta = center.m_82546_(mesh.centers[ring == 0 ? distance : SECTIONS - distance]);
         if (delta.m_82556_() > 1.0E-12D) {
            normal = delta.m_82490_(1.0D / Math.sqrt(delta.m_82556_()));
            break;
         }
      }

      for (int side = 0; side < SIDES; side++) {
         // Ring 0 reverses the winding so both caps face outward.
         int first = ring == 0 ? (side + 1) % SIDES : side;
         int second = ring == 0 ? side : (side + 1) % SIDES;

         for (int corner = 0; corner < 4; corner++) {
            // Corners 0 and 3 sit on the cap center, 1 and 2 on the ring
            int point = corner == 1 ? first : (corner == 2 ? second : -1);
            // Center corners use index 0 only to keep the offset in range; their position comes
            // from center instead.
            int offset = (ring * SIDES + Math.max(0, point)) * 3;
            emit(
               out,
               pose,
               point < 0 ? (float)center.f_82479_ : mesh.positions[offset],
               point < 0 ? (float)center.f_82480_ : mesh.positions[offset + 1],
               point < 0 ? (float)center.f_82481_ : mesh.positions[offset + 2],
               (float)normal.f_82479_,
               (float)normal.f_82480_,
               (float)normal.f_82481_,
               mesh.shades[ring],
               point < 0 ? 0.0F : FLECKS[ring * SIDES + point],
               light
            );
         }
      }
   }

   /**
    * Fleck 0 keeps white scaled by shade; fleck 1 lowers the channels to the three given factors.
    */
   private static void emit(VertexConsumer out, PoseStack.Pose pose, float x, float y, float z, float nx, float ny, float nz, float shade, float fleck, int light) {
      out.m_252986_(pose.m_252922_(), x, y, z)
         .m_85950_(
            shade * Mth.m_14179_(fleck, 1.0F, 0.19831224F),
            shade * Mth.m_14179_(fleck, 1.0F, 0.18181819F),
            shade * Mth.m_14179_(fleck, 1.0F, 0.16738197F),
            1.0F
         )
         .m_7421_(U, V)
         .m_86008_(OverlayTexture.f_118083_)
         .m_85969_(light)
         .m_252939_(pose.m_252943_(), nx, ny, nz)
         .m_5752_();
   }

   /**
    * positions and normals are relative to origin, using the same ring-major layout.
    */
   static record Mesh(
      Vec3 origin, Vec3[] centers, float[] positions, float[] normals, float[] shades, float[] radii
   ) {
   }
}
