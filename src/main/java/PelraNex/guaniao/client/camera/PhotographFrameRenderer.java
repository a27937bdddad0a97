/*
 * Builds one cached set of flat quads per frame shape from a pixel mask of that shape, then draws
 * them around a photograph texture. The static block sorts each shape's pixel grid into outside,
 * border and mat cells and merges them into rectangles: wood front and back, a recessed mat, bevel
 * strips, side walls, copper corner caps, and leaf and feather decorations clipped around the
 * photo window. All of these are stored in an immutable Mesh. render picks the mesh and wood
 * texture from the style and submits each list to its own buffer. The layers are kept apart by
 * small z offsets, and the photo quad sits between the mat and the front.
 */
package PelraNex.guaniao.client.camera;

import PelraNex.guaniao.content.camera.PhotographData;
import PelraNex.guaniao.content.camera.PhotographFrameStyle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Geometry that seats a photograph in its frames. */
public final class PhotographFrameRenderer {
    /**
     * Depths are in block units. The wood front and back sit half a pixel (1/32) either side of
     * zero, and the mat sits 0.004 behind the front. The photo at 0.02825 lies between mat and
     * front, while rims, copper caps and decorations sit slightly in front of FRONT.
     */
    private static final float FRONT = 0.03125F, BACK = -FRONT, MAT_FRONT = 0.02725F;
    private static final ResourceLocation OAK = texture("oak_planks"), SPRUCE = texture("spruce_planks");
    private static final ResourceLocation BIRCH = texture("birch_planks"), COPPER = texture("copper_block");
    private static final ResourceLocation PAPER = texture("white_wool");
    private static final ResourceLocation FEATHER = new ResourceLocation("guaniao", "textures/item/feather_white.png");
    /**
     * Holds one mesh per shape. The static block fills it before any render call, and nothing here
     * changes it afterwards.
     */
    private static final Map<PhotographFrameStyle.Shape, Mesh> MESHES = new EnumMap<>(PhotographFrameStyle.Shape.class);

    static {
        for (PhotographFrameStyle.Shape shape : PhotographFrameStyle.Shape.values())
            MESHES.put(shape, build(shape));
    }

    private PhotographFrameRenderer() {}

    /**
     * Draws the cached mesh in the current pose. rotation counts quarter turns of the photo image
     * only; this method does not rotate the frame geometry.
     */
    public static void render(ItemStack stack, PhotographFrameStyle style, int rotation, PoseStack poses, MultiBufferSource buffers, int light) {
        Mesh mesh = MESHES.get(style.shape());
        // Copper, and any other unlisted material, falls back to oak planks; copper adds its caps
        // further down.
        ResourceLocation wood = switch (style.material()) {
            case SPRUCE -> SPRUCE;
            case BIRCH -> BIRCH;
            default -> OAK;
        };
        PoseStack.Pose pose = poses.m_85850_();
        drawFaces(mesh.wood, wood, pose, buffers, light, 1F, 1F, 1F);
        drawPaper(mesh.mat, pose, buffers, light);
        // Rim shadows reuse the wood texture darkened by the tint, while highlights use the paper
        // texture in a warm tint.
        drawFaces(mesh.rimShadow, wood, pose, buffers, light, .60F, .57F, .52F);
        drawFaces(mesh.rimHighlight, PAPER, pose, buffers, light, 1F, .95F, .81F);
        if (style.material() == PhotographFrameStyle.Material.COPPER)
            drawFaces(mesh.copper, COPPER, pose, buffers, light, 1F, 1F, 1F);
        renderPhoto(stack, rotation, mesh.photo, pose, buffers, light);
        // At most one ornament set is drawn; any other ornament value adds nothing.
        if (style.ornament() == PhotographFrameStyle.Ornament.LEAVES)
            drawDecorations(mesh.leaves, PAPER, pose, buffers, light);
        else if (style.ornament() == PhotographFrameStyle.Ornament.FEATHER)
            drawDecorations(mesh.feathers, FEATHER, pose, buffers, light);
    }

    private static ResourceLocation texture(String path) {
        return new ResourceLocation("minecraft", "textures/block/" + path + ".png");
    }

    /**
     * Mat faces become flat front quads at z1. Their texture coords come from the position itself,
     * (x, -y), so the paper texture runs on across neighbouring merged rectangles instead of
     * stretching once per face.
     */
    private static void drawPaper(List<Face> faces, PoseStack.Pose pose, MultiBufferSource buffers, int light) {
        VertexConsumer out = buffers.m_6299_(RenderType.m_110497_(PAPER));
        for (Face face : faces) {
            paperVertex(out, pose, face.x0, face.y0, face.z1, light);
            paperVertex(out, pose, face.x1, face.y0, face.z1, light);
            paperVertex(out, pose, face.x1, face.y1, face.z1, light);
            paperVertex(out, pose, face.x0, face.y1, face.z1, light);
        }
    }

    /**
     * Colour is a fixed warm off-white at full alpha. Unlike vertex, this writes no overlay or
     * normal.
     */
    private static void paperVertex(VertexConsumer out, PoseStack.Pose pose, float x, float y, float z, int light) {
        out.m_252986_(pose.m_252922_(), x, y, z).m_6122_(255, 245, 219, 255)
                .m_7421_(x, -y).m_85969_(light).m_5752_();
    }

    /**
     * Turns each Face into one quad according to its side code. Side 0 is the front at z1 facing
     * +z, side 1 the back at z0 facing -z, sides 2 and 3 the walls at x0 or x1, and sides 4 and 5
     * the walls at y0 or y1. Wall quads take uv from the two axes they span.
     */
    private static void drawFaces(List<Face> faces, ResourceLocation texture, PoseStack.Pose pose,
            MultiBufferSource buffers, int light, float r, float g, float b) {
        VertexConsumer out = buffers.m_6299_(RenderType.m_110458_(texture));
        for (Face f : faces) {
            float x0 = f.x0, y0 = f.y0, z0 = f.z0, x1 = f.x1, y1 = f.y1, z1 = f.z1;
            switch (f.side) {
                case 0 -> {
                    vertex(out, pose, x0, y0, z1, x0, -y0, 0, 0, 1, r, g, b, light);
                    vertex(out, pose, x1, y0, z1, x1, -y0, 0, 0, 1, r, g, b, light);
                    vertex(out, pose, x1, y1, z1, x1, -y1, 0, 0, 1, r, g, b, light);
                    vertex(out, pose, x0, y1, z1, x0, -y1, 0, 0, 1, r, g, b, light);
                }
                // Corner order is mirrored relative to side 0, so the back quad winds the other
                // way and faces away from the front.
                case 1 -> {
                    vertex(out, pose, x1, y0, z0, x1, -y0, 0, 0, -1, r, g, b, light);
                    vertex(out, pose, x0, y0, z0, x0, -y0, 0, 0, -1, r, g, b, light);
                    vertex(out, pose, x0, y1, z0, x0, -y1, 0, 0, -1, r, g, b, light);
                    vertex(out, pose, x1, y1, z0, x1, -y1, 0, 0, -1, r, g, b, light);
                }
                // Wall faces from addSides are flat in x (x0 equals x1 there), so only one x is
                // used. u comes from z, so the texture runs across the frame's thickness.
                case 2, 3 -> {
                    float x = f.side == 2 ? x0 : x1;
                    float nx = f.side == 2 ? -1 : 1;
                    vertex(out, pose, x, y0, z0, z0, -y0, nx, 0, 0, r, g, b, light);
                    vertex(out, pose, x, y0, z1, z1, -y0, nx, 0, 0, r, g, b, light);
                    vertex(out, pose, x, y1, z1, z1, -y1, nx, 0, 0, r, g, b, light);
                    vertex(out, pose, x, y1, z0, z0, -y1, nx, 0, 0, r, g, b, light);
                }
                // Sides 4 and 5, and any other code, become horizontal walls at y0 or y1, with uv
                // taken from x and z.
                default -> {
                    float y = f.side == 4 ? y0 : y1;
                    float ny = f.side == 4 ? -1 : 1;
                    vertex(out, pose, x0, y, z0, x0, z0, 0, ny, 0, r, g, b, light);
                    vertex(out, pose, x1, y, z0, x1, z0, 0, ny, 0, r, g, b, light);
                    vertex(out, pose, x1, y, z1, x1, z1, 0, ny, 0, r, g, b, light);
                    vertex(out, pose, x0, y, z1, x0, z1, 0, ny, 0, r, g, b, light);
                }
            }
        }
    }

    /**
     * Fits the photo inside a square of window.size centred on window.y while keeping its aspect
     * ratio. For example, with size 0.75 and a 160x90 photo, ratio 1.78 gives 0.75 wide by 0.42
     * high; an odd rotation swaps that to 0.42 by 0.75.
     */
    private static void renderPhoto(ItemStack stack, int rotation, PhotoWindow window, PoseStack.Pose pose, MultiBufferSource buffers, int light) {
        // Height is floored at 1 to avoid dividing by zero. A zero, negative or non-finite ratio
        // then falls back to a square.
        float ratio = PhotographData.width(stack) / (float) Math.max(1, PhotographData.height(stack));
        if (!Float.isFinite(ratio) || ratio <= 0) ratio = 1;
        // A quarter or three-quarter turn shows the image on its side, so the visible aspect ratio
        // is inverted.
        if ((rotation & 1) != 0) ratio = 1 / ratio;
        float wd = window.size * Math.min(1, ratio), hd = window.size / Math.max(1, ratio);
        float x0 = -wd * .5F, x1 = wd * .5F, y0 = window.y - hd * .5F, y1 = window.y + hd * .5F;
        VertexConsumer out = buffers.m_6299_(RenderType.m_110497_(PhotographTextureCache.textureFor(stack)));
        // Corners run bottom-left, bottom-right, top-right, top-left, with v = 1 at the bottom, so
        // the image's top row lands at y1.
        photoVertex(out, pose, x0, y0, 0, 1, rotation, light);
        photoVertex(out, pose, x1, y0, 1, 1, rotation, light);
        photoVertex(out, pose, x1, y1, 1, 0, rotation, light);
        photoVertex(out, pose, x0, y1, 0, 0, rotation, light);
    }

    /**
     * Rotates the texture coords instead of the positions. With rotation 1, the bottom-left corner
     * (0,1) samples (1,1), so the image appears turned a quarter. Only the low two bits count, so
     * 5 acts like 1 and -1 acts like 3.
     */
    private static void photoVertex(VertexConsumer out, PoseStack.Pose pose, float x, float y, float u, float v, int rotation, int light) {
        float uu = u, vv = v;
        switch (rotation & 3) {
            case 1 -> { uu = v; vv = 1 - u; }
            case 2 -> { uu = 1 - u; vv = 1 - v; }
            case 3 -> { uu = 1 - v; vv = u; }
            default -> {}
        }
        // At 0.02825 the photo sits just in front of the mat (0.02725) and behind the wood front.
        out.m_252986_(pose.m_252922_(), x, y, 0.02825F).m_6122_(255, 255, 255, 255)
                .m_7421_(uu, vv).m_85969_(light).m_5752_();
    }

    /**
     * Each Decoration becomes a front-facing quad at its own z. v1 is used at the bottom edge and
     * v0 at the top, which is how addDecorationPiece computes them.
     */
    private static void drawDecorations(List<Decoration> decorations, ResourceLocation texture,
            PoseStack.Pose pose, MultiBufferSource buffers, int light) {
        VertexConsumer out = buffers.m_6299_(RenderType.m_110458_(texture));
        for (Decoration d : decorations) {
            vertex(out, pose, d.x0, d.y0, d.z, d.u0, d.v1, 0, 0, 1, d.r, d.g, d.b, light);
            vertex(out, pose, d.x1, d.y0, d.z, d.u1, d.v1, 0, 0, 1, d.r, d.g, d.b, light);
            vertex(out, pose, d.x1, d.y1, d.z, d.u1, d.v0, 0, 0, 1, d.r, d.g, d.b, light);
            vertex(out, pose, d.x0, d.y1, d.z, d.u0, d.v0, 0, 0, 1, d.r, d.g, d.b, light);
        }
    }

    /**
     * Shared vertex writer for the textured quads. It writes the tint at full alpha, a constant
     * overlay value, the light and the given normal, all alongside the pose.
     */
    private static void vertex(VertexConsumer out, PoseStack.Pose pose, float x, float y, float z,
            float u, float v, float nx, float ny, float nz, float r, float g, float b, int light) {
        out.m_252986_(pose.m_252922_(), x, y, z).m_85950_(r, g, b, 1).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(pose.m_252943_(), nx, ny, nz).m_5752_();
    }

    /**
     * Works on a width x height pixel grid with row 0 at the bottom. cells holds 0 for outside the
     * shape, 1 for the frame border and 2 for the inner mat. A cell counts as border when any cell
     * within border steps, diagonals included, lies outside the shape. Shapes at least 32 pixels
     * on both axes therefore get a two-pixel frame, and smaller ones a one-pixel frame.
     */
    private static Mesh build(PhotographFrameStyle.Shape shape) {
        int width = shape.widthPixels(), height = shape.heightPixels();
        int border = width >= 32 && height >= 32 ? 2 : 1;
        int[][] cells = new int[height][width];
        boolean[][] copper = new boolean[height][width];
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            if (!inside(shape, x, y)) continue;
            boolean outer = false;
            for (int dy = -border; dy <= border && !outer; dy++)
                for (int dx = -border; dx <= border; dx++)
                    if (!inside(shape, x + dx, y + dy)) { outer = true; break; }
            cells[y][x] = outer ? 1 : 2;
            // Copper is only marked on border cells, so caps never cover the mat.
            copper[y][x] = outer && copperCorner(shape, x, y);
        }
        List<Face> wood = new ArrayList<>(), mat = new ArrayList<>(), metal = new ArrayList<>();
        List<Face> rimShadow = new ArrayList<>(), rimHighlight = new ArrayList<>();
        // Each kind is merged into rectangles separately: frame cells at FRONT and mat cells
        // recessed to MAT_FRONT.
        addMergedFront(cells, 1, width, height, FRONT, wood);
        addMergedFront(cells, 2, width, height, MAT_FRONT, mat);
        addRims(cells, width, height, rimShadow, rimHighlight);
        // The back covers every occupied cell regardless of kind. caps is a 0/1 grid of copper
        // cells, so the same merger can be reused for it.
        int[][] back = new int[height][width], caps = new int[height][width];
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            back[y][x] = cells[y][x] == 0 ? 0 : 1; caps[y][x] = copper[y][x] ? 1 : 0;
        }
        List<Face> rear = new ArrayList<>();
        addMergedFront(back, 1, width, height, BACK, rear);
        // Back rectangles are retagged as side 1 at BACK, so drawFaces emits them facing away, and
        // they join the wood list.
        for (Face f : rear) wood.add(new Face(f.x0, f.y0, BACK, f.x1, f.y1, BACK, 1));
        addMergedFront(caps, 1, width, height, 0.03275F, metal);
        // The walls close the outline between BACK and FRONT in the same wood draw.
        addSides(shape, wood);
        PhotoWindow photo = photoWindow(shape);
        List<Decoration> leaves = new ArrayList<>(), feathers = new ArrayList<>();
        // Decoration anchors are measured in pixels from the centre. Rectangles use the top-left
        // corner inset 2 pixels, ROUND uses (-11, 11) and ARCH uses (-5, 12). The bottom anchor
        // mirrors x, so a 24x24 rectangle gets (-10, 10) and (10, -10).
        float topX = shape == PhotographFrameStyle.Shape.ROUND ? -11 : -width / 2F + 2;
        float topY = shape == PhotographFrameStyle.Shape.ROUND ? 11 : height / 2F - 2;
        if (shape == PhotographFrameStyle.Shape.ARCH) { topX = -5; topY = 12; }
        // ARCH takes its bottom y from the rectangular rule, since only ROUND is special-cased
        // here.
        float bottomX = -topX, bottomY = shape == PhotographFrameStyle.Shape.ROUND ? -11 : -height / 2F + 2;
        addLeafSprig(leaves, shape, photo, topX, topY, false);
        addLeafSprig(leaves, shape, photo, bottomX, bottomY, true);
        // The lower feather uses uv flipped on both axes, which shows the texture turned half a
        // turn, and a darker tint.
        addDecoration(feathers, shape, photo, topX - 2, topY - 3, topX + 2, topY + 2, 0, 0, 1, 1, 0.03425F, 1, 1, 1);
        addDecoration(feathers, shape, photo, bottomX - 2, bottomY - 2, bottomX + 2, bottomY + 3, 1, 1, 0, 0, 0.03425F, .92F, .89F, .83F);
        // The lists are copied into unmodifiable ones, so cached meshes cannot change after the
        // static block.
        return new Mesh(List.copyOf(wood), List.copyOf(mat), List.copyOf(metal), List.copyOf(rimShadow), List.copyOf(rimHighlight), List.copyOf(leaves), List.copyOf(feathers), photo);
    }

    /**
     * Tests the centre of pixel (x, y); anything off the grid counts as outside. ROUND is a circle
     * whose diameter is the width, centred on the grid. ARCH is a rectangle whose top width/2 rows
     * are replaced by a half circle of that diameter, centred width/2 below the top edge.
     */
    private static boolean inside(PhotographFrameStyle.Shape shape, int x, int y) {
        int width = shape.widthPixels(), height = shape.heightPixels();
        if (x < 0 || y < 0 || x >= width || y >= height) return false;
        double dx = x + .5 - width / 2D;
        if (shape == PhotographFrameStyle.Shape.ROUND) {
            double dy = y + .5 - height / 2D;
            // For a 16x16 circle, pixel (0, 8) has centre offset (-7.5, 0.5), and 56.5 <= 64, so
            // it is inside. Pixel (0, 0) gives 112.5 and is outside.
            return dx * dx + dy * dy <= width * width / 4D;
        }
        if (shape == PhotographFrameStyle.Shape.ARCH && y >= height - width / 2) {
            double dy = y + .5 - (height - width / 2D);
            return dx * dx + dy * dy <= width * width / 4D;
        }
        return true;
    }

    /**
     * Decides which border cells take copper. On ROUND these are the diagonal zones whose centres
     * lie at least 8 pixels from the centre on both axes. On ARCH they are border cells in the top
     * 10 rows at least 3 pixels off the centre line. Everywhere else, including the ARCH's lower
     * rows, they are the 3x3 corners of the rectangle.
     */
    private static boolean copperCorner(PhotographFrameStyle.Shape shape, int x, int y) {
        int width = shape.widthPixels(), height = shape.heightPixels();
        if (shape == PhotographFrameStyle.Shape.ROUND)
            return Math.abs(x + .5F - width / 2F) >= 8 && Math.abs(y + .5F - height / 2F) >= 8;
        if (shape == PhotographFrameStyle.Shape.ARCH && y >= height - 10)
            return Math.abs(x + .5F - width / 2F) >= 3;
        return (x < 3 || x >= width - 3) && (y < 3 || y >= height - 3);
    }

    /**
     * Covers the grid greedily with rectangles. From each unused cell of the wanted kind it grows
     * a run to the right, then adds rows upward while the whole run still matches and is unused,
     * and marks that block used. Output is in block units centred on the grid; in a 16-wide grid,
     * cells x 0..3 give x from -0.5 to -0.25.
     */
    private static void addMergedFront(int[][] cells, int kind, int width, int height, float z, List<Face> out) {
        boolean[][] used = new boolean[height][width];
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            if (used[y][x] || cells[y][x] != kind) continue;
            int endX = x + 1, endY = y + 1;
            while (endX < width && !used[y][endX] && cells[y][endX] == kind) endX++;
            boolean extend = true;
            while (endY < height && extend) {
                for (int xx = x; xx < endX; xx++)
                    if (used[endY][xx] || cells[endY][xx] != kind) { extend = false; break; }
                if (extend) endY++;
            }
            for (int yy = y; yy < endY; yy++) for (int xx = x; xx < endX; xx++) used[yy][xx] = true;
            // Every face is side 0 with equal z0 and z1; build retags the back faces itself.
            out.add(new Face((x - width / 2F) / 16, (y - height / 2F) / 16, z,
                    (endX - width / 2F) / 16, (endY - height / 2F) / 16, z, 0));
        }
    }

    /**
     * Emits one wall quad spanning BACK to FRONT for each pixel edge that borders the outside.
     * These quads are not merged, so each step of a curved outline gets its own face.
     */
    private static void addSides(PhotographFrameStyle.Shape shape, List<Face> out) {
        int width = shape.widthPixels(), height = shape.heightPixels();
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            if (!inside(shape, x, y)) continue;
            float x0 = (x - width / 2F) / 16, y0 = (y - height / 2F) / 16, x1 = x0 + .0625F, y1 = y0 + .0625F;
            if (!inside(shape, x - 1, y)) out.add(new Face(x0, y0, BACK, x0, y1, FRONT, 2));
            if (!inside(shape, x + 1, y)) out.add(new Face(x1, y0, BACK, x1, y1, FRONT, 3));
            if (!inside(shape, x, y - 1)) out.add(new Face(x0, y0, BACK, x1, y0, FRONT, 4));
            if (!inside(shape, x, y + 1)) out.add(new Face(x0, y1, BACK, x1, y1, FRONT, 5));
        }
    }

    /**
     * Adds quarter-pixel bevel strips along frame cells whose neighbour in a given direction is
     * not frame. Sides 2 and 3 compare left and right neighbours and scan each column upward,
     * while sides 4 and 5 scan each row. Consecutive cells of the same rim kind merge into one
     * strip.
     */
    private static void addRims(int[][] cells, int width, int height, List<Face> shadow, List<Face> highlight) {
        float inset = .25F;
        for (int side = 2; side <= 5; side++) {
            boolean vertical = side <= 3;
            int lines = vertical ? width : height, length = vertical ? height : width;
            for (int line = 0; line < lines; line++) {
                int start = 0;
                while (start < length) {
                    int x = vertical ? line : start, y = vertical ? start : line;
                    int kind = rimKind(cells, width, height, x, y, side);
                    if (kind == 0) { start++; continue; }
                    int end = start + 1;
                    while (end < length && rimKind(cells, width, height, vertical ? line : end, vertical ? end : line, side) == kind) end++;
                    // The run spans one cell across and start..end along the line, in pixels,
                    // before being narrowed to the edge that faces the neighbour.
                    float x0 = x, y0 = y, x1 = vertical ? x + 1 : end, y1 = vertical ? end : y + 1;
                    if (side == 2) x1 = x0 + inset; else if (side == 3) x0 = x1 - inset;
                    else if (side == 4) y1 = y0 + inset; else y0 = y1 - inset;
                    // Highlights sit 0.0002 in front of shadows, so the lighter strip shows where
                    // strips from two sides overlap at a corner.
                    float z = FRONT + (kind == 2 ? .0008F : .0006F);
                    (kind == 2 ? highlight : shadow).add(new Face((x0 - width / 2F) / 16, (y0 - height / 2F) / 16, z,
                            (x1 - width / 2F) / 16, (y1 - height / 2F) / 16, z, 0));
                    start = end;
                }
            }
        }
    }

    /**
     * Returns 0 for no rim: the cell is not frame, or its neighbour is frame too. Returns 2, a
     * highlight, where the outside lies to the left or above, and 1 otherwise: outside to the
     * right or below, or mat on any side. The outer edge thus reads as lit from the upper left,
     * and the inner edge as a shadow.
     */
    private static int rimKind(int[][] cells, int width, int height, int x, int y, int side) {
        if (cells[y][x] != 1) return 0;
        int nx = x + (side == 2 ? -1 : side == 3 ? 1 : 0), ny = y + (side == 4 ? -1 : side == 5 ? 1 : 0);
        int neighbour = nx >= 0 && ny >= 0 && nx < width && ny < height ? cells[ny][nx] : 0;
        if (neighbour == 1) return 0;
        return neighbour == 0 && (side == 2 || side == 5) ? 2 : 1;
    }

    /**
     * Sets the window size in pixels per shape, with 12 for ARCH and any other unlisted shape,
     * stored in block units. The ARCH window is moved 4 pixels (0.25 block) down.
     */
    private static PhotoWindow photoWindow(PhotographFrameStyle.Shape shape) {
        int pixels = switch (shape) {
            case LEGACY -> 10; case LARGE -> 26; case ROUND -> 18; default -> 12;
        };
        return new PhotoWindow(pixels / 16F, shape == PhotographFrameStyle.Shape.ARCH ? -.25F : 0);
    }

    /**
     * Builds a stem 0.6 pixel wide and 5.2 tall at z 0.03325, with three leaves around it. reverse
     * mirrors only the leaf offsets in x, not the leaf quads themselves.
     */
    private static void addLeafSprig(List<Decoration> out, PhotographFrameStyle.Shape shape,
            PhotoWindow photo, float anchorX, float anchorY, boolean reverse) {
        float xm = reverse ? -1 : 1;
        addDecoration(out, shape, photo, anchorX - .30F, anchorY - 2.7F, anchorX + .30F,
                anchorY + 2.5F, 0, 0, 1, 1, 0.03325F, .36F, .25F, .12F);
        addLeaf(out, shape, photo, anchorX - 1.6F * xm, anchorY + .5F, .32F, .52F, .15F);
        addLeaf(out, shape, photo, anchorX + .5F * xm, anchorY - 2.2F, .43F, .63F, .20F);
        addLeaf(out, shape, photo, anchorX + .2F * xm, anchorY + 1.3F, .52F, .68F, .25F);
    }

    /**
     * A leaf is two crossed quads, a 1.8 square and a 0.6 by 3.0 strip through it, plus a darker
     * 0.6 by 1.8 vein placed 0.001 further forward.
     */
    private static void addLeaf(List<Decoration> out, PhotographFrameStyle.Shape shape,
            PhotoWindow photo, float x, float y, float r, float g, float b) {
        addDecoration(out, shape, photo, x, y, x + 1.8F, y + 1.8F, 0, 0, 1, 1, 0.03525F, r, g, b);
        addDecoration(out, shape, photo, x + .6F, y - .6F, x + 1.2F, y + 2.4F, 0, 0, 1, 1, 0.03525F, r, g, b);
        addDecoration(out, shape, photo, x + .6F, y, x + 1.2F, y + 1.8F, 0, 0, 1, 1, 0.03625F, r * .72F, g * .78F, b * .80F);
    }

    /**
     * Coordinates are in pixels from the centre. The rectangle is clamped to the shape's bounding
     * box, then the photo window, grown by 0.2 pixel, is cut out. That leaves up to four pieces:
     * full-height left and right parts, and the middle column below and above the hole.
     */
    private static void addDecoration(List<Decoration> out, PhotographFrameStyle.Shape shape,
            PhotoWindow photo, float px0, float py0, float px1, float py1,
            float u0, float v0, float u1, float v1, float z, float r, float g, float b) {
        float x0 = Math.max(px0, -shape.widthPixels() / 2F);
        float x1 = Math.min(px1, shape.widthPixels() / 2F);
        float bottom = Math.max(py0, -shape.heightPixels() / 2F);
        float top = Math.min(py1, shape.heightPixels() / 2F);
        // photo.size * 8 is half the window in pixels. Size 0.75 gives a hole from -6.2 to 6.2,
        // and the ARCH window at y -0.25 spans -10.2 to 1.8 vertically.
        float hole0 = -photo.size * 8 - .20F, hole1 = photo.size * 8 + .20F;
        float holeBottom = photo.y * 16 - photo.size * 8 - .20F, holeTop = photo.y * 16 + photo.size * 8 + .20F;
        addDecorationPiece(out, x0, bottom, Math.min(x1, hole0), top, px0, py0, px1, py1, u0, v0, u1, v1, z, r, g, b);
        addDecorationPiece(out, Math.max(x0, hole1), bottom, x1, top, px0, py0, px1, py1, u0, v0, u1, v1, z, r, g, b);
        float middle0 = Math.max(x0, hole0), middle1 = Math.min(x1, hole1);
        addDecorationPiece(out, middle0, bottom, middle1, Math.min(top, holeBottom), px0, py0, px1, py1, u0, v0, u1, v1, z, r, g, b);
        addDecorationPiece(out, middle0, Math.max(bottom, holeTop), middle1, top, px0, py0, px1, py1, u0, v0, u1, v1, z, r, g, b);
    }

    /**
     * Drops empty pieces and maps each remaining piece to the part of the texture it covers. u
     * scales linearly from px0 to px1, and v is measured down from py1, so clipping a -2..2 quad
     * with u 0..1 at x 1 gives u1 0.75.
     */
    private static void addDecorationPiece(List<Decoration> out, float x0, float y0, float x1, float y1,
            float px0, float py0, float px1, float py1, float u0, float v0, float u1, float v1,
            float z, float r, float g, float b) {
        if (x1 <= x0 || y1 <= y0) return;
        out.add(new Decoration(x0 / 16, y0 / 16, x1 / 16, y1 / 16, z,
                u0 + (u1 - u0) * (x0 - px0) / (px1 - px0), v0 + (v1 - v0) * (py1 - y1) / (py1 - py0),
                u0 + (u1 - u0) * (x1 - px0) / (px1 - px0), v0 + (v1 - v0) * (py1 - y0) / (py1 - py0),
                r, g, b));
    }

    /**
     * Side codes as drawFaces reads them: 0 front, 1 back, 2 and 3 walls facing -x and +x, 4 and 5
     * walls facing -y and +y. Coordinates are in block units.
     */
    private record Face(float x0, float y0, float z0, float x1, float y1, float z1, int side) {}

    /**
     * A block-unit rectangle with its uv bounds (v0 at the top edge) and tint.
     */
    private record Decoration(float x0, float y0, float x1, float y1, float z,
            float u0, float v0, float u1, float v1, float r, float g, float b) {}

    /**
     * Side length in block units and vertical centre offset.
     */
    private record PhotoWindow(float size, float y) {}

    /**
     * Holds one list per draw call in render; copper holds the cap faces.
     */
    private record Mesh(List<Face> wood, List<Face> mat, List<Face> copper,
            List<Face> rimShadow, List<Face> rimHighlight, List<Decoration> leaves,
            List<Decoration> feathers, PhotoWindow photo) {}
}
