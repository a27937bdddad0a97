/*
 * Builds chat text and a colour for a photo author's name, switching both to gold only when the
 * name equals the DEVELOPER constant.
 */
package PelraNex.guaniao.content.camera;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class PhotoAuthorText {
    private static final String DEVELOPER = "\u5f00\u53d1\u7ec4";

    private PhotoAuthorText() {
    }

    public static Component component(String author) {
        MutableComponent component = Component.m_237113_(author);
        return DEVELOPER.equals(author) ? component.m_130940_(ChatFormatting.GOLD) : component;
    }

    /**
     * Any other author gets the caller's fallback, so each caller picks its own default colour.
     */
    public static int color(String author, int fallback) {
        return DEVELOPER.equals(author) ? ChatFormatting.GOLD.m_126665_() : fallback;
    }
}
