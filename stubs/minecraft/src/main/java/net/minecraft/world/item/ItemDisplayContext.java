// Stand-in for Minecraft's ItemDisplayContext: how an item being drawn is held or shown, with only the members this
// mod calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE
}
