// Stand-in for Minecraft's AbstractWidget: a box on a screen taking clicks, drags and keys, with only the members this mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener, Renderable {
    /** width */
    protected int f_93618_;
    /** height */
    protected int f_93619_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private int x;
    private int y;
    private Component message;
    private boolean focused;
    private boolean hovered;

    public AbstractWidget(final int x, final int y, final int width, final int height, final Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** render: draws the widget when it is visible. */
    public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        if (!this.f_93624_) return;
        this.hovered = this.clicked(mouseX, mouseY);
        this.m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** updateWidgetNarration */
    protected abstract void m_168797_(NarrationElementOutput narration);

    /** defaultButtonNarrationText */
    protected void m_168802_(final NarrationElementOutput narration) {
    }

    /** onClick */
    public void m_5716_(final double mouseX, final double mouseY) {
    }

    /** onDrag */
    protected void m_7212_(final double mouseX, final double mouseY, final double dragX, final double dragY) {
    }

    /** onRelease */
    public void m_7691_(final double mouseX, final double mouseY) {
    }

    /** mouseClicked: a left click inside an active, visible widget clicks it. */
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        if (!this.f_93623_ || !this.f_93624_ || button != 0 || !this.clicked(mouseX, mouseY)) return false;
        this.m_5716_(mouseX, mouseY);
        return true;
    }

    /** mouseDragged */
    public boolean m_7979_(final double mouseX, final double mouseY, final int button, final double dragX, final double dragY) {
        if (button != 0) return false;
        this.m_7212_(mouseX, mouseY, dragX, dragY);
        return true;
    }

    /** mouseReleased */
    public boolean m_6348_(final double mouseX, final double mouseY, final int button) {
        if (button != 0) return false;
        this.m_7691_(mouseX, mouseY);
        return true;
    }

    /** keyPressed */
    public boolean m_7933_(final int key, final int scanCode, final int modifiers) { return false; }

    /** charTyped */
    public boolean m_5534_(final char character, final int modifiers) { return false; }

    /** setFocused */
    public void m_93692_(final boolean focused) { this.focused = focused; }

    /** isFocused */
    public boolean m_93696_() { return this.focused; }

    /** isMouseOver */
    public boolean m_5953_(final double mouseX, final double mouseY) { return this.f_93623_ && this.f_93624_ && this.clicked(mouseX, mouseY); }

    private boolean clicked(final double mouseX, final double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.f_93618_ && mouseY < this.y + this.f_93619_;
    }

    /** isHoveredOrFocused: the mouse was over it when it was last drawn, or it has the focus */
    public boolean m_198029_() { return this.hovered || this.focused; }

    /** setMessage */
    public void m_93666_(final Component message) { this.message = message; }

    /** getMessage */
    public Component m_6035_() { return this.message; }

    /** getX */
    public int m_252754_() { return this.x; }

    /** getY */
    public int m_252907_() { return this.y; }

    /** getWidth */
    public int m_5711_() { return this.f_93618_; }

    /** getHeight */
    public int m_93694_() { return this.f_93619_; }
}
