// Stand-in for Minecraft's EntityDimensions: an entity's size in a pose; the mod only receives it.
package net.minecraft.world.entity;

public final class EntityDimensions {
    private EntityDimensions() {
    }
}
