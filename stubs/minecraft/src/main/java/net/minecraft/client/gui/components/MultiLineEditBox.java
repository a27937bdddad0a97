// Stand-in for Minecraft's MultiLineEditBox: a text area taking typed lines up to a character limit, with only the
// members this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int characterLimit = Integer.MAX_VALUE;
    private Consumer<String> valueListener = value -> { };

    public MultiLineEditBox(final Font font, final int x, final int y, final int width, final int height, final Component placeholder,
            final Component message) {
        super(x, y, width, height, message);
        this.font = font;
        this.placeholder = placeholder;
    }

    /** setCharacterLimit */
    public void m_239313_(final int limit) { this.characterLimit = limit; }

    /** setValueListener */
    public void m_239273_(final Consumer<String> listener) { this.valueListener = listener; }

    /** setValue: cut to the character limit; the listener hears it */
    public void m_240159_(final String value) {
        this.value = value.length() > this.characterLimit ? value.substring(0, this.characterLimit) : value;
        this.valueListener.accept(this.value);
    }

    /** tick: the cursor blinks; nothing to do here */
    public void m_239213_() {
    }

    /** mouseClicked: a click inside takes the focus */
    @Override
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        final boolean inside = this.f_93623_ && this.f_93624_ && mouseX >= this.m_252754_() && mouseY >= this.m_252907_()
                && mouseX < this.m_252754_() + this.f_93618_ && mouseY < this.m_252907_() + this.f_93619_;
        this.m_93692_(inside);
        return inside && button == 0;
    }

    /** keyPressed: backspace removes the last character, enter starts a new line */
    @Override
    public boolean m_7933_(final int key, final int scanCode, final int modifiers) {
        if (!this.f_93623_ || !this.m_93696_()) return false;
        if (key == 259 && !this.value.isEmpty()) this.m_240159_(this.value.substring(0, this.value.length() - 1));
        else if ((key == 257 || key == 335) && this.value.length() < this.characterLimit) this.m_240159_(this.value + "\n");
        else return false;
        return true;
    }

    /** charTyped: appends a printable character */
    @Override
    public boolean m_5534_(final char character, final int modifiers) {
        if (!this.f_93623_ || !this.m_93696_() || Character.isISOControl(character)) return false;
        if (this.value.length() < this.characterLimit) this.m_240159_(this.value + character);
        return true;
    }

    @Override
    protected void m_87963_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        graphics.m_280554_(this.font, this.value.isEmpty() ? this.placeholder : Component.m_237113_(this.value), this.m_252754_() + 4,
                this.m_252907_() + 4, this.f_93618_ - 8, 0xE0E0E0);
    }

    @Override
    protected void m_168797_(final NarrationElementOutput narration) {
    }
}
