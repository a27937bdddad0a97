// Stand-in for Minecraft's BlockPlaceContext: a player placing a block, with only the members this mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

public class BlockPlaceContext {
    private final Player player;

    public BlockPlaceContext(final Player player) {
        this.player = player;
    }

    /** getHorizontalDirection: where the player looks */
    public Direction m_8125_() { return Direction.m_122364_(this.player.m_146908_()); }
}
