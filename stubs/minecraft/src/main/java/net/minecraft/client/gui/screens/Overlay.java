// Stand-in for Minecraft's Overlay: what covers the screen while resources load; never shown here.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
