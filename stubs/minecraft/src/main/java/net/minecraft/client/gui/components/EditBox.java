// Stand-in for Minecraft's EditBox: a one-line text field, with only the members this mod calls.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Component hint = Component.m_237119_();
    private Predicate<String> filter = value -> true;
    @Nullable private Consumer<String> responder;

    public EditBox(final Font font, final int x, final int y, final int width, final int height, final Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength */
    public void m_94199_(final int maxLength) {
        this.maxLength = maxLength;
        if (this.value.length() > maxLength) this.value = this.value.substring(0, maxLength);
    }

    /** setFilter */
    public void m_94153_(final Predicate<String> filter) { this.filter = filter; }

    /** setResponder */
    public void m_94151_(final Consumer<String> responder) { this.responder = responder; }

    /** setValue: taken when the filter accepts it, cut to the maximum length; the responder hears it. */
    public void m_94144_(final String value) {
        if (!this.filter.test(value)) return;
        this.value = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
        if (this.responder != null) this.responder.accept(this.value);
    }

    /** tick: the cursor blinks; nothing to do here */
    public void m_94120_() {
    }

    /** setHint: the grey text shown while the box is empty */
    public void m_257771_(final Component hint) { this.hint = hint; }

    /** getValue */
    public String m_94155_() { return this.value; }

    /** setEditable */
    public void m_94186_(final boolean editable) { this.editable = editable; }

    /** canConsumeInput */
    public boolean m_94204_() { return this.f_93624_ && this.m_93696_() && this.editable; }

    @Override
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        if (!this.f_93624_) return false;
        final boolean inside = mouseX >= this.m_252754_() && mouseY >= this.m_252907_()
                && mouseX < this.m_252754_() + this.f_93618_ && mouseY < this.m_252907_() + this.f_93619_;
        this.m_93692_(inside);
        return inside && button == 0;
    }

    /** keyPressed: backspace removes the last character. */
    @Override
    public boolean m_7933_(final int key, final int scanCode, final int modifiers) {
        // Only backspace at the end of the text is handled in this stub; Minecraft's box also
        // moves a cursor and handles delete, the arrows, home, end and the copy, cut, paste and
        // select-all shortcuts.
        if (!this.m_94204_() || key != 259 || this.value.isEmpty()) return false;
        this.m_94144_(this.value.substring(0, this.value.length() - 1));
        return true;
    }

    /** charTyped: appends a printable character. */
    @Override
    public boolean m_5534_(final char character, final int modifiers) {
        // Characters are only appended in this stub; Minecraft's box inserts them at the cursor,
        // replaces any selection, and also refuses the section sign and the delete character.
        if (!this.m_94204_() || Character.isISOControl(character)) return false;
        if (this.value.length() < this.maxLength) this.m_94144_(this.value + character);
        return true;
    }

    @Override
    protected void m_87963_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        graphics.m_280056_(this.font, this.value.isEmpty() ? this.hint.getString() : this.value, this.m_252754_() + 4, this.m_252907_() + 3, this.editable ? 0xE0E0E0 : 0x707070, true);
    }

    @Override
    protected void m_168797_(final NarrationElementOutput narration) {
    }
}
