// Stand-in for Minecraft's GuiEventListener: what takes a screen's mouse and key input, with only the members this mod calls.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked */
    default boolean m_6375_(final double mouseX, final double mouseY, final int button) { return false; }

    /** mouseDragged */
    default boolean m_7979_(final double mouseX, final double mouseY, final int button, final double dragX, final double dragY) { return false; }

    /** mouseReleased */
    default boolean m_6348_(final double mouseX, final double mouseY, final int button) { return false; }

    /** mouseScrolled */
    default boolean m_6050_(final double mouseX, final double mouseY, final double amount) { return false; }

    /** mouseMoved */
    default void m_94757_(final double mouseX, final double mouseY) {
    }

    /** keyPressed */
    default boolean m_7933_(final int key, final int scanCode, final int modifiers) { return false; }

    /** charTyped */
    default boolean m_5534_(final char character, final int modifiers) { return false; }

    /** isMouseOver */
    default boolean m_5953_(final double mouseX, final double mouseY) { return false; }

    /** setFocused */
    void m_93692_(boolean focused);

    /** isFocused */
    boolean m_93696_();
}
