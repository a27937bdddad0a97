// Stand-in for Minecraft's MouseHandler: which buttons are held, and presses, releases and scrolls handed to the open
// screen at the cursor (in GUI coordinates), with only the members this mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class MouseHandler {
    private final Minecraft minecraft;
    private boolean leftPressed;
    private boolean rightPressed;
    private double x = 160.0;
    private double y = 120.0;

    public MouseHandler(final Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** isLeftPressed */
    public boolean m_91560_() { return this.leftPressed; }

    /** isRightPressed */
    public boolean m_91561_() { return this.rightPressed; }

    /** The host moves the cursor to a point of the GUI. */
    public void moveTo(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    /** The host presses a mouse button (0 left, 1 right). */
    public void press(final int button) {
        this.set(button, true);
        final Screen screen = this.minecraft.f_91080_;
        if (screen != null) screen.m_6375_(this.x, this.y, button);
    }

    /** The host releases a mouse button. */
    public void release(final int button) {
        this.set(button, false);
        final Screen screen = this.minecraft.f_91080_;
        if (screen != null) screen.m_6348_(this.x, this.y, button);
    }

    /** The host turns the scroll wheel: positive away from the player. */
    public void scroll(final double delta) {
        final Screen screen = this.minecraft.f_91080_;
        if (screen != null) screen.m_6050_(this.x, this.y, delta);
    }

    private void set(final int button, final boolean pressed) {
        if (button == 0) this.leftPressed = pressed;
        else if (button == 1) this.rightPressed = pressed;
    }
}
