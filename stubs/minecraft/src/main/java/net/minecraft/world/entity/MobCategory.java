// Stand-in for Minecraft's MobCategory, with only the members this mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    CREATURE,
    MISC
}
