// Stand-in for Minecraft's SoundEvents, with only the vanilla sounds this mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** GENERIC_EAT */
    public static final SoundEvent f_11912_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.generic.eat"));
    /** UI_CARTOGRAPHY_TABLE_TAKE_RESULT: a frame workbench finishing its work */
    public static final SoundEvent f_12494_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "ui.cartography_table.take_result"));
    /** BOOK_PAGE_TURN: a frame workbench's cutting and lining stages */
    public static final SoundEvent f_11713_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "item.book.page_turn"));
    /** UI_LOOM_TAKE_RESULT: a frame workbench's joining stages */
    public static final SoundEvent f_12635_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "ui.loom.take_result"));
    /** UI_BUTTON_CLICK, a registry holder */
    public static final Holder<SoundEvent> f_12490_ = Holder.m_205709_(SoundEvent.m_262824_(new ResourceLocation("minecraft", "ui.button.click")));
    /** ITEM_FRAME_ADD_ITEM */
    public static final SoundEvent f_12013_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.item_frame.add_item"));
    /** ITEM_FRAME_BREAK */
    public static final SoundEvent f_12014_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.item_frame.break"));
    /** ITEM_FRAME_PLACE */
    public static final SoundEvent f_12015_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.item_frame.place"));
    /** ITEM_FRAME_ROTATE_ITEM */
    public static final SoundEvent f_12017_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.item_frame.rotate_item"));
    /** SHEEP_SHEAR */
    public static final SoundEvent f_12344_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.sheep.shear"));

    private SoundEvents() {
    }
}
