// Stand-in for Minecraft's ChatFormatting, with only the members this mod calls.
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    GRAY(0xAAAAAA),
    GOLD(0xFFAA00);

    @Nullable private final Integer color;

    ChatFormatting(@Nullable final Integer color) {
        this.color = color;
    }

    /** getColor */
    @Nullable
    public Integer m_126665_() { return this.color; }
}
