// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu (the client's copy of it), with only the members
// this mod calls.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;
    /** menu */
    protected final T f_97732_;
    /** playerInventoryTitle */
    protected final Component f_169604_;
    /** hoveredSlot: no slot is hovered here */
    @Nullable protected Slot f_97734_;

    public AbstractContainerScreen(final T menu, final Inventory inventory, final Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
    }

    /** init: centres the image */
    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    /** getMenu */
    public T m_6262_() { return this.f_97732_; }

    /** render: the background, the widgets, then the labels at the image's corner */
    @Override
    public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        this.m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(this.f_97735_, this.f_97736_, 0.0F);
        this.m_280003_(graphics, mouseX - this.f_97735_, mouseY - this.f_97736_);
        graphics.m_280168_().m_85849_();
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels */
    protected void m_280003_(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0x404040, false);
    }

    /** renderTooltip: the hovered slot's item */
    protected void m_280072_(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        if (this.f_97734_ != null && this.f_97734_.m_6657_()) graphics.m_280153_(this.f_96547_, this.f_97734_.m_7993_(), mouseX, mouseY);
    }

    /** tick: the menu's screen ticks while its player lives, else the container closes */
    @Override
    public void m_86600_() {
        super.m_86600_();
        if (this.f_96541_.f_91074_.m_6084_() && !this.f_96541_.f_91074_.m_213877_()) this.m_181908_();
        else this.f_96541_.f_91074_.m_6915_();
    }

    /** containerTick */
    protected void m_181908_() {
    }

    /** keyPressed: escape or the inventory key closes the container */
    @Override
    public boolean m_7933_(final int key, final int scanCode, final int modifiers) {
        if (super.m_7933_(key, scanCode, modifiers)) return true;
        if (this.f_96541_.f_91066_.f_92092_.m_90832_(key, scanCode)) {
            this.m_7379_();
            return true;
        }
        return false;
    }

    /** onClose: the player closes the container, then the screen closes */
    @Override
    public void m_7379_() {
        this.f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    /** removed */
    @Override
    public void m_7861_() {
        if (this.f_96541_.f_91074_ != null) this.f_97732_.m_6877_(this.f_96541_.f_91074_);
    }

    /** isPauseScreen */
    @Override
    public boolean m_7043_() { return false; }
}
