// Stand-in for Minecraft's LevelAccessor: what Forge's level events hand over.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
