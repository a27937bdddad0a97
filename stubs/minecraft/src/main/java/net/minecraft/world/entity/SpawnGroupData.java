// Stand-in for Minecraft's SpawnGroupData: what a spawned pack hands from one member to the next.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
