// Stand-in for Minecraft's SoundEvents, with only the members this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** ITEM_FRAME_ADD_ITEM */
    public static final SoundEvent f_12013_ = register("entity.item_frame.add_item");
    /** ITEM_FRAME_BREAK */
    public static final SoundEvent f_12014_ = register("entity.item_frame.break");
    /** ITEM_FRAME_PLACE */
    public static final SoundEvent f_12015_ = register("entity.item_frame.place");
    /** ITEM_FRAME_ROTATE_ITEM */
    public static final SoundEvent f_12017_ = register("entity.item_frame.rotate_item");
    /** SHEEP_SHEAR */
    public static final SoundEvent f_12344_ = register("entity.sheep.shear");

    private SoundEvents() {
    }

    private static SoundEvent register(final String id) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", id));
    }
}
