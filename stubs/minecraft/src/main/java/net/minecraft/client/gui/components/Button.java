// Stand-in for Minecraft's Button: a widget that runs its action when clicked, with only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(final int x, final int y, final int width, final int height, final Component message, final OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /**
     * The narration factory is dropped in this stub; Minecraft's button keeps it to build its
     * spoken label.
     */
    protected Button(final int x, final int y, final int width, final int height, final Component message, final OnPress onPress,
            final CreateNarration narration) {
        this(x, y, width, height, message, onPress);
    }

    /** builder */
    public static Builder m_253074_(final Component message, final OnPress onPress) { return new Builder(message, onPress); }

    /** onPress */
    public void m_5691_() { this.onPress.m_93750_(this); }

    /**
     * Only a mouse click presses it in this stub; Minecraft's button also presses on Enter or
     * Space while it is active and visible.
     */
    @Override
    public void m_5716_(final double mouseX, final double mouseY) { this.m_5691_(); }

    @Override
    protected void m_87963_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        graphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_,
                this.f_93623_ ? 0xFF6F6F6F : 0xFF2F2F2F);
        this.m_280139_(graphics, Minecraft.m_91087_().f_91062_, this.f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    /** renderString: the label, centred */
    public void m_280139_(final GuiGraphics graphics, final Font font, final int color) {
        // The label is centred once in this stub; Minecraft's button scrolls a label that is too
        // wide to fit.
        graphics.m_280137_(font, this.m_6035_().getString(), this.m_252754_() + this.f_93618_ / 2, this.m_252907_() + (this.f_93619_ - 8) / 2, color);
    }

    @Override
    protected void m_168797_(final NarrationElementOutput narration) {
    }

    @FunctionalInterface
    public interface OnPress {
        /** onPress */
        void m_93750_(Button button);
    }

    @FunctionalInterface
    public interface CreateNarration {
        /** createNarrationMessage */
        MutableComponent m_253695_(Supplier<MutableComponent> message);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(final Component message, final OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(final int x, final int y, final int width, final int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() { return new Button(this.x, this.y, this.width, this.height, this.message, this.onPress); }
    }
}
