// Stand-in for Minecraft's ServerLevelAccessor, with only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelReader {
    /** getLevel */
    ServerLevel m_6018_();
}
