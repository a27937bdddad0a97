// Stand-in for Minecraft's BlockPathTypes: the kinds of block a path may cross, with only the members this mod calls.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    WATER,
    DANGER_FIRE,
    DAMAGE_FIRE
}
