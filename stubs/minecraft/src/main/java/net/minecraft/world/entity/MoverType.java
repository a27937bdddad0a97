// Stand-in for Minecraft's MoverType: what moves an entity, with only the members this mod calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
