// Stand-in for Minecraft's SoundEvents, with only the vanilla sounds this mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** GENERIC_EAT */
    public static final SoundEvent f_11912_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "entity.generic.eat"));
    /** UI_CARTOGRAPHY_TABLE_TAKE_RESULT: a frame workbench finishing its work */
    public static final SoundEvent f_12494_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "ui.cartography_table.take_result"));

    private SoundEvents() {
    }
}
