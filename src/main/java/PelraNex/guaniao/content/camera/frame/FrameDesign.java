/*
 * Models a picture frame as an immutable value. It holds a pixel size and a 32-by-32 cell
 * silhouette, stored as one int bitmask per row. It also holds enum choices for body, trim,
 * lining, fit and template, block and item ids for the materials, and up to sixteen placed
 * decorations. Every constructor funnels into the canonical one, which rejects out-of-range values
 * and an empty silhouette. The same data round-trips through an NBT compound (toTag/fromTag, kept
 * on an ItemStack via read/write) and a packed byte stream (writeTo/readFrom). Both readers accept
 * formats 1 to 3, fill fields that older formats lack from the enums, and return null when they
 * catch a malformed value. Static helpers build template masks, erode the silhouette into the
 * photo window and split a mask into rectangles.
 */
package PelraNex.guaniao.content.camera.frame;

import PelraNex.guaniao.content.camera.PhotographFrameStyle;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/** Item-owned custom frame form, wood palette, ornament, and fixed photo layout. */
public record FrameDesign(int widthPixels, int heightPixels, FrameDesign.Template template, int[] mask,
        FrameDesign.Wood wood, FrameDesign.Trim trim, FrameDesign.Mat mat, PhotographFrameStyle.Ornament ornament,
        int corners, int borderCells, int depthPixels, FrameDesign.PhotoFit fit,
        int zoomPercent, int offsetX, int offsetY, int rotation,
        List<FrameDesign.Decoration> decorations, ResourceLocation frameMaterial, ResourceLocation trimMaterial,
        ResourceLocation liningMaterial) {
    public static final String TAG = "FrameDesign";
    /**
     * VERSION is written first by both toTag and writeTo, and both readers branch on it. Raise it
     * only together with new read branches that still handle the older numbers.
     */
    private static final int VERSION = 3;
    /**
     * GRID is both the silhouette side in cells and the number of mask rows. Each row's bits 0 to
     * 31 are columns, which is why it equals the int width.
     */
    public static final int GRID = 32;
    /**
     * Sizes are in pixels and may be zero; hasArea separates a zero-sized design. Older byte
     * formats read width and height as single bytes, while the current one uses unsigned shorts so
     * that 512 fits.
     */
    public static final int MIN_SIZE = 0;
    public static final int MAX_SIZE = 512;
    /**
     * Caps the string form of every material and decoration id, both in the constructors and when
     * strings are written to or read from the byte stream.
     */
    public static final int MAX_RESOURCE_ID_LENGTH = 256;
    public static final int MIN_BORDER = 1;
    public static final int MAX_BORDER = 4;
    public static final int MIN_DEPTH = 1;
    public static final int MAX_DEPTH = 3;
    public static final int MIN_ZOOM = 100;
    public static final int MAX_ZOOM = 300;
    /**
     * Also checked by both readers before any decoration is built, and by withOrnament, which
     * leaves the design unchanged once the list is full.
     */
    public static final int MAX_DECORATIONS = 16;
    public static final int MIN_DECORATION_SIZE = 8;
    public static final int MAX_DECORATION_SIZE = 40;
    /**
     * Built through the sixteen-argument constructor, so its ornament NONE yields no decorations.
     * Its material ids come from OAK, Trim.NONE (minecraft:air) and PAPER via materialId.
     */
    public static final FrameDesign DEFAULT = new FrameDesign(
            16, 16, Template.RECTANGLE, templateMask(Template.RECTANGLE), Wood.OAK, Trim.NONE,
            Mat.PAPER, PhotographFrameStyle.Ornament.NONE, 0b1111, 2, 1, PhotoFit.CONTAIN, 100, 0, 0, 0);

    /**
     * Path for callers that still describe decorations as an ornament plus corner bits.
     * legacyDecorations turns those into a list, e.g. a non-NONE ornament with corners 0b1111
     * gives four decorations.
     */
    public FrameDesign(int widthPixels, int heightPixels, Template template, int[] mask,
            Wood wood, Trim trim, Mat mat, PhotographFrameStyle.Ornament ornament,
            int corners, int borderCells, int depthPixels, PhotoFit fit,
            int zoomPercent, int offsetX, int offsetY, int rotation) {
        this(
                widthPixels, heightPixels, template, mask, wood, trim, mat, ornament,
                corners, borderCells, depthPixels, fit, zoomPercent, offsetX, offsetY, rotation,
                legacyDecorations(ornament, corners));
    }

    /**
     * Derives the three material ids from the enums, so the ids match wood, trim and mat until a
     * with...Material call replaces them.
     */
    public FrameDesign(int widthPixels, int heightPixels, Template template, int[] mask,
            Wood wood, Trim trim, Mat mat, PhotographFrameStyle.Ornament ornament,
            int corners, int borderCells, int depthPixels, PhotoFit fit,
            int zoomPercent, int offsetX, int offsetY, int rotation,
            List<Decoration> decorations) {
        this(
                widthPixels, heightPixels, template, mask, wood, trim, mat, ornament,
                corners, borderCells, depthPixels, fit, zoomPercent, offsetX, offsetY, rotation,
                decorations, materialId(wood), materialId(trim), materialId(mat));
    }

    public FrameDesign(int widthPixels, int heightPixels, Template template, int[] mask,
            Wood wood, Trim trim, Mat mat, PhotographFrameStyle.Ornament ornament,
            int corners, int borderCells, int depthPixels, PhotoFit fit,
            int zoomPercent, int offsetX, int offsetY, int rotation,
            List<Decoration> decorations, ResourceLocation frameMaterial,
            ResourceLocation trimMaterial, ResourceLocation liningMaterial) {
        // The null checks run before the range test, so a missing enum fails with a
        // NullPointerException rather than the generic limit message. The resource id checks
        // reject null ids and ids longer than 256 characters.
        Objects.requireNonNull(template);
        Objects.requireNonNull(wood);
        Objects.requireNonNull(trim);
        Objects.requireNonNull(mat);
        Objects.requireNonNull(ornament);
        Objects.requireNonNull(fit);
        validateResourceId(frameMaterial);
        validateResourceId(trimMaterial);
        validateResourceId(liningMaterial);
        // Limits: each size 0..512, exactly 32 mask rows, corners a 4-bit set, border 1..4 cells,
        // depth 1..3, zoom 100..300 percent, offsets -100..100, rotation 0..3, at most 16
        // decorations. Any violation throws the same message.
        if (!validSize(widthPixels) || !validSize(heightPixels)
                || mask == null || mask.length != GRID || corners < 0 || corners > 0b1111
                || borderCells < MIN_BORDER || borderCells > MAX_BORDER
                || depthPixels < MIN_DEPTH || depthPixels > MAX_DEPTH
                || zoomPercent < MIN_ZOOM || zoomPercent > MAX_ZOOM
                || offsetX < -100 || offsetX > 100 || offsetY < -100 || offsetY > 100
                || rotation < 0 || rotation > 3
                || decorations == null || decorations.size() > MAX_DECORATIONS) {
            throw new IllegalArgumentException("Frame design outside supported limits");
        }
        // The mask and the list are copied before storing, so later edits by the caller cannot
        // change this instance. The copy is made before the empty test, so the test sees exactly
        // what gets stored.
        mask = mask.clone();
        decorations = List.copyOf(decorations);
        // A mask whose 32 rows are all zero is rejected, so windowMask and rectangles on a stored
        // mask always start from at least one set cell.
        if (Arrays.stream(mask).allMatch(row -> row == 0)) {
            throw new IllegalArgumentException("Frame silhouette cannot be empty");
        }
        this.widthPixels = widthPixels; this.heightPixels = heightPixels;
        this.template = template; this.mask = mask; this.wood = wood; this.trim = trim;
        this.mat = mat; this.ornament = ornament;
        this.corners = corners; this.borderCells = borderCells; this.depthPixels = depthPixels;
        this.fit = fit; this.zoomPercent = zoomPercent; this.offsetX = offsetX;
        this.offsetY = offsetY; this.rotation = rotation;
        this.decorations = decorations;
        this.frameMaterial = frameMaterial; this.trimMaterial = trimMaterial;
        this.liningMaterial = liningMaterial;
    }

    public static boolean validSize(int pixels) {
        return pixels >= MIN_SIZE && pixels <= MAX_SIZE;
    }

    /**
     * Returns a copy because arrays are mutable; code in this class reads the field directly.
     * equals and hashCode compare contents because the default record versions would compare the
     * array reference.
     */
    @Override public int[] mask() { return mask.clone(); }

    /**
     * Coordinates outside 0..31 answer false instead of shifting by an out-of-range amount. Inside
     * the grid, bit x of row y is tested, e.g. (3, 0) checks mask[0] & 8.
     */
    public boolean occupied(int x, int y) {
        return x >= 0 && x < GRID && y >= 0 && y < GRID && (mask[y] & 1 << x) != 0;
    }

    /**
     * Shrinks the silhouette by whole cells to get the recessed photo window.
     */
    public int[] windowMask() { return erode(mask, borderCells); }

    /**
     * Each step keeps a cell only when it and all eight neighbours are set: three rows are ANDed
     * vertically, then the result is ANDed with itself shifted one bit each way. Rows 0 and 31
     * stay zero and the shifts bring in zeros at bits 0 and 31, so the grid edge counts as empty.
     * Example: the full RECTANGLE mask with 2 cells erodes to columns 2..29 in rows 2..29, a
     * 28-by-28 window. Zero cells returns an unchanged copy, and the result may be all zero.
     */
    public static int[] erode(int[] input, int cells) {
        if (input == null || input.length != GRID || cells < 0 || cells > MAX_BORDER) {
            throw new IllegalArgumentException("Invalid erosion input");
        }
        int[] current = input.clone();
        for (int step = 0; step < cells; step++) {
            int[] next = new int[GRID];
            for (int y = 1; y < GRID - 1; y++) {
                int row = current[y - 1] & current[y] & current[y + 1];
                next[y] = row & (row << 1) & (row >>> 1);
            }
            current = next;
        }
        return current;
    }

    /**
     * Samples each cell at its centre, in coordinates scaled to -1..1 on both axes; for x = 0 that
     * is (0.5 - 16) / 16 = -0.96875. Row index grows downward, so ny >= 0 is the lower half.
     * CIRCLE and ELLIPSE produce the same disc, and RECTANGLE and CUSTOM fill every cell.
     */
    public static int[] templateMask(Template template) {
        Objects.requireNonNull(template);
        int[] rows = new int[GRID];
        for (int y = 0; y < GRID; y++) for (int x = 0; x < GRID; x++) {
            double nx = (x + .5 - GRID / 2.0) / (GRID / 2.0);
            double ny = (y + .5 - GRID / 2.0) / (GRID / 2.0);
            boolean inside = switch (template) {
                case RECTANGLE, CUSTOM -> true;
                case CIRCLE, ELLIPSE -> nx * nx + ny * ny <= 1;
                // ARCH fills the whole lower half plus the upper half of the disc, giving a
                // rounded top.
                case ARCH -> ny >= 0 || nx * nx + ny * ny <= 1;
                case DIAMOND -> Math.abs(nx) + Math.abs(ny) <= 1;
                case HEART -> {
                    // ny is negated so the heart curve's lobes sit at the top of the grid. Scaling
                    // by 1.25 shrinks the shape so it fits inside the grid.
                    double hx = nx * 1.25, hy = -ny * 1.25;
                    double value = hx * hx + hy * hy - 1;
                    yield value * value * value - hx * hx * hy * hy * hy <= 0;
                }
            };
            if (inside) rows[y] |= 1 << x;
        }
        return rows;
    }

    /**
     * Greedily covers the set cells with rectangles. From the lowest set column in a row, it
     * extends right across the run of set bits, then down while each lower row holds that whole
     * run. It then clears those cells from the working copy and repeats. Right and bottom are
     * exclusive and the rectangles never overlap. A fully set mask yields one CellRect(0, 0, 32,
     * 32).
     */
    public static List<CellRect> rectangles(int[] rows) {
        if (rows == null || rows.length != GRID) throw new IllegalArgumentException("Invalid mask");
        List<CellRect> result = new ArrayList<>();
        rows = rows.clone();
        for (int y = 0; y < GRID; y++) {
            while (rows[y] != 0) {
                int left = Integer.numberOfTrailingZeros(rows[y]), right = left + 1;
                while (right < GRID && (rows[y] & 1 << right) != 0) right++;
                // The run mask is computed in long because a run across all 32 columns needs 1 <<
                // 32, which wraps to 1 in int and would give an empty mask. For a run from 0 to 32
                // the result is 0xFFFFFFFF, i.e. -1.
                int bits = (int) (((1L << (right - left)) - 1) << left), bottom = y + 1;
                while (bottom < GRID && (rows[bottom] & bits) == bits) bottom++;
                // Clearing the covered cells ends the inner while loop and stops later rows from
                // reusing them.
                for (int row = y; row < bottom; row++) rows[row] &= ~bits;
                result.add(new CellRect(left, y, right, bottom));
            }
        }
        return List.copyOf(result);
    }

    /**
     * Cell bounds with inclusive left/top and exclusive right/bottom, as produced by rectangles.
     */
    public record CellRect(int left, int top, int right, int bottom) {}

    /**
     * Returns null both when the lookup under TAG gives no compound and when fromTag rejects it,
     * so callers handle either as no design.
     */
    @Nullable public static FrameDesign read(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        return tag == null ? null : fromTag(tag);
    }

    /**
     * Writes only when the m_41619_ check on the stack is false; otherwise the call does nothing.
     */
    public static void write(ItemStack stack, FrameDesign design) {
        Objects.requireNonNull(design);
        if (!stack.m_41619_()) stack.m_41700_(TAG, design.toTag());
    }

    /**
     * Writes the current VERSION with every field. Enums are stored by lowercase id rather than
     * ordinal, so reordering constants does not change saved tags, unlike the byte stream from
     * writeTo.
     */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Version", VERSION);
        tag.m_128405_("Width", widthPixels); tag.m_128405_("Height", heightPixels);
        tag.m_128359_("Template", template.id());
        tag.m_128385_("Mask", mask.clone());
        tag.m_128359_("Wood", wood.id()); tag.m_128359_("Trim", trim.id());
        tag.m_128359_("Mat", mat.id());
        tag.m_128359_("FrameMaterial", frameMaterial.toString());
        tag.m_128359_("TrimMaterial", trimMaterial.toString());
        tag.m_128359_("LiningMaterial", liningMaterial.toString());
        tag.m_128359_("Ornament", ornament.id());
        tag.m_128405_("Corners", corners); tag.m_128405_("Border", borderCells);
        tag.m_128405_("Depth", depthPixels); tag.m_128359_("Fit", fit.id());
        tag.m_128405_("Zoom", zoomPercent); tag.m_128405_("OffsetX", offsetX);
        tag.m_128405_("OffsetY", offsetY); tag.m_128405_("Rotation", rotation); ListTag points = new ListTag();
        for (Decoration decoration : decorations) points.add(decoration.toTag());
        tag.m_128365_("Decorations", points);
        return tag;
    }

    /**
     * Version 1 tags rebuild decorations from Ornament and Corners, and version 2 reads the
     * Decorations list. Both take material ids from the enums through the seventeen-argument
     * constructor. Version 3 replaces those ids with the stored FrameMaterial, TrimMaterial and
     * LiningMaterial strings. Unknown enum ids, bad resource ids and limit violations all surface
     * as IllegalArgumentException and become null.
     */
    @Nullable public static FrameDesign fromTag(CompoundTag tag) {
        int version = tag.m_128451_("Version");
        // 11 = int array tag
        if (version < 1 || version > VERSION || !tag.m_128425_("Mask", 11)) return null;
        try {
            // The ornament is resolved first because the version 1 path needs it, together with
            // corners, to build the decorations.
            PhotographFrameStyle.Ornament ornament = required(ornamentFromId(tag.m_128461_("Ornament")));
            int corners = tag.m_128451_("Corners");
            List<Decoration> decorations = version == 1 ? legacyDecorations(ornament, corners)
                    : readDecorations(tag);
            FrameDesign design = new FrameDesign(
                    tag.m_128451_("Width"), tag.m_128451_("Height"),
                    required(Template.fromId(tag.m_128461_("Template"))),
                    tag.m_128465_("Mask"), required(Wood.fromId(tag.m_128461_("Wood"))),
                    required(Trim.fromId(tag.m_128461_("Trim"))),
                    required(Mat.fromId(tag.m_128461_("Mat"))), ornament, corners,
                    tag.m_128451_("Border"), tag.m_128451_("Depth"),
                    required(PhotoFit.fromId(tag.m_128461_("Fit"))),
                    tag.m_128451_("Zoom"), tag.m_128451_("OffsetX"),
                    tag.m_128451_("OffsetY"), tag.m_128451_("Rotation"), decorations);
            return version < VERSION ? design : design.withMaterials(
                    resourceId(tag.m_128461_("FrameMaterial")),
                    resourceId(tag.m_128461_("TrimMaterial")),
                    resourceId(tag.m_128461_("LiningMaterial")));
        } catch (IllegalArgumentException exception) { return null; }
    }

    /**
     * Turns a failed id lookup into the exception that fromTag and Decoration.fromTag treat as
     * invalid data.
     */
    private static <T> T required(@Nullable T value) {
        if (value == null) throw new IllegalArgumentException("Unknown frame design value");
        return value;
    }

    /**
     * Accepts only a list of at most 16 compounds; an empty list passes whatever its element type.
     * Each entry goes through Decoration.fromTag, and its exceptions propagate up to fromTag.
     */
    private static List<Decoration> readDecorations(CompoundTag tag) {
        // 10 = compound tag
        if (!(tag.m_128423_("Decorations") instanceof ListTag points)
                || points.size() > MAX_DECORATIONS || !points.isEmpty()
                && points.m_7264_() != 10) {
            throw new IllegalArgumentException("Invalid frame decorations");
        }
        List<Decoration> result = new ArrayList<>(points.size());
        for (int i = 0; i < points.size(); i++) result.add(Decoration.fromTag(points.m_128728_(i)));
        return List.copyOf(result);
    }

    /**
     * Corner bit i places one size-20 decoration with rotation i: bit 0 at (60, 60), bit 1 at
     * (940, 60), bit 2 at (940, 940), bit 3 at (60, 940). For example, LEAVES with corners 0b0101
     * yields two LEAF decorations, at (60, 60) rotation 0 and (940, 940) rotation 2. Any other
     * non-NONE ornament gives FEATHER.
     */
    private static List<Decoration> legacyDecorations(PhotographFrameStyle.Ornament ornament,
            int corners) {
        if (ornament == PhotographFrameStyle.Ornament.NONE) return List.of();
        DecorationType type = ornament == PhotographFrameStyle.Ornament.LEAVES
                ? DecorationType.LEAF : DecorationType.FEATHER;
        List<Decoration> result = new ArrayList<>(4);
        for (int corner = 0; corner < 4; corner++) {
            if ((corners & 1 << corner) != 0) result.add(new Decoration(
                    type, corner == 1 || corner == 2 ? 940 : 60,
                    corner >= 2 ? 940 : 60, 20, corner, false));
        }
        return List.copyOf(result);
    }

    /**
     * A placed ornament: x and y on a 0..1000 scale, size 8..40, rotation 0..3, a locked flag, and
     * an item id. The type selects one of the DecorationType shapes.
     */
    public record Decoration(DecorationType type, int x, int y, int size, int rotation,
            boolean locked, ResourceLocation itemId) {
        /**
         * Fills itemId from legacyDecorationItem, so callers that name only a type get that type's
         * item.
         */
        public Decoration(DecorationType type, int x, int y, int size, int rotation,
                boolean locked) {
            this(type, x, y, size, rotation, locked, legacyDecorationItem(type));
        }

        /**
         * Item-based decorations all carry LEAF as their type, so only the item id tells them
         * apart.
         */
        public Decoration(ResourceLocation itemId, int x, int y, int size, int rotation,
                boolean locked) {
            this(DecorationType.LEAF, x, y, size, rotation, locked, itemId);
        }

        /**
         * Validates before the record fields are assigned, so an out-of-range Decoration never
         * reaches a FrameDesign.
         */
        public Decoration {
            Objects.requireNonNull(type);
            validateResourceId(itemId);
            if (x < 0 || x > 1000 || y < 0 || y > 1000
                    || size < MIN_DECORATION_SIZE || size > MAX_DECORATION_SIZE
                    || rotation < 0 || rotation > 3) throw new IllegalArgumentException(
                    "Decoration outside supported limits");
        }

        /**
         * Item is always written; fromTag still accepts tags without it.
         */
        public CompoundTag toTag() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Type", type.id()); tag.m_128359_("Item", itemId.toString());
            tag.m_128405_("X", x); tag.m_128405_("Y", y);
            tag.m_128405_("Size", size); tag.m_128405_("Rotation", rotation);
            tag.m_128379_("Locked", locked); return tag;
        }

        /**
         * Every field except Item must be present with the stated tag type, and Locked must be 0
         * or 1. A missing Item string falls back to the type's legacy item, so tags without it
         * still load.
         */
        public static Decoration fromTag(CompoundTag tag) {
            // 8 = string, 3 = int, 1 = byte tag
            if (!tag.m_128425_("Type", 8) || !tag.m_128425_("X", 3)
                    || !tag.m_128425_("Y", 3)
                    || !tag.m_128425_("Size", 3)
                    || !tag.m_128425_("Rotation", 3)
                    || !tag.m_128425_("Locked", 1)
                    || tag.m_128445_("Locked") < 0 || tag.m_128445_("Locked") > 1) {
                throw new IllegalArgumentException("Invalid decoration fields");
            }
            DecorationType type = required(DecorationType.fromId(tag.m_128461_("Type")));
            return new Decoration(type, tag.m_128451_("X"), tag.m_128451_("Y"),
                    tag.m_128451_("Size"), tag.m_128451_("Rotation"), tag.m_128471_("Locked"),
                    tag.m_128425_("Item", 8)
                            ? resourceId(tag.m_128461_("Item")) : legacyDecorationItem(type));
        }
    }

    /**
     * Ids are the lowercase constant names used in tags. fromId returns null for an unknown id,
     * which required turns into a rejection.
     */
    public enum Template { RECTANGLE, CIRCLE, ELLIPSE, ARCH, DIAMOND, HEART, CUSTOM;
        public String id() { return name().toLowerCase(Locale.ROOT); }
        @Nullable public static Template fromId(String id) {
            for (Template value : values()) if (value.id().equals(id)) return value;
            return null;
        }
    }

    /**
     * Each type carries a base RGB colour and draws a 16x16 sprite whose shape is defined by
     * inside.
     */
    public enum DecorationType {
        LEAF(0x5D973E), FEATHER(0xD6DFE7), FLOWER(0xEB91B4), STAR(0xF4CB55),
        HEART(0xD95569), SHELL(0xE8C5A0), BUTTERFLY(0x89A8E8),
        MUSHROOM(0xC75A43), ACORN(0x9B703F), BERRY(0xA4415D), MOON(0xE7DAA0), BIRD(0x5F9CB5);

        public static final int SPRITE_SIZE = 16;
        private final int color;

        DecorationType(int color) { this.color = color; }

        public String id() { return name().toLowerCase(Locale.ROOT); }

        @Nullable public static DecorationType fromId(String id) {
            for (DecorationType value : values()) if (value.id().equals(id)) return value;
            return null;
        }

        /**
         * Sets bit x of row y where inside(x, y) holds: the same row layout as the frame mask, but
         * 16 wide.
         */
        public int[] mask() {
            int[] rows = new int[SPRITE_SIZE];
            for (int y = 0; y < SPRITE_SIZE; y++) for (int x = 0; x < SPRITE_SIZE; x++) {
                if (inside(x, y)) rows[y] |= 1 << x;
            }
            return rows;
        }

        /**
         * Returns opaque ARGB, or 0 (fully transparent) outside the shape. Some types first swap
         * the base colour in detail areas. The pixel is then scaled by 0.65 if any 4-neighbour is
         * outside, 1.14 if x + y < 15, otherwise 1, with each channel clamped to 255. Example: an
         * inner LEAF pixel at (6, 6) gives red 93 * 1.14 = 106, green 151 * 1.14 = 172, blue 62 *
         * 1.14 = 70, i.e. 0xFF6AAC46.
         */
        public int colorAt(int x, int y) {
            if (!inside(x, y)) return 0;
            int rgb = color;
            if (this == FLOWER && circle(x, y, 7.5, 7.5, 2)) rgb = 0xE6BD4B;
            if (this == MUSHROOM && y >= 10) rgb = 0xE7D9AE;
            if (this == MUSHROOM && y < 9 && (x + y * 3) % 7 < 2) rgb = 0xEFE5CA;
            if (this == ACORN && y < 6) rgb = 0x5B432B;
            if (this == BERRY && y < 5) rgb = 0x5D973E;
            if (this == BUTTERFLY && x >= 7 && x <= 8) rgb = 0x55402E;
            if (this == BIRD && x >= 10 && y <= 6 && x <= 11) rgb = 0x24362C;
            // Neighbours off the sprite count as outside, so any drawn pixel on the border of the
            // 16x16 area is darkened.
            boolean edge = !inside(x - 1, y) || !inside(x + 1, y)
                    || !inside(x, y - 1) || !inside(x, y + 1);
            float shade = edge ? .65f : x + y < SPRITE_SIZE - 1 ? 1.14f : 1f;
            int red = Math.min(255, (int) ((rgb >> 16 & 255) * shade));
            int green = Math.min(255, (int) ((rgb >> 8 & 255) * shade));
            int blue = Math.min(255, (int) ((rgb & 255) * shade));
            return 0xFF000000 | red << 16 | green << 8 | blue;
        }

        /**
         * Out-of-range coordinates return false before the switch, which lets colorAt probe
         * neighbours without its own bounds checks. Coordinates are centred on 7.5 and scaled by
         * 7.
         */
        private boolean inside(int x, int y) {
            if (x < 0 || x >= SPRITE_SIZE || y < 0 || y >= SPRITE_SIZE) return false;
            double nx = (x - 7.5) / 7.0, ny = (y - 7.5) / 7.0;
            return switch (this) {
                // LEAF and FEATHER are ellipses along the top-left to bottom-right diagonal, plus
                // a one-pixel stem on x == y in the lower right; FEATHER is narrower.
                case LEAF -> square((nx + ny) / 1.6) + square((nx - ny) / .58) <= 1 || x == y && x >= 8;
                case FEATHER -> square((nx + ny) / 1.55) + square((nx - ny) / .48) <= 1 || x == y && x >= 7;
                case FLOWER -> circle(x, y, 7.5, 7.5, 2.2) || circle(x, y, 7.5, 3.5, 3)
                        || circle(x, y, 11.3, 6.5, 3) || circle(x, y, 10, 11, 3)
                        || circle(x, y, 5, 11, 3) || circle(x, y, 3.7, 6.5, 3);
                // A polar outline with radius 0.6 ± 0.3 and five lobes; the π/2 shift puts one
                // point straight up.
                case STAR -> Math.hypot(nx, ny) <= .6 + .3 * Math.cos(5 * (Math.atan2(ny, nx) + Math.PI / 2));
                case HEART -> {
                    double hx = nx * 1.25, hy = -ny * 1.25;
                    double value = hx * hx + hy * hy - 1;
                    yield value * value * value - hx * hx * hy * hy * hy <= 0;
                }
                // A disc cut off below row 12 and narrowed toward the bottom.
                case SHELL -> circle(x, y, 7.5, 8, 6.5) && y <= 12
                        && Math.abs(x - 7.5) <= Math.max(2, 14 - y);
                case BUTTERFLY -> ellipse(x, y, 4.5, 5, 3.5, 4)
                        || ellipse(x, y, 10.5, 5, 3.5, 4)
                        || ellipse(x, y, 5, 11, 3, 3)
                        || ellipse(x, y, 10, 11, 3, 3)
                        || x >= 7 && x <= 8 && y >= 3 && y <= 13;
                case MUSHROOM -> ellipse(x, y, 7.5, 8, 6.5, 6) && y <= 9
                        || x >= 6 && x <= 9 && y >= 8 && y <= 14;
                case ACORN -> ellipse(x, y, 7.5, 8, 4.5, 6)
                        || y >= 4 && y <= 6 && x >= 2 && x <= 13
                        || x == 8 && y >= 0 && y <= 3;
                case BERRY -> circle(x, y, 5, 7, 3.5) || circle(x, y, 10, 7, 3.5)
                        || circle(x, y, 7.5, 11, 3.5) || y >= 2 && y <= 4 && x >= 5 && x <= 10;
                // A disc minus an offset disc, which leaves a crescent.
                case MOON -> circle(x, y, 7.5, 7.5, 6.5) && !circle(x, y, 10.5, 5, 5.8);
                case BIRD -> ellipse(x, y, 6.5, 9, 5, 3.5) || circle(x, y, 10.5, 5.5, 3)
                        || x >= 12 && y >= 5 && y <= 6
                        || x <= 3 && y >= 8 && y <= 11 || x == 6 && y >= 11 && y <= 14
                        || x == 9 && y >= 11 && y <= 14;
            };
        }

        private static double square(double x) { return x * x; }

        /**
         * Both helpers use inclusive comparisons, so points exactly on the outline count as
         * inside.
         */
        private static boolean circle(double x, double y, double cx, double cy, double r) {
            return square(x - cx) + square(y - cy) <= r * r;
        }

        private static boolean ellipse(double x, double y, double cx, double cy, double rx, double ry) {
            return square((x - cx) / rx) + square((y - cy) / ry) <= 1;
        }
    }

    /** The frame body material palette. */
    public enum Wood { OAK(Items.f_42647_, "oak_planks"), SPRUCE(Items.f_42700_, "spruce_planks"),
        BIRCH(Items.f_42753_, "birch_planks"), JUNGLE(Items.f_42794_, "jungle_planks"),
        ACACIA(Items.f_42795_, "acacia_planks"), DARK_OAK(Items.f_42796_, "dark_oak_planks"),
        MANGROVE(Items.f_220174_, "mangrove_planks"), CHERRY(Items.f_271154_, "cherry_planks"),
        BAMBOO(Items.f_243694_, "bamboo_planks"), CRIMSON(Items.f_42797_, "crimson_planks"),
        WARPED(Items.f_42798_, "warped_planks"), STONE(Items.f_41905_, "stone"),
        ANDESITE(Items.f_42170_, "andesite"), DIORITE(Items.f_42064_, "diorite"),
        GRANITE(Items.f_41958_, "granite"), DEEPSLATE(Items.f_151034_, "deepslate"),
        BLACKSTONE(Items.f_42755_, "blackstone"), BRICKS(Items.f_41995_, "bricks"),
        STONE_BRICKS(Items.f_42018_, "stone_bricks"), QUARTZ(Items.f_42157_, "quartz_block_side"),
        PRISMARINE(Items.f_42192_, "prismarine"), END_STONE(Items.f_42102_, "end_stone"),
        SANDSTONE(Items.f_41856_, "sandstone"), IRON(Items.f_41913_, "iron_block"),
        GOLD(Items.f_41912_, "gold_block"), COPPER(Items.f_151000_, "copper_block"),
        AMETHYST(Items.f_150998_, "amethyst_block"), WHITE_CONCRETE(Items.f_42246_, "white_concrete"),
        ORANGE_CONCRETE(Items.f_42247_, "orange_concrete"), MAGENTA_CONCRETE(Items.f_42248_, "magenta_concrete"),
        LIGHT_BLUE_CONCRETE(Items.f_42249_, "light_blue_concrete"), YELLOW_CONCRETE(Items.f_42303_, "yellow_concrete"),
        LIME_CONCRETE(Items.f_42304_, "lime_concrete"), PINK_CONCRETE(Items.f_42305_, "pink_concrete"),
        GRAY_CONCRETE(Items.f_42306_, "gray_concrete"), LIGHT_GRAY_CONCRETE(Items.f_42307_, "light_gray_concrete"),
        CYAN_CONCRETE(Items.f_42308_, "cyan_concrete"), PURPLE_CONCRETE(Items.f_42309_, "purple_concrete"),
        BLUE_CONCRETE(Items.f_42310_, "blue_concrete"), BROWN_CONCRETE(Items.f_42311_, "brown_concrete"),
        GREEN_CONCRETE(Items.f_42312_, "green_concrete"), RED_CONCRETE(Items.f_42313_, "red_concrete"),
        BLACK_CONCRETE(Items.f_42314_, "black_concrete");
        /**
         * The texture is kept as a full minecraft:textures/block path built once in the
         * constructor.
         */
        private final Item item; private final String texture;
        Wood(Item item, String texture) { this.item = item; this.texture = "minecraft:textures/block/" + texture + ".png"; }
        public String id() { return name().toLowerCase(Locale.ROOT); }
        public String texturePath() { return texture; }
        public Item materialItem() { return item; }
        @Nullable public static Wood fromId(String id) { for (Wood value : values()) if (value.id().equals(id)) return value; return null; }
        /**
         * Returns the first constant whose item matches the stack, or null.
         */
        @Nullable public static Wood fromItem(ItemStack stack) {
            for (Wood value : values()) if (stack.m_150930_(value.item)) return value; return null;
        }
    }

    /**
     * NONE has no item and no texture. fromItem skips it, so fromItem never returns NONE.
     */
    public enum Trim { NONE(null), COPPER(Items.f_151052_), IRON(Items.f_42416_), GOLD(Items.f_42417_),
        QUARTZ(Items.f_42692_), AMETHYST(Items.f_151049_);
        private final Item item; Trim(@Nullable Item item) { this.item = item; }
        public String id() { return name().toLowerCase(Locale.ROOT); }
        @Nullable public Item materialItem() { return item; }
        @Nullable public String texturePath() { return switch (this) {
            case NONE -> null; case COPPER -> "minecraft:textures/block/copper_block.png";
            case IRON -> "minecraft:textures/block/iron_block.png";
            case GOLD -> "minecraft:textures/block/gold_block.png";
            case QUARTZ -> "minecraft:textures/block/quartz_block_side.png";
            case AMETHYST -> "minecraft:textures/block/amethyst_block.png"; }; }
        @Nullable public static Trim fromId(String id) { for (Trim value : values()) if (value.id().equals(id)) return value; return null; }
        @Nullable public static Trim fromItem(ItemStack stack) {
            for (Trim value : values()) if (value.item != null && stack.m_150930_(value.item)) return value; return null;
        }
    }

    /**
     * NONE has no item; materialId maps it to minecraft:paper instead of doing a registry lookup.
     */
    public enum Mat { NONE(null), PAPER(Items.f_42516_), WHITE_WOOL(Items.f_41870_),
        ORANGE_WOOL(Items.f_41871_), MAGENTA_WOOL(Items.f_41872_), LIGHT_BLUE_WOOL(Items.f_41873_),
        YELLOW_WOOL(Items.f_41874_), LIME_WOOL(Items.f_41875_), PINK_WOOL(Items.f_41876_),
        GRAY_WOOL(Items.f_41877_), LIGHT_GRAY_WOOL(Items.f_41878_), CYAN_WOOL(Items.f_41932_),
        PURPLE_WOOL(Items.f_41933_), BLUE_WOOL(Items.f_41934_), BROWN_WOOL(Items.f_41935_),
        GREEN_WOOL(Items.f_41936_), RED_WOOL(Items.f_41937_), BLACK_WOOL(Items.f_41938_);
        private final Item item; Mat(@Nullable Item item) { this.item = item; }
        public String id() { return name().toLowerCase(Locale.ROOT); }
        @Nullable public Item materialItem() { return item; }
        @Nullable public static Mat fromId(String id) { for (Mat value : values()) if (value.id().equals(id)) return value; return null; }
    }

    /**
     * Stored by id in tags and by ordinal in the byte stream.
     */
    public enum PhotoFit { CONTAIN, COVER; public String id() { return name().toLowerCase(Locale.ROOT); }
        @Nullable public static PhotoFit fromId(String id) { for (PhotoFit value : values()) if (value.id().equals(id)) return value; return null; } }

    /**
     * Maps the style's shape: ROUND to CIRCLE, ARCH to ARCH, anything else to RECTANGLE. SPRUCE
     * and BIRCH keep their wood and other materials become OAK; only COPPER adds a trim. The
     * sixteen-argument constructor turns the style's ornament into decorations on all four
     * corners.
     */
    public static FrameDesign fromStyle(PhotographFrameStyle style) {
        Template shape = switch (style.shape()) { case ROUND -> Template.CIRCLE;
            case ARCH -> Template.ARCH; default -> Template.RECTANGLE; };
        Wood woodType = switch (style.material()) { case SPRUCE -> Wood.SPRUCE;
            case BIRCH -> Wood.BIRCH; default -> Wood.OAK; };
        return new FrameDesign(style.shape().widthPixels(), style.shape().heightPixels(), shape,
                templateMask(shape), woodType, style.material() == PhotographFrameStyle.Material.COPPER
                ? Trim.COPPER : Trim.NONE, Mat.NONE, style.ornament(), 0b1111, 2, 1,
                PhotoFit.CONTAIN, 100, 0, 0, 0);
    }

    /**
     * Each enum setter copies the design and then resets only the matching material id from the
     * new enum value. A custom id set through withFrameMaterial, withTrimMaterial or
     * withLiningMaterial is therefore overwritten by the next setter for the same slot.
     */
    public FrameDesign withWood(Wood value) { return copy(widthPixels, heightPixels, template, mask,
            value, trim, mat, ornament, corners, borderCells, depthPixels, fit,
            zoomPercent, offsetX, offsetY, rotation)
            .withFrameMaterial(materialId(value)); }
    public FrameDesign withTrim(Trim value) { return copy(widthPixels, heightPixels, template, mask, wood,
            value, mat, ornament, corners, borderCells, depthPixels, fit,
            zoomPercent, offsetX, offsetY, rotation)
            .withTrimMaterial(materialId(value)); }
    public FrameDesign withMat(Mat value) { return copy(widthPixels, heightPixels, template, mask, wood,
            trim, value, ornament, corners, borderCells, depthPixels, fit,
            zoomPercent, offsetX, offsetY, rotation)
            .withLiningMaterial(materialId(value)); }
    /**
     * NONE clears every decoration, not just the ornament ones. Otherwise one decoration at (500,
     * 150), size 20, is appended. If an equal one is already present or 16 exist, the same
     * instance is returned.
     */
    public FrameDesign withOrnament(PhotographFrameStyle.Ornament value) {
        if (value == PhotographFrameStyle.Ornament.NONE) return withDecorations(List.of());
        Decoration added = new Decoration(value == PhotographFrameStyle.Ornament.LEAVES
                ? DecorationType.LEAF : DecorationType.FEATHER, 500, 150, 20, 0, false);
        if (decorations.contains(added) || decorations.size() >= MAX_DECORATIONS) return this;
        List<Decoration> next = new ArrayList<>(decorations); next.add(added); return withDecorations(next);
    }
    /**
     * The new size goes through the constructor checks, so values outside 0..512 throw
     * IllegalArgumentException.
     */
    public FrameDesign withSize(int width, int height) {
        return copy(width, height, template, mask, wood, trim, mat, ornament, corners,
                borderCells, depthPixels, fit, zoomPercent, offsetX, offsetY, rotation);
    }
    /**
     * Replaces the mask with the template's mask, discarding any custom cell edits.
     */
    public FrameDesign withTemplate(Template value) {
        return copy(widthPixels, heightPixels, value, templateMask(value), wood, trim, mat, ornament,
                corners, borderCells, depthPixels, fit, zoomPercent, offsetX, offsetY, rotation);
    }
    /**
     * Sets ornament to NONE, so the ornament field no longer describes the decorations. The list
     * is validated and copied by the constructor.
     */
    public FrameDesign withDecorations(List<Decoration> points) {
        return new FrameDesign(widthPixels, heightPixels, template, mask, wood, trim, mat,
                PhotographFrameStyle.Ornament.NONE, corners, borderCells, depthPixels, fit,
                zoomPercent, offsetX, offsetY, rotation, points, frameMaterial, trimMaterial,
                liningMaterial);
    }
    /**
     * Keeps the current decorations and material ids; only the sixteen listed fields change.
     */
    private FrameDesign copy(int width, int height, Template template, int[] mask, Wood wood,
            Trim trim, Mat mat, PhotographFrameStyle.Ornament ornament,
            int corners, int border, int depth, PhotoFit fit, int zoom,
            int offsetX, int offsetY, int rotation) {
        return new FrameDesign(width, height, template, mask, wood, trim, mat, ornament,
                corners, border, depth, fit, zoom, offsetX, offsetY, rotation,
                decorations, frameMaterial, trimMaterial, liningMaterial);
    }

    /**
     * Compares mask contents and every other field, in step with hashCode.
     */
    @Override public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FrameDesign value)) return false;
        return widthPixels == value.widthPixels && heightPixels == value.heightPixels
                && template == value.template && Arrays.equals(mask, value.mask)
                && wood == value.wood && trim == value.trim && mat == value.mat
                && ornament == value.ornament
                && corners == value.corners && borderCells == value.borderCells
                && depthPixels == value.depthPixels && fit == value.fit
                && zoomPercent == value.zoomPercent
                && offsetX == value.offsetX && offsetY == value.offsetY
                && rotation == value.rotation && decorations.equals(value.decorations)
                && frameMaterial.equals(value.frameMaterial)
                && trimMaterial.equals(value.trimMaterial)
                && liningMaterial.equals(value.liningMaterial);
    }
    /**
     * The mask is hashed by contents and added separately because Objects.hash would hash the
     * array reference.
     */
    @Override public int hashCode() {
        return 31 * Objects.hash(widthPixels, heightPixels, template, wood, trim, mat,
                ornament, corners, borderCells, depthPixels, fit, zoomPercent,
                offsetX, offsetY, rotation, decorations, frameMaterial,
                trimMaterial, liningMaterial) + Arrays.hashCode(mask);
    }

    /**
     * Size 0 in either direction is a valid design but has no area.
     */
    public boolean hasArea() { return widthPixels > 0 && heightPixels > 0; }

    public FrameDesign withFrameMaterial(ResourceLocation id) {
        return withMaterials(id, trimMaterial, liningMaterial);
    }

    public FrameDesign withTrimMaterial(ResourceLocation id) {
        return withMaterials(frameMaterial, id, liningMaterial);
    }

    public FrameDesign withLiningMaterial(ResourceLocation id) {
        return withMaterials(frameMaterial, trimMaterial, id);
    }

    /**
     * Inside this method, trim is the id parameter, so this.trim is used to keep the Trim enum
     * while the parameter goes to trimMaterial.
     */
    private FrameDesign withMaterials(ResourceLocation frame, ResourceLocation trim,
            ResourceLocation lining) {
        return new FrameDesign(widthPixels, heightPixels, template, mask, wood, this.trim,
                mat, ornament, corners, borderCells, depthPixels, fit, zoomPercent,
                offsetX, offsetY, rotation, decorations, frame, trim, lining);
    }

    /**
     * The frame material must be a registered block item. Trim may also be minecraft:air and
     * lining may be minecraft:paper, the ids materialId gives for Trim.NONE and Mat.NONE. Every
     * decoration item id must pass the registry check and must not resolve to Items.f_41852_. An
     * empty decoration list passes.
     */
    public boolean hasAvailableMaterials() {
        if (!isBlockMaterial(frameMaterial) || !(trimMaterial.equals(
                new ResourceLocation("minecraft", "air")) || isBlockMaterial(trimMaterial))
                || !(liningMaterial.equals(new ResourceLocation("minecraft", "paper"))
                || isBlockMaterial(liningMaterial))) return false;
        for (Decoration point : decorations) {
            if (!BuiltInRegistries.f_257033_.m_7804_(point.itemId)
                    || BuiltInRegistries.f_257033_.m_7745_(point.itemId) == Items.f_41852_) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when the id passes the registry check and resolves to a BlockItem.
     */
    public static boolean isBlockMaterial(ResourceLocation id) {
        return BuiltInRegistries.f_257033_.m_7804_(id)
                && BuiltInRegistries.f_257033_.m_7745_(id) instanceof BlockItem;
    }

    private static ResourceLocation materialId(Wood wood) {
        return BuiltInRegistries.f_257033_.m_7981_(wood.materialItem());
    }

    /**
     * Uses fixed ids rather than looking up the enum's item; QUARTZ maps to quartz_block.
     */
    private static ResourceLocation materialId(Trim trim) {
        return new ResourceLocation("minecraft", switch (trim) {
            case NONE -> "air"; case COPPER -> "copper_block"; case IRON -> "iron_block";
            case GOLD -> "gold_block"; case QUARTZ -> "quartz_block";
            case AMETHYST -> "amethyst_block"; });
    }

    private static ResourceLocation materialId(Mat mat) {
        return mat == Mat.NONE ? new ResourceLocation("minecraft", "paper")
                : BuiltInRegistries.f_257033_.m_7981_(mat.materialItem());
    }

    /**
     * Ties each type to one item id in the minecraft namespace. Readers use it when older data
     * carries no item id.
     */
    public static ResourceLocation legacyDecorationItem(DecorationType type) {
        return new ResourceLocation("minecraft", switch (type) { case LEAF -> "oak_leaves";
            case FEATHER -> "feather"; case FLOWER -> "poppy"; case STAR -> "nether_star";
            case HEART -> "heart_of_the_sea"; case SHELL -> "nautilus_shell";
            case BUTTERFLY -> "elytra"; case MUSHROOM -> "red_mushroom";
            case ACORN -> "oak_sapling"; case BERRY -> "sweet_berries"; case MOON -> "clock";
            case BIRD -> "egg"; });
    }

    /**
     * Rejects null, empty and over-long strings before parsing. A string that m_135820_ returns
     * null for is rejected as well.
     */
    private static ResourceLocation resourceId(String value) {
        if (value == null || value.isEmpty() || value.length() > MAX_RESOURCE_ID_LENGTH) {
            throw new IllegalArgumentException("Invalid frame resource ID length");
        }
        ResourceLocation id = ResourceLocation.m_135820_(value);
        if (id == null) throw new IllegalArgumentException("Invalid frame resource ID");
        return id;
    }

    /**
     * Checks only for null and for the string length.
     */
    private static void validateResourceId(ResourceLocation id) {
        if (id == null || id.toString().length() > MAX_RESOURCE_ID_LENGTH) {
            throw new IllegalArgumentException("Invalid frame resource ID");
        }
    }

    @Nullable private static PhotographFrameStyle.Ornament ornamentFromId(String id) {
        for (PhotographFrameStyle.Ornament value : PhotographFrameStyle.Ornament.values()) {
            if (value.id().equals(id)) return value;
        }
        return null;
    }

    /**
     * Field order here must match readFrom exactly. Enums are written as ordinal bytes, so adding
     * or reordering constants changes what stored bytes mean. Offsets of -100..100 fit in a signed
     * byte and are read back signed; zoom up to 300 needs a short; the mask is 32 ints.
     */
    public void writeTo(FriendlyByteBuf buffer) {
        buffer.writeByte(VERSION); buffer.writeShort(widthPixels); buffer.writeShort(heightPixels);
        buffer.writeByte(template.ordinal());
        for (int row : mask) buffer.writeInt(row);
        buffer.writeByte(wood.ordinal()); buffer.writeByte(trim.ordinal()); buffer.writeByte(mat.ordinal());
        buffer.writeByte(ornament.ordinal());
        buffer.writeByte(corners); buffer.writeByte(borderCells); buffer.writeByte(depthPixels);
        buffer.writeByte(fit.ordinal()); buffer.writeShort(zoomPercent);
        buffer.writeByte(offsetX); buffer.writeByte(offsetY); buffer.writeByte(rotation);
        buffer.m_130072_(frameMaterial.toString(), MAX_RESOURCE_ID_LENGTH);
        buffer.m_130072_(trimMaterial.toString(), MAX_RESOURCE_ID_LENGTH);
        buffer.m_130072_(liningMaterial.toString(), MAX_RESOURCE_ID_LENGTH);
        // A count byte precedes the decorations. Each one carries its type ordinal, x and y as
        // shorts (0..1000), size, rotation, locked flag and item id string.
        buffer.writeByte(decorations.size());
        for (Decoration decoration : decorations) {
            buffer.writeByte(decoration.type.ordinal()); buffer.writeShort(decoration.x);
            buffer.writeShort(decoration.y); buffer.writeByte(decoration.size);
            buffer.writeByte(decoration.rotation); buffer.writeBoolean(decoration.locked);
            buffer.m_130072_(decoration.itemId.toString(), MAX_RESOURCE_ID_LENGTH);
        }
    }

    /**
     * Mirrors writeTo for format 3. Formats 1 and 2 read width and height as single bytes and
     * derive the material ids from enum ordinals. Format 1 has no decoration section and rebuilds
     * decorations from ornament and corners; format 2 decorations carry no item string.
     * Out-of-range ordinals and reads past the end of the buffer throw IndexOutOfBoundsException,
     * limit violations throw IllegalArgumentException, and each yields null.
     */
    @Nullable public static FrameDesign readFrom(FriendlyByteBuf buffer) {
        try {
        int version = buffer.readUnsignedByte();
        if (version < 1 || version > VERSION) return null;
        int width = version >= VERSION ? buffer.readUnsignedShort() : buffer.readUnsignedByte();
        int height = version >= VERSION ? buffer.readUnsignedShort() : buffer.readUnsignedByte();
        int shape = buffer.readUnsignedByte(); int[] rows = new int[GRID];
        for (int i = 0; i < GRID; i++) rows[i] = buffer.readInt();
        int wood = buffer.readUnsignedByte(), trim = buffer.readUnsignedByte(), mat = buffer.readUnsignedByte();
        int ornament = buffer.readUnsignedByte(),
                corners = buffer.readUnsignedByte(), border = buffer.readUnsignedByte();
        int depth = buffer.readUnsignedByte(), fit = buffer.readUnsignedByte(),
                zoom = buffer.readUnsignedShort(),
                offsetX = buffer.readByte(), offsetY = buffer.readByte(),
                rotation = buffer.readUnsignedByte();
        ResourceLocation frameMaterial = version >= VERSION
                ? resourceId(buffer.m_130136_(MAX_RESOURCE_ID_LENGTH))
                : materialId(Wood.values()[wood]);
        ResourceLocation trimMaterial = version >= VERSION
                ? resourceId(buffer.m_130136_(MAX_RESOURCE_ID_LENGTH))
                : materialId(Trim.values()[trim]);
        ResourceLocation liningMaterial = version >= VERSION
                ? resourceId(buffer.m_130136_(MAX_RESOURCE_ID_LENGTH))
                : materialId(Mat.values()[mat]);
        List<Decoration> decorations;
        if (version != 1) {
            int count = buffer.readUnsignedByte();
            // A count over 16 rejects the design before any entry is read.
            if (count > MAX_DECORATIONS) return null;
            List<Decoration> points = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int type = buffer.readUnsignedByte(), x = buffer.readUnsignedShort(),
                        y = buffer.readUnsignedShort(), size = buffer.readUnsignedByte(),
                        turn = buffer.readUnsignedByte(), locked = buffer.readUnsignedByte();
                // Only 0 and 1 are accepted for the locked byte; any other value rejects the whole
                // design.
                if (locked > 1) return null;
                ResourceLocation item = version >= VERSION
                        ? resourceId(buffer.m_130136_(MAX_RESOURCE_ID_LENGTH))
                        : legacyDecorationItem(DecorationType.values()[type]);
                points.add(new Decoration(DecorationType.values()[type], x, y, size, turn, locked == 1, item));
            }
            decorations = points;
        } else {
            decorations = legacyDecorations(
                    PhotographFrameStyle.Ornament.values()[ornament], corners);
        }
        return new FrameDesign(width, height,
                Template.values()[shape], rows, Wood.values()[wood], Trim.values()[trim],
                Mat.values()[mat], PhotographFrameStyle.Ornament.values()[ornament], corners, border, depth,
                PhotoFit.values()[fit], zoom, offsetX, offsetY, rotation, decorations,
                frameMaterial, trimMaterial, liningMaterial);
        } catch (IllegalArgumentException | IndexOutOfBoundsException
                | DecoderException exception) { return null; }
    }
}
