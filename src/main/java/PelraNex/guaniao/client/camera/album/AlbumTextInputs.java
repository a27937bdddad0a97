/*
 * Package-private subclasses of the game's single-line and multi-line edit boxes for the album
 * forms; neither adds behaviour, and each passes every constructor argument unchanged to its
 * parent.
 */
package PelraNex.guaniao.client.camera.album;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.network.chat.Component;

/** The text inputs of the album's upload and report forms. */
final class AlbumTextInputs {
    private AlbumTextInputs() {
    }

    static final class SingleLine extends EditBox {
        SingleLine(Font font, int x, int y, int width, int height, Component message) {
            super(font, x, y, width, height, message);
        }
    }

    /**
     * Unlike SingleLine, this class is not final, so it can be subclassed further.
     */
    static class MultiLine extends MultiLineEditBox {
        MultiLine(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
            super(font, x, y, width, height, placeholder, message);
        }
    }
}
