// Stand-in for Minecraft's KeyMapping: a named key binding with its default key, with only the members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

/**
 * Matching here ignores the scan code, which vanilla compares for scan-code bindings.
 */
public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Key key;

    public KeyMapping(final String name, final InputConstants.Type type, final int keyCode, final String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
    }

    /** matches: the key pressed is this binding's key */
    public boolean m_90832_(final int keyCode, final int scanCode) { return this.key.equals(InputConstants.Type.KEYSYM.m_84895_(keyCode)); }

    /** getTranslatedKeyMessage: the bound key's display name */
    public Component m_90863_() { return this.key.m_84875_(); }
}
