// Stand-in for Minecraft's Font: text measured by its length (six pixels a character), with only the members this mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width */
    public int m_92895_(final String text) { return text.length() * 6; }

    /** plainSubstrByWidth: the longest start of the text that fits the width. */
    public String m_92834_(final String text, final int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / 6)));
    }

    /** width, of a formatted line */
    public int m_92724_(final FormattedCharSequence text) { return this.m_92895_(text.text()); }

    /** width, of a component */
    public int m_92852_(final Component text) { return this.m_92895_(text.getString()); }

    /** split: the text broken at spaces into lines that fit the width */
    public List<FormattedCharSequence> m_92923_(final Component text, final int width) {
        final List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (final String word : text.getString().split(" ")) {
            if (!line.isEmpty() && this.m_92895_(line + " " + word) > width) {
                lines.add(new FormattedCharSequence(line));
                line = word;
            } else {
                line = line.isEmpty() ? word : line + " " + word;
            }
        }
        lines.add(new FormattedCharSequence(line));
        return lines;
    }
}
