// Stand-in for Minecraft's LevelChunk: a loaded chunk column of a level, with no members this mod calls.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
