// Stand-in for Minecraft's Screen base: its widgets, the focused one, and the mouse and key input handed to them, with only
// the members this mod calls.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    /** renderables */
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    @Nullable private GuiEventListener focused;
    private boolean dragging;

    protected Screen(final Component title) {
        this.f_96539_ = title;
    }

    /** init: sets the client and size, clears the widgets, then runs the screen's own init */
    public void m_6575_(final Minecraft minecraft, final int width, final int height) {
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.f_96547_ = minecraft.f_91062_;
        this.m_169413_();
        this.m_7856_();
    }

    /** addRenderableWidget */
    protected <T extends GuiEventListener & Renderable> T m_142416_(final T widget) {
        this.f_169369_.add(widget);
        this.children.add(widget);
        return widget;
    }

    /** clearWidgets */
    protected void m_169413_() {
        this.f_169369_.clear();
        this.children.clear();
        this.m_7522_(null);
    }

    /** children */
    public List<? extends GuiEventListener> m_6702_() { return this.children; }

    /** getFocused */
    @Nullable
    public GuiEventListener m_7222_() { return this.focused; }

    /** setFocused: the old focus loses it, the new one gains it */
    public void m_7522_(@Nullable final GuiEventListener listener) {
        if (this.focused != null) this.focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        this.focused = listener;
    }

    /** setInitialFocus */
    protected void m_264313_(final GuiEventListener listener) { this.m_7522_(listener); }

    /** setDragging */
    public void m_7897_(final boolean dragging) { this.dragging = dragging; }

    /** render: draws the widgets */
    public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        for (final Renderable renderable : List.copyOf(this.f_169369_)) renderable.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground */
    public void m_280273_(final GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xC0101010);
    }

    /** mouseClicked: the first widget that takes the click gets the focus (and the drag, for the left button) */
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        for (final GuiEventListener child : List.copyOf(this.children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                this.m_7522_(child);
                if (button == 0) this.m_7897_(true);
                return true;
            }
        }
        return false;
    }

    /** mouseDragged: to the focused widget while the left button drags */
    public boolean m_7979_(final double mouseX, final double mouseY, final int button, final double dragX, final double dragY) {
        return this.focused != null && this.dragging && button == 0 && this.focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseReleased */
    public boolean m_6348_(final double mouseX, final double mouseY, final int button) {
        this.m_7897_(false);
        for (final GuiEventListener child : List.copyOf(this.children)) child.m_6348_(mouseX, mouseY, button);
        return false;
    }

    /** mouseScrolled: to the widget under the cursor */
    public boolean m_6050_(final double mouseX, final double mouseY, final double delta) {
        for (final GuiEventListener child : List.copyOf(this.children)) {
            if (child.m_5953_(mouseX, mouseY)) return child.m_6050_(mouseX, mouseY, delta);
        }
        return false;
    }

    /** mouseMoved */
    public void m_94757_(final double mouseX, final double mouseY) {
    }

    /** keyPressed: escape closes the screen, other keys go to the focused widget */
    public boolean m_7933_(final int key, final int scanCode, final int modifiers) {
        if (key == 256) {
            this.m_7379_();
            return true;
        }
        return this.focused != null && this.focused.m_7933_(key, scanCode, modifiers);
    }

    /** charTyped: to the focused widget */
    public boolean m_5534_(final char character, final int modifiers) {
        return this.focused != null && this.focused.m_5534_(character, modifiers);
    }

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** hasShiftDown: either shift key held */
    public static boolean m_96638_() { return InputConstants.isKeyHeld(340) || InputConstants.isKeyHeld(344); }

    /** init */
    protected void m_7856_() {
    }

    /** tick */
    public void m_86600_() {
    }

    /** onClose */
    public void m_7379_() {
        this.f_96541_.m_91152_(null);
    }

    /** removed */
    public void m_7861_() {
    }
}
