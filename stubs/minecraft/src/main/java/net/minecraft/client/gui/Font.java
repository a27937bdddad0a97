// Stand-in for Minecraft's Font: text measured by its length (six pixels a character), with only the members this mod calls.
package net.minecraft.client.gui;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width */
    public int m_92895_(final String text) { return text.length() * 6; }

    /** plainSubstrByWidth: the longest start of the text that fits the width. */
    public String m_92834_(final String text, final int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / 6)));
    }
}
