// Stand-in for Minecraft's AbstractSliderButton: a widget holding a value from 0 to 1 set by clicking and dragging along it,
// with only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public abstract class AbstractSliderButton extends AbstractWidget {
    /** SLIDER_LOCATION */
    protected static final ResourceLocation f_263683_ = new ResourceLocation("textures/gui/slider.png");
    /** value */
    protected double f_93577_;

    public AbstractSliderButton(final int x, final int y, final int width, final int height, final Component message, final double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    /** getTextureY */
    protected int m_264355_() { return this.m_93696_() ? 20 : 0; }

    /** getHandleTextureY */
    protected int m_264270_() { return this.f_93623_ ? 60 : 40; }

    /** updateMessage */
    protected abstract void m_5695_();

    /** applyValue */
    protected abstract void m_5697_();

    /**
     * Only the mouse sets the value in this stub; Minecraft's slider can also be moved with the
     * arrow keys.
     */
    @Override
    public void m_5716_(final double mouseX, final double mouseY) { this.setValueFromMouse(mouseX); }

    @Override
    protected void m_7212_(final double mouseX, final double mouseY, final double dragX, final double dragY) { this.setValueFromMouse(mouseX); }

    private void setValueFromMouse(final double mouseX) {
        final double old = this.f_93577_;
        this.f_93577_ = Mth.m_14008_((mouseX - (this.m_252754_() + 4)) / (this.f_93618_ - 8), 0.0, 1.0);
        if (old != this.f_93577_) this.m_5697_();
        this.m_5695_();
    }

    @Override
    protected void m_168797_(final NarrationElementOutput narration) {
    }
}
