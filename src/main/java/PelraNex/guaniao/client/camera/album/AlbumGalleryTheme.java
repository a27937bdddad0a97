/*
 * Static drawing helpers give the album screens one shared look. Screens call renderRoom for the
 * backdrop, panel and cardCaption for boxes, and button or likeButton for buttons that paint
 * themselves here instead of with the default button look. Text passes through fit, which cuts
 * long strings with an ellipsis, and tooltip reuses panel for its box. The class keeps no state
 * beyond its colour constants, so the helpers may be called in any order during a frame.
 */
package PelraNex.guaniao.client.camera.album;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** The public album's gallery look: a dark room, wooden panels, paper captions and its buttons. */
final class AlbumGalleryTheme {
    private static final int ROOM = 0xFF1E1B17;
    private static final int WALL = 0xFF2B2620;
    private static final int PANEL_EDGE = 0xFF5A4630;
    private static final int PANEL = 0xE0342C23;
    private static final int PAPER = 0xFFF2EAD8;
    private static final int PAPER_HOVER = 0xFFFFF6E0;
    private static final int ACCENT = 0xFFB7893F;

    private AlbumGalleryTheme() {
    }

    /**
     * When accent is true, an active button uses the ACCENT fill whether or not the mouse is over
     * it. Only f_93623_ decides the label colour.
     */
    static Button button(int x, int y, int width, int height, Component label, Button.OnPress onPress,
                         boolean accent) {
        return new Button(x, y, width, height, label, onPress, narration -> narration.get()) {
            @Override
            protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
                // The tests run in order: f_93623_ false gives the dim grey, then accent, then the
                // hover shade from m_5953_, then the resting shade. An accent button with f_93623_
                // false therefore still gets the dim grey.
                int fill = !f_93623_ ? 0xFF3A352E : accent ? ACCENT : m_5953_(mouseX, mouseY) ? 0xFF6B5A44 : 0xFF54473A;
                // PANEL_EDGE covers the whole button box, then the fill covers a box inset by one
                // pixel on every side, leaving a one-pixel edge.
                graphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + m_5711_(), m_252907_() + m_93694_(), PANEL_EDGE);
                graphics.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + m_5711_() - 1,
                        m_252907_() + m_93694_() - 1, fill);
                m_280139_(graphics, Minecraft.m_91087_().f_91062_, f_93623_ ? 0xFFF0E8D4 : 0xFF8A8272);
            }
        };
    }

    /**
     * The height is fixed at 16. The pending mark wins over the heart, but the accent fill follows
     * liked alone: count 5, liked, not pending gives "♥ 5" on ACCENT.
     */
    static Button likeButton(int x, int y, int width, int count, boolean liked, boolean pending,
                             Button.OnPress onPress) {
        Component label = Component.m_237113_((pending ? "… " : liked ? "♥ " : "♡ ") + count);
        return button(x, y, width, 16, label, onPress, liked);
    }

    static void renderRoom(GuiGraphics graphics, int width, int height) {
        graphics.m_280509_(0, 0, width, height, ROOM);
        // WALL stops 40 pixels above the bottom, leaving a ROOM strip. Math.max keeps the bottom
        // edge at 0 or more: with height 30 it is 0, so only ROOM shows.
        graphics.m_280509_(0, 0, width, Math.max(0, height - 40), WALL);
    }

    static void panel(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + height, PANEL_EDGE);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, PANEL);
    }

    static void cardCaption(GuiGraphics graphics, int x, int y, int width, int height, boolean hovered) {
        graphics.m_280509_(x, y, x + width, y + height, hovered ? PAPER_HOVER : PAPER);
    }

    /**
     * The white box reaches 2 pixels past the photo on each side: a 100×60 photo at (10,10) gets
     * white from (8,8) to (112,72) around the dark inner box.
     */
    static void floatingPhotoBackground(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x - 2, y - 2, x + width + 2, y + height + 2, 0xFFFFFFFF);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF4A443C);
    }

    /**
     * The track and knob are 4 pixels wide. knobY is an absolute screen y, not an offset within
     * the track, so the caller must place it.
     */
    static void scrollBar(GuiGraphics graphics, int x, int y, int track, int knobY, int knob) {
        graphics.m_280509_(x, y, x + 4, y + track, 0xFF3A352E);
        graphics.m_280509_(x, knobY, x + 4, knobY + knob, ACCENT);
    }

    static String fit(Font font, String text, int width) {
        if (font.m_92895_(text) <= width) {
            return text;
        }
        // The ellipsis width is taken from the budget first, and m_92834_ cuts the text to what
        // remains: width 50 with a 4-pixel "…" leaves 46. Math.max stops the budget going negative
        // when width is narrower than the ellipsis.
        return font.m_92834_(text, Math.max(0, width - font.m_92895_("…"))) + "…";
    }

    static void drawText(GuiGraphics graphics, Font font, Component text, int x, int y, int width, int color) {
        graphics.m_280056_(font, fit(font, text.getString(), width), x, y, color, false);
    }

    static void tooltip(GuiGraphics graphics, Font font, Component text, int mouseX, int mouseY, int screenWidth,
                        int screenHeight) {
        List<String> lines = List.of(text.getString().split("\n"));
        int width = lines.stream().mapToInt(font::m_92895_).max().orElse(0) + 8;
        // Each line takes the font's f_92710_ plus 2 pixels, plus 6 overall: two lines with
        // f_92710_ 9 give 2×11+6 = 28. Empty text still splits into one empty line, 8 wide.
        int height = lines.size() * (font.f_92710_ + 2) + 6;
        // The box sits 12 pixels right of and 4 below the cursor, but moves left or up to stay 2
        // pixels inside the right and bottom screen edges.
        int x = Math.min(mouseX + 12, screenWidth - width - 2);
        int y = Math.min(mouseY + 4, screenHeight - height - 2);
        panel(graphics, x, y, width, height);
        for (int line = 0; line < lines.size(); line++) {
            graphics.m_280056_(font, lines.get(line), x + 4, y + 4 + line * (font.f_92710_ + 2), 0xFFF0E8D4, false);
        }
    }
}
