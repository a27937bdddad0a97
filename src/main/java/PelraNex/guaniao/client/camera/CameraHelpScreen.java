/*
 * Shows a card of camera controls in two modes. With no parent it is the first-use card, opened by
 * showFirstUse when the help is unseen and the hand holds the camera item. With a parent it is
 * opened from another screen through open. The constructor records the player, level and held
 * stack at open time, and validContext compares against them on every tick, finish and close,
 * dismissing the card once they change. Finishing first-use marks the help seen and opens the
 * viewfinder for that hand, while parent mode returns to the parent.
 */
package PelraNex.guaniao.client.camera;

import PelraNex.guaniao.registry.GuaniaoItems;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Help card listing the camera controls, shown on first use or opened from the viewfinder. */
public final class CameraHelpScreen extends Screen {
    /**
     * A null parent selects first-use mode in the button label, validContext, finish and close.
     */
    private final Screen parent;
    private final InteractionHand hand;
    private final LocalPlayer owner;
    private final ClientLevel level;
    /**
     * Compared by identity in validContext, so swapping in any other stack, even of the same item,
     * ends the first-use card.
     */
    private final ItemStack camera;
    /**
     * Set during layout and read by every render pass.
     */
    private int left, top, cardWidth, cardHeight;

    private CameraHelpScreen(Screen parent, InteractionHand hand) {
        super(Component.m_237115_("gui.guaniao.camera_help.title"));
        Minecraft minecraft = Minecraft.m_91087_();
        this.parent = parent; this.hand = hand; this.owner = minecraft.f_91074_; this.level = minecraft.f_91073_;
        // In parent mode the hand is null, so the empty stack is stored, and validContext never
        // reads it in that mode.
        this.camera = hand == null || owner == null ? ItemStack.f_41583_ : owner.m_21120_(hand);
    }

    public static boolean showFirstUse(InteractionHand hand) {
        if (CameraClientPreferences.hasSeenHelp()) return false;
        Minecraft minecraft = Minecraft.m_91087_();
        // Refuses while another screen is already open, so the card never replaces one.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null
                || !minecraft.f_91074_.m_21120_(hand).m_150930_(GuaniaoItems.NIKON_D750.get())) return false;
        minecraft.m_91152_(new CameraHelpScreen(null, hand));
        return true;
    }

    static void open(Screen parent) {
        Minecraft.m_91087_().m_91152_(new CameraHelpScreen(parent, null));
    }

    @Override
    protected void m_7856_() {
        // Keeps 12 px margins each side, capped at 240 and at least 1; a screen 200 wide gives a
        // card 176 wide with left at 12.
        cardWidth = Math.min(240, Math.max(1, this.f_96543_ - 24));
        cardHeight = Math.min(128, Math.max(1, this.f_96544_ - 16));
        left = (this.f_96543_ - cardWidth) / 2; top = (this.f_96544_ - cardHeight) / 2;
        int buttonWidth = Math.min(116, cardWidth - 24);
        // The button sits 26 px above the card's bottom edge, centred on the screen.
        this.m_142416_(Button.m_253074_(Component.m_237115_(parent == null
                        ? "gui.guaniao.camera_help.begin" : "gui.back"), button -> finish())
                .m_252987_((this.f_96543_ - buttonWidth) / 2, top + cardHeight - 26, buttonWidth, 20).m_253136_());
    }

    @Override
    public void m_86600_() { if (!validContext()) Minecraft.m_91087_().m_91152_(null); }

    private boolean validContext() {
        Minecraft minecraft = Minecraft.m_91087_();
        // First-use mode needs the same stack object still in that hand; parent mode only needs
        // the viewfinder open.
        return minecraft.f_91074_ != null && minecraft.f_91074_ == owner && minecraft.f_91073_ == level
                && owner.m_6084_() && (parent == null
                ? owner.m_21120_(hand) == camera && camera.m_150930_(GuaniaoItems.NIKON_D750.get())
                : CameraClientCapture.isViewfinderOpen());
    }

    private void finish() {
        Minecraft minecraft = Minecraft.m_91087_();
        // When the context is gone, closes outright instead of returning to the parent or opening
        // the viewfinder.
        if (!validContext()) { minecraft.m_91152_(null); return; }
        if (parent != null) minecraft.m_91152_(parent);
        else {
            CameraClientPreferences.markHelpSeen();
            minecraft.m_91152_(null);
            CameraClientCapture.openViewfinder(hand);
        }
    }

    @Override
    public void m_7379_() {
        boolean valid = validContext();
        // Closing a valid first-use card counts as seen, but unlike finish it opens no viewfinder.
        if (parent == null && valid) CameraClientPreferences.markHelpSeen();
        Minecraft.m_91087_().m_91152_(parent != null && valid ? parent : null);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the screen, then draws a 2 px dark border, a grey fill, light top and left edges,
        // and dark bottom and right edges.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x30000000);
        graphics.m_280509_(left - 2, top - 2, left + cardWidth + 2, top + cardHeight + 2, 0xFF373737);
        graphics.m_280509_(left, top, left + cardWidth, top + cardHeight, 0xFFC6C6C6);
        graphics.m_280656_(left, left + cardWidth - 1, top, 0xFFFFFFFF);
        graphics.m_280315_(left, top, top + cardHeight - 1, 0xFFFFFFFF);
        graphics.m_280656_(left, left + cardWidth, top + cardHeight, 0xFF555555);
        graphics.m_280315_(left + cardWidth, top, top + cardHeight, 0xFF555555);
        graphics.m_280614_(this.f_96547_, this.f_96539_, (this.f_96543_ - this.f_96547_.m_92852_(this.f_96539_)) / 2,
                top + 8, 0xFF303030, false);
        // Leaves 12 px for each outer margin and the gap; a 240 wide card gives columns 102 wide.
        List<Component> controls = compactControlLines(); int columnWidth = (cardWidth - 36) / 2;
        int highlighted = -1;
        for (int i = 0; i < controls.size(); i++) {
            // i / 3 picks the column and i % 3 the row, so six entries form two columns of three;
            // i = 4 lands in column 1, row 1, at left + 126 and top + 44.
            int x = left + 12 + (i / 3) * (columnWidth + 12);
            int y = top + 28 + (i % 3) * 16;
            drawTruncated(graphics, controls.get(i), x, y, columnWidth, 0xFF303030);
            // The hit box reaches 2 px above and 12 px below the text; later entries overwrite
            // earlier matches.
            if (mouseX >= x && mouseX < x + columnWidth && mouseY >= y - 2 && mouseY < y + 12) highlighted = i;
        }
        // Wraps to the card's inner width and draws at most two lines from top + 79.
        var lines = this.f_96547_.m_92923_(Component.m_237115_("gui.guaniao.camera_help.resume_short"), cardWidth - 24);
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            graphics.m_280649_(this.f_96547_, lines.get(i), left + 12, top + 79 + i * this.f_96547_.f_92710_,
                    0xFF555555, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Render the complete untruncated text in a later pass so it is drawn above buttons as well.
        if (highlighted >= 0) graphics.m_280557_(this.f_96547_, controlLines().get(highlighted), mouseX, mouseY);
    }

    /**
     * Must keep the same order as controlLines, because render uses the hovered index to fetch the
     * full line.
     */
    private static List<Component> compactControlLines() {
        return List.of(
                Component.m_237110_("gui.guaniao.camera_help.short.capture", mouseName(0)),
                Component.m_237110_("gui.guaniao.camera_help.short.close", mouseName(1)),
                Component.m_237115_("gui.guaniao.camera_help.short.zoom"),
                Component.m_237110_("gui.guaniao.camera_help.short.settings",
                        CameraKeyMappings.OPEN_CREATIVE_CONTROLS.m_90863_()),
                Component.m_237110_("gui.guaniao.camera_help.short.filters",
                        CameraKeyMappings.OPEN_FILTER_LIBRARY.m_90863_()),
                Component.m_237110_("gui.guaniao.camera_help.short.focus",
                        CameraKeyMappings.FOCUS.m_90863_()));
    }

    static List<Component> controlLines() {
        return List.of(
                Component.m_237110_("gui.guaniao.camera_help.capture", mouseName(0)),
                Component.m_237110_("gui.guaniao.camera_help.close", mouseName(1)),
                Component.m_237115_("gui.guaniao.camera_help.zoom"),
                Component.m_237110_("gui.guaniao.camera_help.settings",
                        CameraKeyMappings.OPEN_CREATIVE_CONTROLS.m_90863_()),
                Component.m_237110_("gui.guaniao.camera_help.filters",
                        CameraKeyMappings.OPEN_FILTER_LIBRARY.m_90863_()),
                Component.m_237110_("gui.guaniao.camera_help.focus",
                        CameraKeyMappings.FOCUS.m_90863_()));
    }

    private static Component mouseName(int button) {
        return InputConstants.Type.MOUSE.m_84895_(button).m_84875_();
    }

    private void drawTruncated(GuiGraphics graphics, Component text, int x, int y, int width, int color) {
        String value = text.getString();
        // Reserves the ellipsis width, at least 1 px, for the trimmed text before appending it.
        if (this.f_96547_.m_92895_(value) > width) {
            value = this.f_96547_.m_92834_(value, Math.max(1, width - this.f_96547_.m_92895_("…"))) + "…";
        }
        graphics.m_280056_(this.f_96547_, value, x, y, color, false);
    }
}
