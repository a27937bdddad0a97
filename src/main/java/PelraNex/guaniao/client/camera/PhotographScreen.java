/*
 * Full-screen view of a photograph item. It draws the public title, or the screen's own title when
 * that is blank, centred at the top. Below it goes the picture, scaled to fit inside a 24-pixel
 * margin and centred, or a loading line while its texture is not ready.
 */
package PelraNex.guaniao.client.camera;

import PelraNex.guaniao.content.camera.PhotographData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Shows a photograph's picture as large as the screen allows, under its title. */
public final class PhotographScreen extends Screen {
    private static final int MARGIN = 24;
    private final ItemStack photograph;

    public PhotographScreen(ItemStack photograph) {
        super(Component.m_237115_("screen.guaniao.photograph"));
        this.photograph = photograph.m_41777_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String title = PhotographData.publicTitle(this.photograph);
        if (title.isBlank()) title = this.f_96539_.getString();
        graphics.m_280056_(this.f_96547_, title, (this.f_96543_ - this.f_96547_.m_92895_(title)) / 2, 8, 0xFFFFFFFF, true);
        // Dimensions below 1 are raised to 1, so the scale below never divides by zero.
        int width = Math.max(1, PhotographData.width(this.photograph));
        int height = Math.max(1, PhotographData.height(this.photograph));
        // The smaller ratio keeps the aspect ratio within the margins: a 320×240 photo on a
        // 400×300 screen gives min(352/320, 252/240) = min(1.1, 1.05) = 1.05, drawn as 336×252.
        double scale = Math.min((this.f_96543_ - 2.0 * MARGIN) / width, (this.f_96544_ - 2.0 * MARGIN) / height);
        // Truncating can shrink the size by a pixel; the floor of 1 keeps a tiny screen from
        // producing an empty rectangle.
        int drawWidth = Math.max(1, (int) (width * scale));
        int drawHeight = Math.max(1, (int) (height * scale));
        int x = (this.f_96543_ - drawWidth) / 2;
        int y = (this.f_96544_ - drawHeight) / 2;
        // Null until the JPEG has arrived and decoded; because every frame asks again, the picture
        // replaces the loading line as soon as it is ready.
        ResourceLocation texture = PhotographTextureCache.readyTextureFor(this.photograph);
        if (texture != null) {
            graphics.m_280163_(texture, x, y, 0, 0, drawWidth, drawHeight, drawWidth, drawHeight);
        } else {
            String loading = Component.m_237115_("screen.guaniao.photograph.loading").getString();
            graphics.m_280056_(this.f_96547_, loading, (this.f_96543_ - this.f_96547_.m_92895_(loading)) / 2,
                    this.f_96544_ / 2, 0xFFB0B0B0, false);
        }
    }
}
