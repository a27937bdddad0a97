/*
 * Immutable frame style of a photograph item, made of a shape, a material and an ornament, each an
 * enum with a string id. read and write convert it to and from a "PhotoFrame" sub-tag of the
 * stack's NBT, keyed by those ids. The with methods derive changed copies, which the frame recipe
 * uses to swap shapes.
 */
package PelraNex.guaniao.content.camera;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public record PhotographFrameStyle(Shape shape, Material material, Ornament ornament) {
    public static final String TAG = "PhotoFrame";
    public static final PhotographFrameStyle DEFAULT = new PhotographFrameStyle(Shape.LEGACY, Material.OAK, Ornament.NONE);

    /**
     * Null parts become the defaults, so every instance has all three parts set; withShape(null),
     * for example, yields LEGACY.
     */
    public PhotographFrameStyle {
        shape = shape == null ? Shape.LEGACY : shape;
        material = material == null ? Material.OAK : material;
        ornament = ornament == null ? Ornament.NONE : ornament;
    }

    public static PhotographFrameStyle read(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG);
        // A stack with no frame tag, such as a freshly made photograph, reads as DEFAULT.
        if (tag == null) {
            return DEFAULT;
        }
        // Each id is resolved on its own, so an unrecognised shape falls back to LEGACY while a
        // valid material and ornament are kept.
        return new PhotographFrameStyle(
                Shape.fromId(tag.m_128461_("Shape")),
                Material.fromId(tag.m_128461_("Material")),
                Ornament.fromId(tag.m_128461_("Ornament"))
        );
    }

    public static void write(ItemStack stack, PhotographFrameStyle style) {
        // Empty stacks are skipped. Otherwise a new tag replaces the whole previous frame tag,
        // dropping any keys beyond these three.
        if (stack.m_41619_()) return;
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Shape", style.shape.id());
        tag.m_128359_("Material", style.material.id());
        tag.m_128359_("Ornament", style.ornament.id());
        // The stack's root tag is created if missing before the frame tag is stored under TAG.
        stack.m_41784_().m_128365_(TAG, tag);
    }

    public PhotographFrameStyle withShape(Shape shape) {
        return new PhotographFrameStyle(shape, this.material, this.ornament);
    }

    public PhotographFrameStyle withMaterial(Material material) {
        return new PhotographFrameStyle(this.shape, material, this.ornament);
    }

    public PhotographFrameStyle withOrnament(Ornament ornament) {
        return new PhotographFrameStyle(this.shape, this.material, ornament);
    }

    public enum Shape {
        /**
         * Sizes are in pixels, width then height. LARGE and ROUND share 32 by 32, so size alone
         * does not tell shapes apart.
         */
        LEGACY("legacy", 12, 12),
        SQUARE("square", 16, 16),
        LARGE("large", 32, 32),
        LANDSCAPE("landscape", 32, 16),
        PORTRAIT("portrait", 16, 32),
        ROUND("round", 32, 32),
        ARCH("arch", 16, 32);

        private final String id;
        private final int widthPixels;
        private final int heightPixels;

        Shape(String id, int widthPixels, int heightPixels) {
            this.id = id;
            this.widthPixels = widthPixels;
            this.heightPixels = heightPixels;
        }

        public String id() {
            return this.id;
        }

        public int widthPixels() {
            return this.widthPixels;
        }

        public int heightPixels() {
            return this.heightPixels;
        }

        /**
         * Linear scan over the constants; a null or unmatched id returns LEGACY rather than
         * failing.
         */
        public static Shape fromId(String id) {
            for (Shape value : values()) {
                if (value.id.equals(id)) {
                    return value;
                }
            }
            return LEGACY;
        }
    }

    public enum Material {
        OAK("oak"),
        SPRUCE("spruce"),
        BIRCH("birch"),
        COPPER("copper");

        private final String id;

        Material(String id) {
            this.id = id;
        }

        public String id() {
            return this.id;
        }

        /**
         * Unmatched ids fall back to OAK, the same as the record's default.
         */
        public static Material fromId(String id) {
            for (Material value : values()) {
                if (value.id.equals(id)) {
                    return value;
                }
            }
            return OAK;
        }
    }

    public enum Ornament {
        NONE("none"),
        LEAVES("leaves"),
        FEATHER("feather");

        private final String id;

        Ornament(String id) {
            this.id = id;
        }

        public String id() {
            return this.id;
        }

        /**
         * Unmatched ids fall back to NONE, the same as the record's default.
         */
        public static Ornament fromId(String id) {
            for (Ornament value : values()) {
                if (value.id.equals(id)) {
                    return value;
                }
            }
            return NONE;
        }
    }
}
