// Stand-in for Minecraft's Screen base, with only the members this mod calls.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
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
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(final Component title) {
        this.f_96539_ = title;
    }

    /** init: sets the client and size, then runs the screen's own init */
    public void m_6575_(final Minecraft minecraft, final int width, final int height) {
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.f_96547_ = minecraft.f_91062_;
        this.widgets.clear();
        this.m_7856_();
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(final T widget) {
        this.widgets.add(widget);
        return widget;
    }

    /** render: draws the widgets */
    public void m_88315_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        for (final AbstractWidget widget : this.widgets) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** mouseClicked: the first widget under the cursor that takes the click */
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        for (final AbstractWidget widget : List.copyOf(this.widgets)) if (widget.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(final double mouseX, final double mouseY, final int button) {
        for (final AbstractWidget widget : List.copyOf(this.widgets)) widget.m_6348_(mouseX, mouseY, button);
        return false;
    }

    /** mouseScrolled */
    public boolean m_6050_(final double mouseX, final double mouseY, final double delta) { return false; }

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
