/*
 * Builds and draws 3D geometry for picture frames described by a FrameDesign, whose 32-row bitmask
 * of occupied cells, minus a window mask, defines the frame body. build turns those masks into
 * textured quads for wood faces and walls, front rim strips, optional trim, lining, window
 * rectangles and a silhouette outline. render draws a finished frame with its photo and stickers,
 * and renderGhost draws a translucent preview with a coloured outline. renderWorkshop animates
 * assembly stage by stage from 0–1 progress values, using the frame split into up to 24 angular
 * pieces. Meshes, parsed designs, workshop pieces and ghost render types live in static
 * access-ordered maps bounded by entry and quad counts, the last workshop design memoises its mesh
 * and pieces, and onResourceReload empties all of them together.
 */
package PelraNex.guaniao.client.camera.frame;

import PelraNex.guaniao.client.camera.PhotographTextureCache;
import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.content.camera.frame.FrameDesign;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/**
 * Every member is static and the caches are plain maps with no synchronisation, so all callers
 * share one unguarded set of cache state and counters.
 */
public final class FrameDesignRenderer {
    /**
     * Entry cap applied to MESHES in mesh() and, through trim(), to PARSED and to both ghost
     * render-type maps.
     */
    private static final int MAX_CACHED = 128;

    /**
     * Second limit on MESHES: eviction keeps going while either the entry count exceeds MAX_CACHED
     * or the summed quad count exceeds this value, so a few very detailed frames can push out many
     * simple ones.
     */
    private static final int MAX_CACHED_QUADS = 65536;

    /**
     * Running total of Mesh.quadCount() over every value in MESHES. It is added to on insert and
     * subtracted on eviction in mesh(), and zeroed in onResourceReload, so it must only change
     * alongside MESHES.
     */
    private static int cachedQuads;

    // Access-ordered caches: the first key is always the least recently used one.
    private static final Map<GeometryKey, Mesh> MESHES =
            new LinkedHashMap<>(16, .75f, true);

    /**
     * Parsed designs keyed by the exact tag they came from. designFor only stores a tag that
     * equals its design's re-serialised form, so a hit always returns a design whose own toTag
     * matches the key.
     */
    private static final Map<CompoundTag, FrameDesign> PARSED =
            new LinkedHashMap<>(16, .75f, true);

    /**
     * Per-geometry cache of workshop slice pieces, held to at most 4 entries and 49152 quads in
     * workshopPieces; it is much smaller than MESHES because pieces keep one quad set per cell
     * instead of merged runs.
     */
    private static final Map<GeometryKey, List<WorkshopPiece>> WORKSHOP_PIECES =
            new LinkedHashMap<>(4, .75f, true);

    /**
     * Running quad total for WORKSHOP_PIECES, kept in step the same way cachedQuads is for MESHES.
     */
    private static int workshopQuads;

    /**
     * Last design passed to workshopMesh, compared by reference, so a different but equal
     * FrameDesign object counts as a change and forces the active mesh and pieces to be looked up
     * again.
     */
    private static FrameDesign activeWorkshopDesign;

    /**
     * Mesh for activeWorkshopDesign; lets repeated workshop frames skip building a GeometryKey and
     * hashing the mask.
     */
    private static Mesh activeWorkshopMesh;

    /**
     * Pieces for activeWorkshopDesign, or null until workshopPieces fills them; workshopMesh nulls
     * this whenever the active design changes so pieces of an old design are never returned.
     */
    private static List<WorkshopPiece> activeWorkshopPieces;

    private FrameDesignRenderer() {
    }

    /**
     * The y-mirror is multiplied in first and the uniform scale second, so the frame's y-up model
     * space lines up with a y-down GUI and then grows; e.g. scale 16 makes a 16-pixel frame, which
     * is 1 model unit wide, 16 GUI units wide.
     */
    public static void scaleForGui(PoseStack poses, float scale) {
        poses.m_252931_(
                new Matrix4f().scaling(1f, -1f, 1f));
        poses.m_85841_(scale, scale, scale);
    }

    /**
     * Returns null when the stack has no frame tag or FrameDesign.fromTag rejects it. A parsed
     * design is cached only when serialising it back gives a tag equal to the input, so tags with
     * extra or non-canonical content are parsed again on every call but still returned.
     */
    public static @Nullable FrameDesign designFor(
            ItemStack stack) {

        CompoundTag tag =
                stack.m_41737_(FrameDesign.TAG);

        if (tag == null)
            return null;

        // The access-ordered map counts this lookup as a use, moving a hit to the young end so
        // trim() evicts it last.
        FrameDesign cached = PARSED.get(tag);
        if (cached != null)
            return cached;

        FrameDesign design =
                FrameDesign.fromTag(tag);

        if (design != null) {

            CompoundTag canonical =
                    design.toTag();

            // The canonical tag is stored as the key rather than the stack's own tag object, since
            // the two are equal and the stack's tag may later be changed in place.
            if (tag.equals(canonical)) {
                PARSED.put(canonical, design);
                trim(PARSED);
            }
        }

        return design;
    }

    /**
     * Draws the frame body, then the photo if the stack holds one, then stickers, all under the
     * current pose. extraRotation is added to the design's own quarter-turn rotation and wrapped
     * to 0–3 inside renderPhoto, so it only turns the image within the window, not the frame.
     */
    public static void render(ItemStack photo,
                              FrameDesign design,
                              int extraRotation,
                              PoseStack poses,
                              MultiBufferSource buffers,
                              int light) {

        // A zero or negative pixel size would give a degenerate mesh and zero divisors in the
        // photo fit, so nothing is drawn.
        if (design.widthPixels() <= 0
                || design.heightPixels() <= 0)
            return;

        Mesh mesh = mesh(design);

        // White tint at full alpha, so drawMaterial picks the translucent atlas type only for
        // materials that report themselves translucent.
        renderFrame(design, mesh,
                poses.m_85850_(), buffers, light,
                1f, 1f, 1f, 1f);

        // The photo is drawn after the frame so its quads, just behind the front face, fill the
        // window opening the frame leaves.
        if (PhotographData.hasImage(photo))
            renderPhoto(photo, design, mesh,
                    extraRotation,
                    poses.m_85850_(), buffers,
                    light);

        renderDecorations(design,
                poses.m_85850_(), buffers, light,
                1f, 1f, 1f, 1f);
    }

    /**
     * Preview drawing: every layer goes through GhostRenderTypes at fixed partial alphas,
     * back-facing quads are dropped, and a line outline of the outer silhouette is added, green
     * when valid is true and red otherwise. Only the window's lining is drawn instead of the full
     * backing, so the preview stays see-through where the frame body is.
     */
    public static void renderGhost(ItemStack photo,
                                   FrameDesign design,
                                   PoseStack poses,
                                   MultiBufferSource buffers,
                                   int light,
                                   boolean valid) {

        if (design.widthPixels() <= 0
                || design.heightPixels() <= 0)
            return;

        Mesh mesh = mesh(design);
        PoseStack.Pose pose =
                poses.m_85850_();
        FrameVisualResources.Material frame =
                FrameVisualResources.material(
                        design.frameMaterial());

        // Lining goes first and faintest at 0.18 alpha, so the wood at 0.58, rim at 0.30 and trim
        // at 0.60 are blended over it.
        drawGhostMaterial(mesh.ghostLining,
                FrameVisualResources.material(design.liningMaterial()), pose,
                buffers, light, .18f);

        drawGhostMaterial(mesh.wood, frame, pose,
                buffers, light, .58f);
        drawGhostMaterial(mesh.rim, frame, pose,
                buffers, light, .30f);

        // An AIR trim material means no trim, and the trim list in the mesh then holds nothing for
        // this layer to draw anyway.
        if (!design.trimMaterial().equals(
                FrameVisualResources.AIR))
            drawGhostMaterial(mesh.trim,
                    FrameVisualResources.material(design.trimMaterial()),
                    pose,
                    buffers, light, .60f);

        // The ghost flag makes renderPhoto use the ghost photo render type; alpha 0.60 becomes
        // opacity 153 there.
        if (PhotographData.hasImage(photo))
            renderPhoto(photo, design, mesh, 0,
                    pose, buffers, light, .60f, true);

        // Decorations use 0.65 alpha and their index as the depth order, matching how the finished
        // frame stacks them.
        for (int i = 0; i
                < design.decorations().size(); i++)
            renderDecoration(design,
                    design.decorations().get(i), i,
                    pose, buffers, light,
                    1f, 1f, 1f, 0.65f, true);

        // The outline type uses LINES mode, so each edge below emits exactly two vertices and
        // consecutive pairs form separate segments.
        VertexConsumer outline =
                buffers.m_6299_(
                        GhostRenderTypes.OUTLINE);

        // Valid gives a soft green (0.35, 0.88, 0.38), invalid a red (1, 0.27, 0.22); alpha is
        // fixed at 0.95 for both.
        float r = valid ?  .35f : 1f;
        float g = valid ?  .88f : .27f;
        float b = valid ?  .38f : .22f;

        for (OutlineEdge edge
                : mesh.outline) {

            // Line vertices take the unit edge direction as their normal. Each edge spans at least
            // one cell, w/32 or h/32 model units, and zero sizes returned early above, so length
            // is never zero here.
            float dx = edge.x1 - edge.x0;
            float dy = edge.y1 - edge.y0;
            
            float length = Mth.m_14116_(
                    dx * dx + dy * dy);

            // Lifted 0.002 in front of the front face so the outline draws over the wood (and the
            // rim at +0.0005 and trim at +0.001) instead of fighting it for depth.
            outline.m_252986_(pose.m_252922_(),
                            edge.x0, edge.y0,
                            mesh.front + .002f)
                    .m_85950_(r, g, b, .95f)
                    .m_252939_(
                            pose.m_252943_(),
                            dx / length,
                            dy / length,
                            0f)
                    .m_5752_();

            outline.m_252986_(pose.m_252922_(),
                            edge.x1, edge.y1,
                            mesh.front + .002f)
                    .m_85950_(r, g, b, .95f)
                    .m_252939_(
                            pose.m_252943_(),
                            dx / length,
                            dy / length,
                            0f)
                    .m_5752_();
        }
    }

    /**
     * Draws one quad list with a single ghost atlas type and a fixed alpha. Tint comes only from
     * the material, not from a caller colour as in drawMaterial.
     */
    private static void drawGhostMaterial(
            List<Quad> faces,
            FrameVisualResources.Material material,
            PoseStack.Pose pose,
            MultiBufferSource buffers,
            int light,
            float alpha) {

        VertexConsumer out =
                buffers.m_6299_(
                        GhostRenderTypes.texture(
                                FrameVisualResources.ATLAS));

        for (Quad quad : faces) {

            // Quads facing away from the viewer (nz < 0, i.e. back faces) are skipped; side walls
            // have nz 0 and are kept, so the translucent preview does not show the back through
            // the front.
            if (quad.nz < 0f)
                continue;

            for (int i = 0; i < 4; i++) {

                // Quad.points stores 4 vertices as x,y,z triples and Quad.uv as u,v pairs, so
                // vertex i starts at 3i and 2i.
                int p = i * 3;
                int uv = i * 2;

                // tile() leaves each quad's uv inside one 0–1 texture unit, and multiplying by 16
                // turns that into the sprite's 0–16 coordinate range, so each unit maps onto the
                // whole sprite.
                vertex(out, pose,
                        quad.points[p],
                        quad.points[p + 1],
                        quad.points[p + 2],
                        material.sprite()
                                .m_118367_(
                                        quad.uv[uv] * 16f),
                        material.sprite()
                                .m_118393_(
                                        quad.uv[uv + 1] * 16f),
                        quad.nx, quad.ny, quad.nz,
                        material.red(),
                        material.green(),
                        material.blue(),
                        alpha,
                        light);
            }
        }
    }

    /**
     * Each WorkshopState field is a stage progress (lining, frame, photo, trim, decorations) where
     * 0 hides the stage and 1 shows it finished, with slip a sideways sway in −1..1. Stages are
     * independent and drawn in that order, so a caller can run them one after another or overlap
     * them.
     */
    public static void renderWorkshop(
            ItemStack photo,
            FrameDesign design,
            PoseStack poses,
            MultiBufferSource buffers,
            int light,
            WorkshopState state) {

        if (design.widthPixels() <= 0
                || design.heightPixels() <= 0)
            return;

        // Uses the memoised active-design mesh, so per-frame calls with the same design object
        // skip the GeometryKey lookup; workshopPieces relies on this having set the active design.
        Mesh mesh =
                workshopMesh(design);

        float lining =
                unit(state.lining);
        float frame =
                unit(state.frame);
        float picture =
                unit(state.photo);
        float trim =
                unit(state.trim);
        float points =
                unit(state.decorations);
        // Slip is clamped to −1..1 and anything non-finite becomes 0; the other stages go through
        // unit(), which clamps to 0..1.
        float slip =
                Float.isFinite(state.slip)
                        ?
                        Mth.m_14036_(
                        state.slip,
                        -1f,
                        1f)
                        : 0f;

        // The backing unrolls downward from the top edge: scaling y by amount about the centre and
        // shifting up by height·(1−amount)/2 keeps the top at height/2. With amount 0.5 the
        // backing spans from y = 0 up to the top, covering the upper half.
        if (lining > 0f) {

            poses.m_85836_();

            float amount =
                    ease(lining);
            float height =
                    design.heightPixels()
                            / 16f;

            poses.m_252880_(
                    0f,
                    height
                            * (1f
                            - amount)
                            * .5f,
                    0f);
            // The floor of 0.005 keeps the y scale above zero, so the pose matrix never collapses
            // flat even at the start of the stage.
            poses.m_85841_(
                    1f,
                    Math.max(
                            .005f,
                            amount),
                    1f);

            drawMaterial(
                    mesh.backing,
                    FrameVisualResources.material(
                            design.liningMaterial()),
                    poses.m_85850_(),
                    buffers,
                    light,
                    1f,
                    1f,
                    1f,
                    1f);

            // Restores the pose so the lining's shift and squash do not apply to the frame, photo
            // or stickers drawn next.
            poses.m_85849_();
        }

        FrameVisualResources.Material
                material =
                FrameVisualResources.material(
                        design.frameMaterial());

        // Once complete, the merged mesh is drawn instead of the per-cell pieces, which gives the
        // same look with fewer quads. The rim is darkened by (0.62, 0.60, 0.55), the same tint
        // renderFrame applies.
        if (frame >= 1f) {

            drawMaterial(
                    mesh.wood,
                    material,
                    poses.m_85850_(),
                    buffers,
                    light,
                    1f,
                    1f,
                    1f,
                    1f
            );
            drawMaterial(
                    mesh.rim,
                    material,
                    poses.m_85850_(),
                    buffers,
                    light,
                    .62f,
                    .60f,
                    .55f,
                    1f
            );
        } else if (frame > 0f) {

            // count spreads frame progress across the pieces: piece i appears once count passes i
            // and is fully seated once count reaches i + 1. With 12 pieces and frame 0.54, count
            // is 6.48; pieces 0–5 are seated and piece 6 is drawn with landing ease(0.48) ≈ 0.47.
            List<WorkshopPiece> pieces =
                    workshopPieces(design);

            float count =
                    frame
                            * pieces.size();

            for (int i = 0; i
                    < pieces.size()
                    && i < count; i++) {

                WorkshopPiece piece =
                        pieces.get(i);

                float landing =
                        ease(
                                unit(count
                                        - i));

                poses.m_85836_();

                // lift is 1 for a piece just arriving and 0 once seated, and scales every offset
                // and the tilt below.
                float lift =
                        1f
                                - landing;
                // Offsets use the larger frame side in model units, so the flight distance grows
                // with the frame instead of being fixed.
                float span =
                        Math.max(
                                design.widthPixels(),
                                design.heightPixels()
                        )
                                / 16f;

                // x pushes the piece outward on its own side by up to 22% of span. It adds a sway
                // slip·span·0.045·4·landing·(1−landing), which is zero at both ends and peaks at
                // landing 0.5, where it equals slip·span·0.045. y lifts it by up to 26% of span
                // and z brings it 15% of span toward the viewer.
                poses.m_252880_(

                        (
                                piece.x
                                        >= 0f
                                        ?
                                        1
                                        : -1)
                                * lift
                                * span
                                * .22f
                                + slip
                                * span
                                * .045f
                                * 4f
                                * landing
                                * (1f
                                - landing),

                        lift
                                * span
                                * .26f,

                        lift
                                * span
                                * .15f
                );

                // Tilts the piece about the view axis by up to 12 degrees, with opposite sign for
                // left and right pieces, falling to zero as lift reaches 0.
                poses.m_252781_(
                        Axis.f_252403_
                                .m_252977_(
                                        lift
                                                *
                                                (
                                                        piece.x
                                                                >= 0f
                                                                ?
                                                                -12
                                                                : 12)
                                )
                );

                // Fades the piece in over the first fifth of its slot: count − i = 0.1 gives
                // unit(0.5) and an eased alpha of 0.5. Any alpha below 1 makes drawMaterial use
                // the translucent atlas type.
                float alpha =
                        ease(
                                unit(
                                        (
                                                count
                                                        - i
                                        )
                                                / .20f
                                )
                        );

                drawMaterial(
                        piece.wood,
                        material,
                        poses.m_85850_(),
                        buffers,
                        light,
                        1f,
                        1f,
                        1f,
                        alpha
                );
                drawMaterial(
                        piece.rim,
                        material,
                        poses.m_85850_(),
                        buffers,
                        light,
                        .62f,
                        .60f,
                        .55f,
                        alpha
                );
                poses.m_85849_();
            }
        }

        // The photo stage is skipped for stacks without an image, but the frame, trim and stickers
        // still animate.
        if (picture > 0f
                && PhotographData.hasImage(
                photo)) {

            poses.m_85836_();

            // The pose comes from workshopPhotoPose, which is public so other code can place
            // things at the same photo position for the same progress.
            WorkshopPhotoPose
                    motion =
                    workshopPhotoPose(
                            design,
                            picture
                    );

            // The photo drops down from above by offsetY, floats lift units in front of its final
            // depth, and is rolled by roll degrees; all three reach 0 when progress is 1.
            poses.m_252880_(
                    0f,
                    motion.offsetY,
                    motion.lift
            );

            poses.m_252781_(
                    Axis.f_252403_
                            .m_252977_(
                                    motion.roll
                            )
            );

            // Passing motion.alpha lets renderPhoto skip drawing entirely while the rounded
            // opacity is still 0.
            renderPhoto(
                    photo,
                    design,
                    mesh,
                    0,
                    poses.m_85850_(),
                    buffers,
                    light,
                    motion.alpha
            );

            poses.m_85849_();
        }

        // Trim is only animated when the design has a trim material; with AIR the mesh and pieces
        // contain no trim quads.
        if (!design.trimMaterial()
                .equals(
                        FrameVisualResources.AIR
                )
                && trim > 0f) {

            FrameVisualResources
                    .Material
                    edge =
                    FrameVisualResources.material(
                            design.trimMaterial()
                    );

            // At full progress the merged trim list replaces the per-piece lists, as with the
            // frame stage.
            if (trim >= 1f)
                drawMaterial(
                        mesh.trim,
                        edge,
                        poses.m_85850_(),
                        buffers,
                        light,
                        1f,
                        1f,
                        1f,
                        1f
                );
            else {

                // Trim is placed along the same angular slices as the frame, so it follows the
                // same order around the frame.
                List<WorkshopPiece>
                        pieces =
                        workshopPieces(
                                design
                        );

                float count =
                        trim
                                * pieces.size();

                for (int i = 0; i
                        < pieces.size()
                        && i < count;
                     i++) {

                    poses.m_85836_();

                    // Each slice's trim slides in along z from 0.20 units in front and settles as
                    // ease(unit(count − i)) reaches 1; it does not fade, so it is drawn at full
                    // alpha from its first frame.
                    poses.m_252880_(
                            0f,
                            0f,
                            (1f
                                    - ease(
                                    unit(
                                            count
                                                    - i
                                    )
                            ))
                                    * .20f
                    );

                    drawMaterial(
                            pieces.get(
                                    i
                            ).trim,
                            edge,
                            poses.m_85850_(),
                            buffers,
                            light,
                            1f,
                            1f,
                            1f,
                            1f
                    );
                    poses.m_85849_();
                }
            }
        }

        // Decoration progress is split one unit per sticker: arrival = clamp(points·n − i). With 3
        // stickers and points 0.5 the scaled value is 1.5, so sticker 0 is placed, sticker 1 is
        // halfway (0.5) and sticker 2 (−0.5 → 0) is skipped.
        for (int i = 0; i
                < design.decorations()
                .size(); i++) {

            float arrival =
                    unit(
                            points
                                    * design.decorations()
                                    .size()
                                    - i
                    );

            if (arrival <= 0f)
                continue;

            FrameDesign.Decoration
                    decoration =
                    design.decorations()
                            .get(i);

            // The sticker's centre is used so the flight moves the whole square from a single
            // start point.
            DecorationBounds
                    bounds =
                    decorationBounds(
                            design,
                            decoration
                    );

            float cx =
                    (
                            bounds.x0
                                    +
                                    bounds.x1
                    )
                            * .5f;
            float cy =
                    (
                            bounds.y0
                                    +
                                    bounds.y1
                    )
                            * .5f;

            // flight is 1 while a sticker starts its move and 0 when it has landed.
            float flight =
                    1f
                            - ease(
                            arrival
                    );

            float w =
                    design.widthPixels()
                            / 16f;
            float h =
                    design.heightPixels()
                            / 16f;

            poses.m_85836_();

            // At flight 1 the offset moves the sticker's centre to (−0.55w, −0.55h), just beyond
            // the frame's lower-left corner in this y-up space, and 0.35 units toward the viewer;
            // it then glides straight to its own spot.
            poses.m_252880_(
                    flight
                            *
                            (
                                    -
                                            w
                                                    * .55f
                                            -
                                            cx
                            ),

                    flight
                            *
                            (
                                    -
                                            h
                                                    * .55f
                                            -
                                            cy
                            ),

                    flight
                            * .35f
            );

            // Opacity reaches full after the first fifth of the sticker's arrival; the z order
            // still uses i, so stacking matches the finished frame.
            renderDecoration(
                    design,
                    decoration,
                    i,
                    poses.m_85850_(),
                    buffers,
                    light,
                    1f,
                    1f,
                    1f,
                    ease(
                            unit(
                                    arrival
                                            / .20f
                            )
                    )
            );

            poses.m_85849_();
        }
    }

    /**
     * Clamps to 0..1 and turns NaN and both infinities into 0, so even +Infinity gives 0, not 1.
     */
    private static float unit(float value) {

        return Float.isFinite(value)
                ?
                Mth.m_14036_(
                value,
                0f,
                1f
        )
                : 0f;
    }

    /**
     * Smoothstep 3v² − 2v³, with zero slope at both ends; e.g. 0.25 → 0.156, 0.5 → 0.5. Every call
     * site passes a value already limited by unit(), since inputs outside 0..1 would overshoot.
     */
    private static float ease(float value) {

        return value * value *
                (
                        3f
                                - 2f
                                * value
                );
    }

    /**
     * Progress inputs for renderWorkshop; each stage value is clamped there, so callers may pass
     * out-of-range or non-finite numbers.
     */
    public record WorkshopState(
            float lining,
            float frame,
            float photo,
            float trim,
            float decorations,
            float slip
    ) {
    }

    /**
     * offsetY and lift are model-unit translations along y and z, roll is in degrees, alpha is the
     * photo opacity factor.
     */
    public record WorkshopPhotoPose(
            float offsetY,
            float lift,
            float roll,
            float alpha
    ) {
    }

    /**
     * The photo comes down over the first 65% of progress (approach), settles into depth over the
     * last 35% (seat) and fades in over the first 12%. For a 16×16-pixel frame (height 1, span 1)
     * at progress 0 it starts 1.9 units up, 0.104 in front and rolled 4°. At 0.325 it is halfway
     * down and rolled 2°, still fully lifted.
     */
    public static WorkshopPhotoPose
    workshopPhotoPose(
            FrameDesign design,
            float progress
    ) {

        float p =
                unit(
                        progress
                );

        float approach =
                ease(
                        unit(
                                p / .65f
                        )
                );
        float seat =
                ease(
                        unit(
                                (p - .65f)
                                        / .35f
                        )
                );

        float height =
                design.heightPixels()
                        / 16f;
        float span =
                Math.max(
                        design.widthPixels(),
                        design.heightPixels()
                )
                        / 16f;

        return new WorkshopPhotoPose(
                (
                        height
                                +
                                span
                                        * .9f
                )
                        * (1f - approach),
                (
                        span
                                * .10f
                                + .004f
                )
                        * (1f - seat),
                4f
                        * (1f - approach),
                ease(
                        unit(p / .12f)
                )
        );
    }

    /**
     * A model-space point in the frame's own coordinates, for placing something at where the
     * workshop animation is working.
     */
    public record WorkshopPoint(
            float x,
            float y,
            float z
    ) {
    }

    /**
     * Returns where the frame piece currently being placed lands, blending smoothly from the
     * previous piece's centre to the current one. With 8 pieces and progress 0.4, count is 3.2, so
     * the point lies ease(0.2) ≈ 0.10 of the way from piece 2 to piece 3. x adds the same peak
     * slip sway renderWorkshop uses, and z is the front face.
     */
    public static WorkshopPoint
    workshopFrameContact(
            FrameDesign design,
            float progress,
            float slip
    ) {

        List<WorkshopPiece>
                pieces =
                workshopPieces(
                        design
                );

        // A design with no frame cells yields no pieces, and the origin is returned instead of
        // indexing an empty list.
        if (pieces.isEmpty())
            return new WorkshopPoint(0f, 0f, 0f);

        float count =
                unit(
                        progress
                )
                        * pieces.size();
        // At progress 1 count equals the piece count, and the min keeps the index on the last
        // piece, with blend then 1.
        int index =
                Math.min(
                        pieces.size() - 1,
                        (int) count
                );
        WorkshopPiece piece =
                pieces.get(index);
        // For index 0 the previous piece is piece 0 itself, so the point starts at the first
        // piece's centre.
        WorkshopPiece
                previous =
                pieces.get(
                        Math.max(
                                0,
                                index - 1
                        )
                );
        float blend =
                ease(
                        unit(
                                count
                                        - index
                        )
                );
        float span =
                Math.max(
                        design.widthPixels(),
                        design.heightPixels()
                )
                        / 16f;
        float shift =
                Float.isFinite(
                        slip
                )
                        ?
                        Mth.m_14036_(
                        slip,
                        -1f,
                        1f
                )
                        : 0f;

        return new WorkshopPoint(
                Mth.m_14179_(
                        blend,
                        previous.x,
                        piece.x
                )
                        + shift
                        * span
                        * .045f,

                Mth.m_14179_(
                        blend,
                        previous.y,
                        piece.y
                ),

                design.depthPixels()
                        / 32f
        );
    }

    /**
     * Same blend as workshopFrameContact but without slip, because the trim stage in
     * renderWorkshop does not sway.
     */
    public static WorkshopPoint
    workshopTrimContact(
            FrameDesign design,
            float progress
    ) {

        List<WorkshopPiece>
                pieces =
                workshopPieces(
                        design
                );

        if (pieces.isEmpty())
            return new WorkshopPoint(
                    0f,
                    0f,
                    0f
            );

        float count =
                unit(
                        progress
                )
                        * pieces.size();
        int index =
                Math.min(
                        pieces.size() - 1,
                        (int) count
                );
        WorkshopPiece piece =
                pieces.get(
                        index
                );
        WorkshopPiece
                previous =
                pieces.get(
                        Math.max(
                                0,
                                index - 1
                        )
                );
        float blend =
                ease(
                        unit(
                                count
                                        - index
                        )
                );

        return new WorkshopPoint(
                Mth.m_14179_(
                        blend,
                        previous.x,
                        piece.x
                ),

                Mth.m_14179_(
                        blend,
                        previous.y,
                        piece.y
                ),

                design.depthPixels()
                        / 32f
        );
    }

    /**
     * Splits the frame cells into up to 24 angular slices around the grid centre and builds
     * per-cell wood, rim and trim quads for each slice. The result is cached both in
     * WORKSHOP_PIECES by geometry and in activeWorkshopPieces for the active design. Pieces are
     * ordered by angle, starting from the top of the grid and running clockwise as seen.
     */
    private static List<WorkshopPiece>
    workshopPieces(
            FrameDesign design
    ) {

        if (
                activeWorkshopDesign
                        == design
                        &&
                        activeWorkshopPieces
                                !=
                                null
        )
            return activeWorkshopPieces;

        // Called first so activeWorkshopDesign equals design afterwards; if the design changed,
        // this also clears activeWorkshopPieces, so the assignments below always pair the pieces
        // with the active design.
        workshopMesh(
                design
        );

        GeometryKey key =
                geometryKey(
                        design
                );
        List<WorkshopPiece>
                cached =
                WORKSHOP_PIECES.get(
                        key
                );

        if (cached != null) {

            activeWorkshopPieces =
                    cached;
            return cached;
        }

        // One list per slice; slices that get no cells stay empty and are dropped at the end.
        List<List<Quad>> wood =
                new ArrayList<>();
        List<List<Quad>> rim =
                new ArrayList<>();
        List<List<Quad>> trim =
                new ArrayList<>();
        float[] centreX =
                new float[24];
        float[] centreY =
                new float[24];
        int[] counts =
                new int[24];

        for (int i = 0; i < 24; i++) {

            wood.add(
                    new ArrayList<>()
            );
            rim.add(
                    new ArrayList<>()
            );
            trim.add(
                    new ArrayList<>()
            );
        }

        // Frame cells are the outer silhouette with the window cut out, row by row, with bit x of
        // row y for column x.
        int[] outer =
                design.mask();
        int[] window =
                design.windowMask();
        int[] frame =
                new int[32];

        for (int y = 0; y < 32; y++)
            frame[y] =
                    outer[y]
                            & ~window[y];

        // Pixel sizes become model units with 16 pixels to 1 unit; front is half the depth, since
        // faces sit at ±front around z = 0.
        float w =
                design.widthPixels()
                        / 16f;
        float h =
                design.heightPixels()
                        / 16f;
        float front =
                design.depthPixels()
                        / 32f;

        for (int y = 0; y < 32; y++) {

            for (int x = 0; x < 32; x++) {

                if (
                        !occupied(
                                frame,
                                x,
                                y
                        )
                )
                    continue;

                // Frame cells are grouped into 24 angular slices around the grid centre.
                double angle =
                        Math.atan2(
                                x - 15.5d,
                                15.5d - y
                        );

                // atan2(x − 15.5, 15.5 − y) is 0 straight up (row 0 is the top) and grows
                // clockwise as seen; negative results are wrapped into 0..2π. Cell (31, 15) gives
                // about 1.54 rad, which falls in slice 5.
                if (angle < 0d)
                    angle +=
                            Math.PI * 2d;

                // The min keeps a value rounded up to exactly 2π in slice 23 instead of an
                // out-of-range 24.
                int group =
                        Math.min(
                                23,
                                (int)(angle
                                        / (Math.PI * 2d)
                                        * 24)
                        );
                // Cells are kept one by one here instead of merged into rectangles, so each slice
                // holds only its own cells.
                Bounds b =
                        bounds(
                                new FrameDesign.CellRect(
                                        x,
                                        y,
                                        x + 1,
                                        y + 1
                                ),
                                w,
                                h
                        );
                List<Quad> faces =
                        wood.get(group);
                List<Quad> lines =
                        rim.get(group);
                List<Quad> edges =
                        trim.get(group);

                // Front face (side 0) at +front and back face (side 1) at −front for this one
                // cell.
                faces.add(
                        face(
                                b.x0,
                                b.y0,
                                front,
                                b.x1,
                                b.y1,
                                front,
                                0
                        )
                );
                faces.add(
                        face(
                                b.x0,
                                b.y0,
                                -front,
                                b.x1,
                                b.y1,
                                -front,
                                1
                        )
                );

                // The sum of cell centres and the count give each slice's centroid, used as the
                // piece's position for the fly-in direction and the contact points.
                centreX[group] +=
                        (b.x0 + b.x1)
                                * .5f;
                centreY[group] +=
                        (b.y0 + b.y1)
                                * .5f;
                counts[group]++;

                // The rim strip is 20% of one cell along the frame's shorter side: a 16×16-pixel
                // frame has w = h = 1, so it is 0.00625 units.
                float thickness =
                        Math.min(
                                w,
                                h
                        )
                                / 32f
                                * .20f;

                // Side codes match face(): 2 is −x, 3 is +x, 4 is the next row down (−y in model
                // space), 5 the row up (+y).
                for (
                        int side = 2;
                        side <= 5;
                        side++
                ) {

                    int nx =
                            x
                                    +
                                    (
                                            side
                                                    == 2
                                                    ?
                                                    -1
                                                    : side
                                            == 3
                                            ?
                                            1
                                            : 0
                                    );
                    int ny =
                            y
                                    +
                                    (
                                            side
                                                    == 4
                                                    ?
                                                    1
                                                    : side
                                            == 5
                                            ?
                                            -1
                                            : 0
                                    );

                    // Edges shared with another frame cell are internal and get no wall, rim or
                    // trim.
                    if (
                            occupied(
                                    frame,
                                    nx,
                                    ny
                            )
                    )
                        continue;

                    // The neighbour is outside the whole silhouette, so this is an outer edge;
                    // otherwise it borders the window.
                    boolean outside =
                            !occupied(
                                    outer,
                                    nx,
                                    ny
                            );

                    // Window-side walls always go to wood. Outer walls go to wood only without
                    // trim; with trim they are added to the trim list below, so a stage never
                    // draws the same wall twice.
                    if (
                            !outside
                                    ||
                                    design.trimMaterial()
                                            .equals(
                                                    FrameVisualResources.AIR
                                            )
                    )
                        faces.add(
                                face(
                                        b.x0,
                                        b.y0,
                                        -front,
                                        b.x1,
                                        b.y1,
                                        front,
                                        side
                                )
                        );

                    // A strip of rim thickness on the front face along the exposed edge; e.g. side
                    // 2 keeps the left thickness of the cell.
                    Bounds
                            line =
                            switch (
                                    side
                            ) {
                                case 2 ->
                                        new Bounds(
                                                b.x0,
                                                b.y0,
                                                b.x0
                                                        + thickness,
                                                b.y1
                                        );
                                case 3 ->
                                        new Bounds(
                                                b.x1
                                                        -
                                                        thickness,
                                                b.y0,
                                                b.x1,
                                                b.y1
                                        );
                                case 4 ->
                                        new Bounds(
                                                b.x0,
                                                b.y0,
                                                b.x1,
                                                b.y0
                                                        + thickness
                                        );
                                default ->
                                        new Bounds(
                                                b.x0,
                                                b.y1
                                                        -
                                                        thickness,
                                                b.x1,
                                                b.y1
                                        );
                            };

                    // Rims sit 0.0005 in front of the wood face and trim 0.001 in front, so the
                    // three front layers never share a depth.
                    lines.add(
                            face(
                                    line.x0,
                                    line.y0,
                                    front
                                            + .0005f,
                                    line.x1,
                                    line.y1,
                                    front
                                            + .0005f,
                                    0
                            )
                    );

                    // Outer edges also get a trim strip and a trim wall; trim quads are only drawn
                    // when the material is not AIR.
                    if (outside) {

                        edges.add(
                                face(
                                        line.x0,
                                        line.y0,
                                        front
                                                + .001f,
                                        line.x1,
                                        line.y1,
                                        front
                                                + .001f,
                                        0
                                )
                        );
                        edges.add(
                                face(
                                        b.x0,
                                        b.y0,
                                        -front,
                                        b.x1,
                                        b.y1,
                                        front,
                                        side
                                )
                        );
                    }
                }
            }
        }

        // Empty slices are skipped, so a design can produce fewer than 24 pieces, or none.
        List<WorkshopPiece>
                result =
                new ArrayList<>();

        for (int i = 0; i < 24; i++) {

            if (
                    counts[i] <= 0
            )
                continue;

            // The lists go through tile() like the main mesh, so each quad's uv lies inside one
            // texture unit for drawMaterial.
            result.add(
                    new WorkshopPiece(
                            tile(wood.get(i)),
                            tile(rim.get(i)),
                            tile(trim.get(i)),
                            centreX[i]
                                    / counts[i],
                            centreY[i]
                                    / counts[i]
                    )
            );
        }

        // Stored and returned as an unmodifiable list, so no caller can change the cached entry.
        cached =
                List.copyOf(result);
        WORKSHOP_PIECES.put(
                key,
                cached
        );
        workshopQuads +=
                cached.stream()
                        .mapToInt(
                                piece ->
                                        piece.quadCount()
                        )
                        .sum();

        // Evicts the least recently used entries until there are at most 4 and their quads total
        // at most 49152. If the new entry alone is over the budget it is evicted too, but the list
        // is still returned and kept as the active pieces.
        while (
                WORKSHOP_PIECES
                        .size()
                        > 4
                        ||
                        workshopQuads
                                >
                                49152
        ) {

            List<WorkshopPiece>
                    removed =
                    WORKSHOP_PIECES.remove(
                            WORKSHOP_PIECES
                                    .keySet()
                                    .iterator()
                                    .next()
                    );

            workshopQuads -=
                    removed.stream()
                            .mapToInt(
                                    piece ->
                                            piece.quadCount()
                            )
                            .sum();
        }

        activeWorkshopPieces =
                cached;
        return cached;
    }

    /**
     * Returns the mesh for design, rebuilding the active slot only when a different design object
     * arrives; mesh() can still serve the rebuild from MESHES when the geometry was seen before.
     */
    private static Mesh workshopMesh(
            FrameDesign design
    ) {

        if (
                activeWorkshopDesign
                        != design
                        ||
                        activeWorkshopMesh
                                ==
                                null
        ) {

            activeWorkshopDesign =
                    design;
            activeWorkshopMesh =
                    mesh(
                            design
                    );
            // Pieces built for the previous design no longer apply and are rebuilt lazily by
            // workshopPieces.
            activeWorkshopPieces = null;
        }

        return activeWorkshopMesh;
    }

    /**
     * Looks the mesh up by geometry, building and caching it on a miss. After each insert the
     * least recently used entries are dropped until both the entry and quad limits hold, with
     * cachedQuads adjusted for each removal.
     */
    private static Mesh mesh(
            FrameDesign design
    ) {

        GeometryKey key =
                geometryKey(design);
        Mesh mesh =
                MESHES.get(key);

        if (mesh == null) {
            mesh =
                    build(design);
            MESHES.put(key, mesh);
            cachedQuads +=
                    mesh.quadCount();

            while (MESHES.size() > MAX_CACHED
                    || cachedQuads
                    > MAX_CACHED_QUADS) {
                Mesh oldest =
                        MESHES.remove(
                                MESHES
                                        .keySet()
                                        .iterator()
                                        .next());
                cachedQuads -=
                        oldest.quadCount();
            }
        }

        return mesh;
    }

    /**
     * The key holds only what changes the geometry: pixel size, silhouette mask, border cells,
     * depth, whether trim exists and whether the lining is glass. Designs that differ only in
     * material or photo settings therefore share one mesh, and materials are chosen at draw time.
     */
    private static GeometryKey geometryKey(
            FrameDesign design) {

        return new GeometryKey(design.widthPixels(),
                design.heightPixels(),
                design.mask(),
                design.borderCells(),
                design.depthPixels(),
                !design.trimMaterial().equals(
                        FrameVisualResources.AIR),
                FrameVisualResources
                        .isGlass(design.liningMaterial()));
    }

    /**
     * Drops the first key, which in these access-ordered maps is the least recently used, until
     * the map holds at most MAX_CACHED entries.
     */
    private static <K, V> void trim(Map<K, V> cache) {
        while (cache.size() > MAX_CACHED)
            cache.remove(cache.keySet().iterator().next());
    }

    /**
     * Clears every cache, quad counter and active-workshop field in one step so the counters again
     * match the empty maps, and also clears the ghost render types and FrameWorkshopBird.
     */
    public static void onResourceReload() {
        MESHES.clear();
        cachedQuads = 0;
        PARSED.clear();
        WORKSHOP_PIECES.clear();
        workshopQuads = 0;
        activeWorkshopDesign = null;
        activeWorkshopMesh = null;
        activeWorkshopPieces = null;
        GhostRenderTypes.clear();
        FrameWorkshopBird.clear();
    }

    /**
     * The rim tint is multiplied into the caller's colour as (0.62, 0.60, 0.55). The backing is
     * drawn last using the lining material, and trim is skipped for AIR.
     */
    private static void renderFrame(FrameDesign design,
                                    Mesh mesh,
                                    PoseStack.Pose pose,
                                    MultiBufferSource buffers,
                                    int light,
                                    float r,
                                    float g,
                                    float b,
                                    float alpha) {
        FrameVisualResources.Material frame =
                FrameVisualResources.material(
                        design.frameMaterial());
        drawMaterial(mesh.wood, frame, pose,
                buffers, light, r, g, b, alpha);
        drawMaterial(mesh.rim, frame, pose,
                buffers, light,
                r * .62f, g * .60f,
                b * .55f, alpha);
        if (!design.trimMaterial().equals(
                FrameVisualResources.AIR))
            drawMaterial(mesh.trim,
                    FrameVisualResources.material(
                            design.trimMaterial()),
                    pose, buffers, light,
                    r, g, b, alpha);
        drawMaterial(mesh.backing,
                FrameVisualResources.material(design.liningMaterial()), pose,
                buffers, light, r, g, b, alpha);
    }

    /**
     * Axis-aligned square in frame model space, y up, with x0 ≤ x1 and y0 ≤ y1 when size is not
     * negative.
     */
    public record DecorationBounds(
            float x0,
            float y0,
            float x1,
            float y1
    ) {
    }

    /**
     * Decoration x and y are thousandths of the frame's width and height measured from the
     * top-left, and size is a percent of the shorter side. For a 32×16-pixel frame (w 2, h 1), x
     * 500, y 250 and size 50 give a 0.5 square centred at (0, 0.25), spanning (−0.25, 0)–(0.25,
     * 0.5).
     */
    public static DecorationBounds
    decorationBounds(
            FrameDesign design,
            FrameDesign.Decoration
                    decoration
    ) {

        float w =
                design.widthPixels()
                        / 16f;
        float h =
                design.heightPixels()
                        / 16f;
        float size =
                Math.min(
                        w,
                        h
                )
                        * decoration.size()
                        / 100f;
        float x =
                (
                        decoration.x()
                                / 1000f
                                -
                                .5f
                )
                        * w;
        float y =
                (
                        .5f
                                -
                                decoration.y()
                                / 1000f
                )
                        * h;

        return new DecorationBounds(
                x
                        - size / 2f,
                y
                        - size / 2f,
                x
                        + size / 2f,
                y
                        + size / 2f
        );
    }

    /**
     * Draws one sticker at full colour with depth order 0, so it sits at the base sticker depth no
     * matter where it is in the design's list.
     */
    public static void renderDecoration(
            FrameDesign design,
            FrameDesign.Decoration
                    decoration,
            PoseStack poses,
            MultiBufferSource buffers,
            int light
    ) {

        if (
                design.widthPixels()
                        <= 0
                        ||
                        design.heightPixels()
                                <= 0
        )
            return;

        renderDecoration(
                design,
                decoration,
                0,
                poses.m_85850_(),
                buffers,
                light,
                1f,
                1f,
                1f,
                1f
        );
    }

    /**
     * The list index becomes the depth order, so later stickers sit slightly in front of earlier
     * ones.
     */
    private static void renderDecorations(
            FrameDesign design,
            PoseStack.Pose pose,
            MultiBufferSource buffers,
            int light,
            float r,
            float g,
            float b,
            float alpha
    ) {

        for (
                int i = 0;
                i
                        < design.decorations()
                        .size();
                i++
        )
            renderDecoration(
                    design,
                    design.decorations()
                            .get(i),
                    i,
                    pose,
                    buffers,
                    light,
                    r,
                    g,
                    b,
                    alpha
            );
    }

    private static void renderDecoration(
            FrameDesign design,
            FrameDesign.Decoration
                    decoration,
            int order,
            PoseStack.Pose pose,
            MultiBufferSource buffers,
            int light,
            float r,
            float g,
            float b,
            float alpha
    ) {

        renderDecoration(
                design,
                decoration,
                order,
                pose,
                buffers,
                light,
                r,
                g,
                b,
                alpha,
                false
        );
    }

    /**
     * Stickers whose item has no texture from FrameVisualResources are skipped. z is the front
     * face plus 0.0035 plus 0.0002 per order step, e.g. order 5 gives front + 0.0045, which keeps
     * stickers above trim at +0.001 and apart from each other.
     */
    private static void renderDecoration(
            FrameDesign design,
            FrameDesign.Decoration
                    decoration,
            int order,
            PoseStack.Pose pose,
            MultiBufferSource buffers,
            int light,
            float r,
            float g,
            float b,
            float alpha,
            boolean ghost
    ) {

        ResourceLocation
                texture =
                FrameVisualResources.sticker(
                        decoration.itemId()
                );

        if (texture == null)
            return;

        VertexConsumer out =
                buffers.m_6299_(
                        ghost
                                ?
                                GhostRenderTypes.photo(
                                        texture
                                )
                                : RenderType.m_110497_(
                                texture
                        )
                );
        DecorationBounds
                bounds =
                decorationBounds(
                        design,
                        decoration
                );
        float z =
                design.depthPixels()
                        / 32f
                        + .0035f
                        + order
                        * .0002f;
        // Corners go bottom-left, bottom-right, top-right, top-left, with v = 1 at the bottom so
        // the texture is upright before the decoration's rotation is applied.
        decorationVertex(
                out,
                pose,
                bounds.x0,
                bounds.y0,
                z,
                0f,
                1f,
                decoration.rotation(),
                r,
                g,
                b,
                alpha,
                light
        );
        decorationVertex(
                out,
                pose,
                bounds.x1,
                bounds.y0,
                z,
                1f,
                1f,
                decoration.rotation(),
                r,
                g,
                b,
                alpha,
                light
        );
        decorationVertex(
                out,
                pose,
                bounds.x1,
                bounds.y1,
                z,
                1f,
                0f,
                decoration.rotation(),
                r,
                g,
                b,
                alpha,
                light
        );
        decorationVertex(
                out,
                pose,
                bounds.x0,
                bounds.y1,
                z,
                0f,
                0f,
                decoration.rotation(),
                r,
                g,
                b,
                alpha,
                light
        );
    }

    /**
     * Turns the texture by rotation quarter turns by remapping the corner's uv; any value other
     * than 1–3 leaves it unrotated. For rotation 1 the bottom-left corner (0, 1) reads the texture
     * at (1, 1).
     */
    private static void decorationVertex(
            VertexConsumer out,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            int rotation,
            float r,
            float g,
            float b,
            float alpha,
            int light
    ) {

        float ru =
                u, rv =
                v;
        switch (
                rotation
        ) {
            case 1 -> {
                ru = v;
                rv = 1f - u;
            }
            case 2 -> {
                ru = 1f - u;
                rv = 1f - v;
            }
            case 3 -> {
                ru = 1f - v;
                rv = u;
            }
            default -> {
            }
        }

        out.m_252986_(
                        pose.m_252922_(),
                        x,
                        y,
                        z
                )
                .m_85950_(
                        r,
                        g,
                        b,
                        alpha
                )
                .m_7421_(ru, rv)
                .m_85969_(light)
                .m_5752_();
    }

    /**
     * Tints multiply the material's colour, so (1, 1, 1) shows the material as is. A caller alpha
     * below 1 or a translucent material selects one atlas render type and everything else the
     * other, so one draw never mixes both.
     */
    private static void drawMaterial(List<Quad> faces,
                                     FrameVisualResources.Material material,
                                     PoseStack.Pose pose,
                                     MultiBufferSource buffers,
                                     int light,
                                     float r,
                                     float g,
                                     float b,
                                     float alpha) {

        VertexConsumer out =
                buffers.m_6299_(
                        alpha < 1f
                                || material.translucent()
                                ? RenderType
                                .m_110473_(FrameVisualResources.ATLAS)
                                : RenderType
                                .m_110458_(FrameVisualResources.ATLAS));

        for (Quad quad : faces) {

            for (int i = 0; i < 4; i++) {

                int p = i * 3;
                int uv = i * 2;

                vertex(out, pose,
                        quad.points[p],
                        quad.points[p + 1],
                        quad.points[p + 2],
                        material.sprite()
                                .m_118367_(
                                        quad.uv[uv] * 16f),
                        material.sprite()
                                .m_118393_(
                                        quad.uv[uv + 1] * 16f),
                        quad.nx, quad.ny, quad.nz,
                        r * material.red(),
                        g * material.green(),
                        b * material.blue(),
                        alpha,
                        light);
            }
        }
    }

    /**
     * Full-opacity, non-ghost shortcut used by render.
     */
    private static void renderPhoto(ItemStack stack,
                                    FrameDesign design,
                                    Mesh mesh,
                                    int extraRotation,
                                    PoseStack.Pose pose,
                                    MultiBufferSource buffers,
                                    int light) {

        renderPhoto(stack, design, mesh,
                extraRotation,
                pose, buffers, light, 1f);
    }

    /**
     * Non-ghost shortcut with a caller opacity, used by renderWorkshop.
     */
    private static void renderPhoto(ItemStack stack,
                                    FrameDesign design,
                                    Mesh mesh,
                                    int extraRotation,
                                    PoseStack.Pose pose,
                                    MultiBufferSource buffers,
                                    int light,
                                    float alpha) {

        renderPhoto(stack, design, mesh,
                extraRotation,
                pose, buffers, light, alpha, false);
    }

    /**
     * Fits the photo into the bounding box of all window rectangles (cover or contain), applies
     * zoom and offset, then clips it against each window rectangle. UVs come from the clipped
     * positions, so the image stays continuous across a window made of several rectangles. It is
     * drawn 0.001 behind the front face.
     */
    private static void renderPhoto(ItemStack stack,
                                    FrameDesign design,
                                    Mesh mesh,
                                    int extraRotation,
                                    PoseStack.Pose pose,
                                    MultiBufferSource buffers,
                                    int light,
                                    float alpha,
                                    boolean ghost) {

        // Designs with no window have nowhere to show the photo.
        if (mesh.window.isEmpty())
            return;

        // Alpha becomes a 0–255 vertex alpha after clamping; e.g. 0.6 gives 153, and anything that
        // rounds to 0 is not drawn.
        int opacity =
                Math.round(
                        unit(
                                alpha
                        )
                                * 255f
                );

        if (opacity == 0)
            return;

        // + binds tighter than &, so this is (design + extra) mod 4 and also handles negative
        // sums: 3 + 2 = 5 → 1, and −1 → 3.
        int rotation =
                design.rotation()
                        + extraRotation
                        & 3;

        // Width over height, with the divisor at least 1; a zero width gives 0, which the check
        // below replaces with a square ratio.
        float ratio =
                (float)PhotographData.width(stack)
                        / Math.max(
                        1,
                        PhotographData.height(stack)
                );

        if (
                !Float.isFinite(
                        ratio
                )
                        ||
                        ratio <= 0f
        )
            ratio = 1f;

        // A quarter turn swaps the image's width and height in the window, so the ratio is
        // inverted for rotations 1 and 3.
        if ((rotation & 1) != 0)
            ratio = 1f / ratio;

        Bounds window =
                mesh.windowBounds;

        float ww =
                window.x1 - window.x0;

        float wh =
                window.y1 - window.y0;

        if (
                !Float.isFinite(
                        ww
                )
                        ||
                        !Float.isFinite(
                                wh
                        )
                        ||
                        ww <= 0f
                        ||
                        wh <= 0f
        )
            return;

        // scale is the displayed image height: COVER takes the larger fit so the image fills the
        // box and overflows, otherwise it takes the smaller so it fits inside. For window 1×0.5
        // and ratio 1.5, COVER gives 0.667 high (1.0 wide) while contain gives 0.5 high (0.75
        // wide).
        float scale =
                design.fit()
                        ==
                        FrameDesign.PhotoFit.COVER
                        ?
                        Math.max(
                                ww / ratio,
                                wh
                        )
                        : Math.min(
                        ww / ratio,
                        wh
                );

        // Zoom multiplies the fitted size, e.g. 150 makes it 1.5 times as large, and overflow is
        // clipped by the window rectangles below.
        scale *=
                design.zoomPercent() / 100f;

        float image =
                ratio * scale;

        float height =
                scale;

        if (
                !Float.isFinite(
                        image
                )
                        ||
                        !Float.isFinite(
                                height
                        )
                        ||
                        image <= 0f
                        ||
                        height <= 0f
        )
            return;

        // Offsets are percents of the window box size; in this y-up space a positive offsetY moves
        // the image up.
        float cx =
                (window.x0 + window.x1)
                        / 2f
                        +
                        design.offsetX()
                                / 100f
                                * ww;

        float cy =
                (window.y0 + window.y1)
                        / 2f
                        +
                        design.offsetY()
                                / 100f
                                * wh;

        float ix0 =
                cx - image / 2f;

        float iy0 =
                cy - height / 2f;

        float ix1 =
                cx + image / 2f;

        float iy1 =
                cy + height / 2f;
        ResourceLocation
                texture =
                PhotographTextureCache.textureFor(
                        stack
                );

        VertexConsumer
                out =
                buffers.m_6299_(
                        ghost
                                ?
                                GhostRenderTypes.photo(
                                        texture
                                )
                                : RenderType.m_110497_(
                                texture
                        )
                );

        // Each window rectangle is intersected with the image square, and rectangles the image
        // does not reach are skipped.
        for (Bounds rect
                : mesh.window) {

            float x0 =
                    Math.max(
                            ix0,
                            rect.x0
                    );
            float x1 =
                    Math.min(
                            ix1,
                            rect.x1
                    );
            float y0 =
                    Math.max(
                            iy0,
                            rect.y0
                    );
            float y1 =
                    Math.min(
                            iy1,
                            rect.y1
                    );

            if (x0 >= x1 || y0 >= y1)
                continue;

            // u is measured from the image's left edge and v from its top (iy1), so v is 0 at the
            // top of the photo; the z sits 0.001 behind the front, in front of the lining backing
            // at −0.0025.
            photoVertex(
                    out,
                    pose,
                    x0,
                    y0,
                    mesh.front
                            - .001f,
                    (x0 - ix0)
                            / image,
                    (
                            iy1
                                    - y0
                    )
                            / height,
                    rotation,
                    light,
                    opacity
            );

            photoVertex(
                    out,
                    pose,
                    x1,
                    y0,
                    mesh.front
                            - .001f,
                    (x1 - ix0)
                            / image,
                    (
                            iy1
                                    - y0
                    )
                            / height,
                    rotation,
                    light,
                    opacity
            );

            photoVertex(
                    out,
                    pose,
                    x1,
                    y1,
                    mesh.front
                            - .001f,
                    (x1 - ix0)
                            / image,
                    (
                            iy1
                                    - y1
                    )
                            / height,
                    rotation,
                    light,
                    opacity
            );

            photoVertex(
                    out,
                    pose,
                    x0,
                    y1,
                    mesh.front
                            - .001f,
                    (x0 - ix0)
                            / image,
                    (
                            iy1
                                    - y1
                    )
                            / height,
                    rotation,
                    light,
                    opacity
            );
        }
    }

    /**
     * Same quarter-turn uv mapping as decorationVertex, but colour is always white with a 0–255
     * alpha and no caller tint.
     */
    private static void photoVertex(
            VertexConsumer out,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            int rotation,
            int light,
            int opacity
    ) {

        float ru =
                u, rv =
                v;
        switch (
                rotation
        ) {
            case 1 -> {
                ru = v;
                rv = 1f - u;
            }
            case 2 -> {
                ru = 1f - u;
                rv = 1f - v;
            }
            case 3 -> {
                ru = 1f - v;
                rv = u;
            }
            default -> {
            }
        }

        out.m_252986_(
                        pose.m_252922_(),
                        x,
                        y,
                        z
                )
                .m_6122_(
                        255,
                        255,
                        255,
                        opacity
                )
                .m_7421_(ru, rv)
                .m_85969_(light)
                .m_5752_();
    }

    /**
     * Builds the merged mesh. It makes lining faces for the whole silhouette, front and back wood
     * faces for each frame rectangle, walls, rims and trim from merged edge runs, window
     * rectangles with their lining, and the outline. All face lists go through tile() so their uvs
     * fit one sprite each.
     */
    private static Mesh build(FrameDesign design) {
        float w =
                design.widthPixels() / 16f;
        float h =
                design.heightPixels() / 16f;
        float front =
                design.depthPixels() / 32f;
        int[] outer =
                design.mask();
        int[] window =
                design.windowMask();
        // Same frame-minus-window rows as in workshopPieces; the loop covers all 32 rows, so both
        // masks must have at least 32 entries.
        int[] frame =
                new int[
                        32
                                ];

        for (
                int y = 0;
                y
                        < frame.length;
                y++
        )
            frame[y] =
                    outer[y]
                            & ~window[y];

        List<Quad> wood =
                new ArrayList<>();
        List<Quad> rims =
                new ArrayList<>();
        List<Quad> trim =
                new ArrayList<>();
        List<Bounds> windows =
                new ArrayList<>();
        List<Quad> backing =
                new ArrayList<>();
        List<Quad> ghostLining =
                new ArrayList<>();
        boolean glassLining =
                FrameVisualResources
                        .isGlass(design.liningMaterial());

        // The lining front sits 0.0025 behind the frame front, behind the photo at −0.001, and its
        // back face sits 0.0005 inside the back, so it never shares a depth with the wood faces.
        for (FrameDesign.CellRect rect
                : FrameDesign.rectangles(
                outer)) {
            Bounds b = bounds(rect, w, h);
            backing.add(liningFace(b, front - .0025f, 0, w, h,
                    glassLining));
            backing.add(liningFace(b, -front + .0005f, 1, w, h,
                    glassLining));
        }

        // Only front and back faces are made here; walls come from addBoundaryRuns, which merges
        // them along whole runs of edges.
        for (FrameDesign.CellRect rect
                : FrameDesign.rectangles(
                frame)) {

            Bounds b = bounds(rect, w, h);
            wood.add(face(
                    b.x0, b.y0,  front,
                    b.x1, b.y1,  front,
                    0));

            wood.add(face(
                    b.x0, b.y0, -front,
                    b.x1, b.y1, -front,
                    1));
        }

        // Infinite starts let the first window rectangle set the box; with no windows the box
        // becomes all zeros, and renderPhoto returns early before using it.
        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;

        for (FrameDesign.CellRect rect : FrameDesign.rectangles(window)) {
            Bounds b = bounds(rect, w, h);
            windows.add(b);
            // ghostLining only covers window cells and only faces front, so the preview shows
            // lining where the photo sits.
            ghostLining.add(liningFace(b, front - .0025f, 0, w, h,
                    glassLining));
            minX = Math.min(minX, b.x0);
            minY = Math.min(minY, b.y0);
            maxX = Math.max(maxX, b.x1);
            maxY = Math.max(maxY, b.y1);
        }

        addBoundaryRuns(frame, outer, w, h, front, wood, rims, trim,
                !design.trimMaterial().equals(FrameVisualResources.AIR));
        // windowBounds is the box around all window rectangles and is what renderPhoto fits the
        // image to.
        Bounds windowBounds = windows.isEmpty()
                ? new Bounds(0f, 0f, 0f, 0f)
                : new Bounds(minX, minY, maxX, maxY);
        // Windows stay as plain Bounds because renderPhoto clips against them instead of drawing
        // them as material quads.
        return new Mesh(tile(wood), tile(rims), tile(trim),
                List.copyOf(windows), tile(backing), tile(ghostLining),
                outline(outer, w, h), windowBounds, front);
    }

    // Merges adjacent exposed cell edges into runs for side walls, rims and trim.
    private static void addBoundaryRuns(
            int[] frame,
            int[] outer,
            float w,
            float h,
            float front,
            List<Quad> wood,
            List<Quad> rims,
            List<Quad> trim,
            boolean hasTrim
    ) {

        // Same rim thickness formula as workshopPieces, 20% of a cell on the shorter side.
        float thickness =
                Math.min(w, h) / 32f * .20f;
        // For sides 2 and 3, line is a column and cell runs down it; for sides 4 and 5, line is a
        // row and cell runs across it. Each side and line are scanned on their own.
        for (int side = 2; side <= 5; side++) {
            for (int line = 0;
                 line < 32;
                 line++) {
                int start = -1;
                int rimStart = -1;
                int trimStart = -1;

                // The extra step at cell 32 never counts as an edge, so any run still open at the
                // end of a line is closed there.
                for (int cell = 0;
                     cell <= 32;
                     cell++) {
                    int x = side < 4 ? line : cell;
                    int y = side < 4 ? cell : line;

                    int nx = x + (side == 2 ? -1 : side == 3 ? 1 : 0);
                    int ny = y + (side == 4 ? 1 : side == 5 ? -1 : 0);

                    // An exposed edge is a frame cell whose neighbour on this side is not a frame
                    // cell; occupied() treats positions off the grid as empty.
                    boolean edge = cell < 32
                            && occupied(frame, x, y)
                            && !occupied(frame, nx, ny);
                    boolean outside = edge && !occupied(outer, nx, ny);
                    // Walls skip outer edges when trim exists because the trim run below adds
                    // those walls to the trim list instead.
                    boolean boundary = edge && (!hasTrim || !outside);

                    if (boundary && start < 0) {
                        start = cell;
                    }

                    if (!boundary && start >= 0) {
                        // The run covers cells start up to but not including cell, one cell deep
                        // on this line.
                        Bounds b = boundaryBounds(side, line, start, cell, w, h);
                        wood.add(face(b.x0, b.y0, -front, b.x1, b.y1, front, side));
                        start = -1;
                    }

                    if (edge && rimStart < 0) {
                        rimStart = cell;
                    }

                    // Rims follow every exposed edge, window side and outer side alike, whether or
                    // not there is trim.
                    if (!edge && rimStart >= 0) {
                        Bounds b = boundaryBounds(side, line, rimStart, cell, w, h);
                        Bounds rim = boundaryRim(b, side, thickness);
                        rims.add(face(rim.x0, rim.y0, front + .0005f, rim.x1, rim.y1, front + .0005f, 0));
                        rimStart = -1;
                    }

                    if (outside && trimStart < 0) {
                        trimStart = cell;
                    }

                    // Each outer-edge run gets a front trim strip and a full-depth trim wall, the
                    // wall the wall run skipped.
                    if (!outside && trimStart >= 0) {
                        Bounds b = boundaryBounds(side, line, trimStart, cell, w, h);
                        Bounds rim = boundaryRim(b, side, thickness);
                        trim.add(face(rim.x0, rim.y0, front + .001f, rim.x1, rim.y1, front + .001f, 0));
                        trim.add(face(b.x0, b.y0, -front, b.x1, b.y1, front, side));
                        trimStart = -1;
                    }
                }
            }
        }
    }

    private static Bounds boundaryBounds(
            int side,
            int line,
            int start,
            int end,
            float width,
            float height
    ) {

        return bounds(side < 4
                ? new FrameDesign.CellRect(line, start, line + 1, end)
                : new FrameDesign.CellRect(start, line, end, line + 1), width, height);
    }

    /**
     * Keeps the strip of the run's rectangle that lies on the exposed side, matching the per-cell
     * strips in workshopPieces.
     */
    private static Bounds boundaryRim(
            Bounds b,
            int side,
            float thickness
    ) {

        return switch (side) {
            case 2 -> new Bounds(b.x0, b.y0, b.x0 + thickness, b.y1);
            case 3 -> new Bounds(b.x1 - thickness, b.y0, b.x1, b.y1);
            case 4 -> new Bounds(b.x0, b.y0, b.x1, b.y0 + thickness);
            default -> new Bounds(b.x0, b.y1 - thickness, b.x1, b.y1);
        };
    }

    /**
     * Horizontal edges are found between rows y − 1 and y for y from 0 to 32, vertical ones
     * between columns x − 1 and x. This way the grid's outer borders count too, and adjacent cell
     * edges are merged into single segments.
     */
    private static List<OutlineEdge> outline(int[] mask, float w, float h) {
        List<OutlineEdge> edges = new ArrayList<>();
        for (int y = 0; y <= 32; y++) {
            int start = -1;
            for (int x = 0; x <= 32; x++) {
                boolean boundary = x < 32
                        && occupied(mask, x, y - 1) != occupied(mask, x, y);
                if (boundary && start < 0) {
                    start = x;
                }
                if (!boundary && start >= 0) {
                    // Grid row y maps to model y = (0.5 − y/32)·h, so row 0 is the top at +h/2.
                    float py = (.5f - y / 32f) * h;
                    edges.add(new OutlineEdge(
                            (start / 32f - .5f) * w, py,
                            (x / 32f - .5f) * w, py));
                    start = -1;
                }
            }
        }
        for (int x = 0; x <= 32; x++) {
            int start = -1;
            for (int y = 0; y <= 32; y++) {
                boolean boundary = y < 32
                        && occupied(mask, x - 1, y) != occupied(mask, x, y);
                if (boundary && start < 0) {
                    start = y;
                }
                if (!boundary && start >= 0) {
                    float px = (x / 32f - .5f) * w;
                    edges.add(new OutlineEdge(px,
                            (.5f - start / 32f) * h,
                            px,
                            (.5f - y / 32f) * h));
                    start = -1;
                }
            }
        }
        return List.copyOf(edges);
    }

    /**
     * Positions off the 32×32 grid count as empty; bit 31 works too, since the test only checks
     * for a non-zero result of &.
     */
    private static boolean occupied(
            int[] mask,
            int x,
            int y) {

        return x >= 0
                && y >= 0
                && x < 32
                && y < 32
                && (mask[y] & (1 << x)) != 0;
    }

    /**
     * Maps grid cells to model units centred on the origin with y up: for a 16-pixel frame (w = h
     * = 1), columns 0–32 span x −0.5..0.5 and rows 0–32 span y 0.5..−0.5, so the top row maps to
     * the highest y.
     */
    private static Bounds bounds(
            FrameDesign.CellRect r,
            float w,
            float h
    ) {

        return new Bounds(
                (r.left() / 32f - .5f) * w,
                (.5f - r.bottom() / 32f) * h,
                (r.right() / 32f - .5f) * w,
                (.5f - r.top() / 32f) * h);
    }

    /**
     * Side 0 is the +z face at z1 and side 1 the −z face at z0; 2/3 are −x/+x at x0/x1, and 4/5
     * are −y/+y at y0/y1. In each case the four vertices run counter-clockwise as seen from the
     * side the normal points to.
     */
    private static Quad face(
            float x0,
            float y0,
            float z0,
            float x1,
            float y1,
            float z1,
            int side
    ) {

        float nx = 0f, ny = 0f, nz = 0f;

        float[] p = switch (side) {
            case 0 -> {
                nz = 1f;
                yield new float[]{
                        x0, y0, z1,
                        x1, y0, z1,
                        x1, y1, z1,
                        x0, y1, z1};
            }
            case 1 -> {
                nz = -1f;
                yield new float[]{
                        x1, y0, z0,
                        x0, y0, z0,
                        x0, y1, z0,
                        x1, y1, z0};
            }
            case 2 -> {
                nx = -1f;
                yield new float[]{
                        x0, y0, z0,
                        x0, y0, z1,
                        x0, y1, z1,
                        x0, y1, z0};
            }
            case 3 -> {
                nx = 1f;
                yield new float[]{
                        x1, y0, z1,
                        x1, y0, z0,
                        x1, y1, z0,
                        x1, y1, z1};
            }
            case 4 -> {
                ny = -1f;
                yield new float[]{
                        x0, y0, z0,
                        x1, y0, z0,
                        x1, y0, z1,
                        x0, y0, z1};
            }
            default -> {
                ny = 1f;
                yield new float[]{
                        x0, y1, z1,
                        x1, y1, z1,
                        x1, y1, z0,
                        x0, y1, z0};
            }
        };

        // UVs are a planar projection of the vertex position, one texture unit per model unit: u
        // follows z on x-facing walls and x elsewhere, and v follows z on y-facing walls and −y
        // elsewhere, so textures stay upright on front faces.
        float[] uv = new float[8];

        for (int i = 0; i < 4; i++) {
            uv[i * 2] =
                    side == 2 || side == 3
                            ? p[i * 3 + 2]
                            : p[i * 3];
            uv[i * 2 + 1] =
                    side >= 4
                            ? p[i * 3 + 2]
                            : -p[i * 3 + 1];
        }

        return new Quad(p, uv, nx, ny, nz);
    }

    private static Quad liningFace(
            Bounds bounds,
            float z,
            int side,
            float width,
            float height,
            boolean glass
    ) {

        Quad face = face(bounds.x0, bounds.y0, z, bounds.x1, bounds.y1, z, side);

        if (!glass) {
            return face;
        }

        // Glass linings stretch one texture over the whole frame instead of tiling.
        float[] uv = new float[8];
        // Maps the frame's full extent onto 0..1, e.g. x = −w/2 gives u 0 and x = w/2 gives u 1,
        // while y = h/2 gives v 0 at the top.
        for (int i = 0; i < 4; i++) {
            uv[i * 2] = face.points[i * 3] / width + .5f;
            uv[i * 2 + 1] = .5f - face.points[i * 3 + 1] / height;
        }

        return new Quad(face.points, uv, face.nx, face.ny, face.nz);
    }

    // Splits each face along whole UV units so every piece maps into a single sprite.
    private static List<Quad> tile(
            List<Quad> faces
    ) {

        List<Quad> result =
                new ArrayList<>();

        for (Quad face : faces) {

            // face() puts vertex 1 one step along u from vertex 0, and vertex 3 one step along v,
            // so these two corners give the face's u and v ranges.
            float u0 =
                    face.uv[0];
            float u1 =
                    face.uv[2];
            float v0 =
                    face.uv[1];
            float v1 =
                    face.uv[7];

            // Faces with no uv extent would give zero divisors below, so they are dropped.
            if (
                    Math.abs(
                            u1 - u0
                    ) < 1e-6f
                            ||
                            Math.abs(
                                    v1 - v0
                            ) < 1e-6f
            )
                continue;

            float minU =
                    Math.min(
                            u0,
                            u1
                    );
            float maxU =
                    Math.max(
                            u0,
                            u1
                    );

            float minV =
                    Math.min(
                            v0,
                            v1
                    );
            float maxV =
                    Math.max(
                            v0,
                            v1
                    );

            // One piece per whole texture unit the face covers; u from 0.25 to 2.5 gives pieces
            // over [0.25, 1], [1, 2] and [2, 2.5].
            for (
                    int tu =
                    (int)Math.floor(
                            minU
                    );
                    tu
                            < Math.ceil(
                            maxU
                    );
                    tu++
            ) {
                for (
                        int tv =
                        (int)Math.floor(
                                minV
                        );
                        tv
                                < Math.ceil(
                                maxV
                        );
                        tv++
                ) {

                    float left =
                            Math.max(
                                    minU,
                                    tu
                            );
                    float right =
                            Math.min(
                                    maxU,
                                    tu + 1f
                            );
                    float top =
                            Math.max(
                                    minV,
                                    tv
                            );
                    float bottom =
                            Math.min(
                                    maxV,
                                    tv + 1f
                            );

                    // When a face's u or v runs backwards, as on the back face, the piece keeps
                    // that direction so the texture is not mirrored relative to the unsplit face.
                    float ua =
                            u0 < u1
                                    ? left : right;
                    float ub =
                            u0 < u1
                                    ? right : left;
                    float va =
                            v0 < v1
                                    ? top : bottom;
                    float vb =
                            v0 < v1
                                    ? bottom : top;

                    float[] uv = {
                            ua, va, ub, va,
                            ub, vb, ua, vb
                    };
                    float[] points =
                            new float[12];

                    for (
                            int i = 0;
                            i < 4;
                            i++
                    ) {

                        // du and dv give where this piece's corner falls within the original face,
                        // and the position is found from vertex 0 plus those fractions of the
                        // edges to vertices 1 and 3; this is exact because every face is a
                        // rectangle.
                        float du =
                                (
                                        uv[i * 2]
                                                -
                                                u0
                                )
                                        / (u1 - u0);
                        float dv =
                                (
                                        uv[i * 2 + 1]
                                                -
                                                v0
                                )
                                        / (v1 - v0);

                        for (
                                int axis = 0;
                                axis < 3;
                                axis++
                        ) {
                            points[
                                    i * 3 + axis
                                    ] = face.points[axis] +
                                    (
                                            face.points[3 + axis]
                                                    -
                                                    face.points[axis]
                                    ) * du +
                                    (
                                            face.points[9 + axis]
                                                    -
                                                    face.points[axis]
                                    ) * dv;
                        }

                        // Subtracting the tile origin leaves uv in 0..1, which drawMaterial scales
                        // to the sprite's 0–16 range.
                        uv[i * 2]
                                -= tu;
                        uv[i * 2 + 1]
                                -= tv;
                    }

                    result.add(
                            new Quad(
                                    points,
                                    uv,
                                    face.nx,
                                    face.ny,
                                    face.nz
                            )
                    );
                }
            }
        }

        return List.copyOf(
                result
        );
    }

    /**
     * Writes one full vertex: position through the pose matrix, colour, uv, the default overlay
     * constant, the light value, and the normal through the pose's normal matrix.
     */
    private static void vertex(
            VertexConsumer out,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            float nx,
            float ny,
            float nz,
            float r,
            float g,
            float b,
            float alpha,
            int light
    ) {

        out.m_252986_(
                        pose.m_252922_(),
                        x,
                        y,
                        z
                )
                .m_85950_(
                        r,
                        g,
                        b,
                        alpha
                )
                .m_7421_(u, v)
                .m_86008_(
                        OverlayTexture.f_118083_
                )
                .m_85969_(light)
                .m_252939_(
                        pose.m_252943_(),
                        nx,
                        ny,
                        nz
                )
                .m_5752_();
    }

    /**
     * Axis-aligned rectangle in model units with y up.
     */
    private record Bounds(
            float x0,
            float y0,
            float x1,
            float y1
    ) {
    }

    /**
     * One outline segment in model units, always horizontal or vertical.
     */
    private record OutlineEdge(
            float x0,
            float y0,
            float x1,
            float y1
    ) {
    }

    /**
     * Records compare array fields by reference, so equals and hashCode are overridden to compare
     * the mask by content; without this, two equal designs with separate mask arrays would never
     * share a cached mesh.
     */
    private record GeometryKey(
            int width,
            int height,
            int[] mask,
            int border,
            int depth,
            boolean hasTrim,
            boolean glassLining
    ) {

        @Override
        public boolean equals(
                Object value
        ) {

            return value instanceof GeometryKey key
                    && width == key.width
                    && height == key.height
                    && border == key.border
                    && depth == key.depth
                    && hasTrim == key.hasTrim
                    && glassLining == key.glassLining
                    && Arrays.equals(mask, key.mask);
        }

        @Override
        public int hashCode() {

            // Combines the scalar fields with the usual multiply-by-31 chain, then folds in the
            // mask's content hash, which agrees with equals.
            int hash =
                    31 * (
                            31 * (
                                    31 * (
                                            31 * (
                                                    31 * width
                                                            +
                                                            height
                                            )
                                                    + border
                                    )
                                            + depth
                            )
                                    +
                                    (
                                            hasTrim
                                                    ? 1
                                                    : 0
                                    )
                    )
                            + (
                            glassLining
                                    ? 1
                                    : 0
                    );

            return 31 * hash
                    + Arrays.hashCode(mask);
        }
    }

    /**
     * Extends RenderType so its static methods can use RenderType's protected state constants and
     * factory to build custom ghost types.
     */
    private static final class GhostRenderTypes
            extends RenderType {

        /**
         * Texture and photo ghost types are cached per texture location in access-ordered maps
         * trimmed to MAX_CACHED, so each location builds its type once until evicted or cleared.
         */
        private static final Map<
                ResourceLocation,
                RenderType>
                TEXTURES =
                new LinkedHashMap<>(
                        16,
                        .75f,
                        true
                );
        private static final Map<
                ResourceLocation,
                RenderType>
                PHOTOS =
                new LinkedHashMap<>(
                        16,
                        .75f,
                        true
                );
        /**
         * One shared outline type: LINES mode, a line width of 2, and a small buffer size of 256.
         */
        private static final RenderType OUTLINE =
                m_173215_(
                        "guaniao_frame_ghost_outline",
                        DefaultVertexFormat.f_166851_,
                        VertexFormat.Mode.LINES,
                        256,
                        false,
                        false,
                        CompositeState.m_110628_()
                                .m_173292_(
                                        f_173095_
                                )
                                .m_110673_(
                                        new LineStateShard(
                                                OptionalDouble
                                                        .of(
                                                                2d
                                                        )
                                        )
                                )
                                .m_110685_(
                                        f_110139_
                                )
                                .m_110661_(
                                        f_110110_
                                )
                                .m_110663_(
                                        f_110113_
                                )
                                .m_110687_(
                                        f_110115_
                                )
                                .m_110691_(
                                        false
                                )
                );

        private GhostRenderTypes() {
            super(
                    "guaniao_frame_ghost_internal",
                    DefaultVertexFormat.f_85812_,
                    VertexFormat.Mode.QUADS,
                    256,
                    false,
                    false,
                    () -> {
                    },
                    () -> {
                    }
            );
        }

        /**
         * Returns the translucent ghost type for an atlas or texture, creating and caching it on
         * first use; every such type shares the name "guaniao_frame_ghost" and differs only in its
         * texture.
         */
        private static RenderType texture(
                ResourceLocation texture
        ) {

            RenderType
                    type =
                    TEXTURES.get(
                            texture
                    );

            if (type == null) {

                type =
                        m_173215_(
                                "guaniao_frame_ghost",
                                DefaultVertexFormat.f_85812_,
                                VertexFormat.Mode.QUADS,
                                256,
                                false,
                                true,
                                CompositeState.m_110628_()
                                        .m_173292_(
                                                f_173066_
                                        )
                                        .m_173290_(
                                                new TextureStateShard(
                                                        texture,
                                                        false,
                                                        false
                                                )
                                        )
                                        .m_110685_(
                                                f_110139_
                                        )
                                        .m_110671_(
                                                f_110152_
                                        )
                                        .m_110677_(
                                                f_110154_
                                        )
                                        .m_110663_(
                                                f_110113_
                                        )
                                        .m_110687_(
                                                f_110115_
                                        )
                                        .m_110691_(
                                                false
                                        )
                        );
                TEXTURES.put(
                        texture,
                        type
                );
                trim(
                        TEXTURES
                );
            }

            return type;
        }

        /**
         * Same caching as texture(), but with a different vertex format and shader for photo and
         * sticker quads, which carry no normal or overlay.
         */
        private static RenderType photo(
                ResourceLocation texture
        ) {

            RenderType
                    type =
                    PHOTOS.get(
                            texture
                    );

            if (type == null) {

                type =
                        m_173215_(
                                "guaniao_frame_ghost_photo",
                                DefaultVertexFormat.f_85820_,
                                VertexFormat.Mode.QUADS,
                                256,
                                false,
                                true,
                                CompositeState.m_110628_()
                                        .m_173292_(
                                                f_173086_
                                        )
                                        .m_173290_(
                                                new TextureStateShard(
                                                        texture,
                                                        false,
                                                        false
                                                )
                                        )
                                        .m_110685_(
                                                f_110139_
                                        )
                                        .m_110671_(
                                                f_110152_
                                        )
                                        .m_110663_(
                                                f_110113_
                                        )
                                        .m_110687_(
                                                f_110115_
                                        )
                                        .m_110691_(
                                                false
                                        )
                        );
                PHOTOS.put(
                        texture,
                        type
                );
                trim(
                        PHOTOS
                );
            }

            return type;
        }

        /**
         * Called from onResourceReload so no cached render type outlives a resource reload.
         */
        private static void clear() {

            TEXTURES.clear();
            PHOTOS.clear();
        }
    }

    /**
     * points holds 12 floats (four x,y,z vertices) and uv 8 floats (four u,v pairs) in the same
     * vertex order; the normal is shared by all four.
     */
    private record Quad(float[] points,
                        float[] uv,
                        float nx,
                        float ny,
                        float nz) {
    }

    /**
     * x and y are the centroid of the slice's frame cells, in model units.
     */
    private record WorkshopPiece(
            List<Quad> wood,
            List<Quad> rim,
            List<Quad> trim,
            float x,
            float y
    ) {

        /**
         * Counts quads for the WORKSHOP_PIECES budget.
         */
        int quadCount() {

            return wood.size()
                    + rim.size()
                    + trim.size();
        }
    }

    /**
     * front is half the depth in model units, and window holds the window rectangles that
     * renderPhoto clips against. windowBounds is the box around them.
     */
    private record Mesh(
            List<Quad> wood,
            List<Quad> rim,
            List<Quad> trim,
            List<Bounds> window,
            List<Quad> backing,
            List<Quad> ghostLining,
            List<OutlineEdge> outline,
            Bounds windowBounds,
            float front) {

        /**
         * Used only for the MESHES budget; outline segments are counted as quads here, so the
         * budget is an estimate of geometry size.
         */
        int quadCount() {
            return wood.size()
                    + rim.size()
                    + trim.size()
                    + backing.size()
                    + ghostLining.size()
                    + outline.size();
        }
    }
}
