// Stand-in for Minecraft's ItemRenderer: handed to entity renderers; nothing is asked of it here.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
