// Stand-in for Minecraft's BlockSource: the dispenser that dispenses, in its level.
package net.minecraft.core;

import net.minecraft.server.level.ServerLevel;

public record BlockSource(ServerLevel level, BlockPos pos) {
}
