// Stand-in for Minecraft's ItemInHandRenderer: handed to entity renderers; nothing is asked of it here.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
