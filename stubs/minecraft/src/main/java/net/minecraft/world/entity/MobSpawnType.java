// Stand-in for Minecraft's MobSpawnType, with only the members this mod calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    BREEDING,
    SPAWN_EGG,
    COMMAND
}
