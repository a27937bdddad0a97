// Stand-in for Minecraft's DifficultyInstance: the local difficulty a spawned mob is finalized with; nothing of it is read.
package net.minecraft.world;

public class DifficultyInstance {
}
