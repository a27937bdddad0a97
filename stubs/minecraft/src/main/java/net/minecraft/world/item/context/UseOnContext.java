// Stand-in for Minecraft's UseOnContext: a player using the item in a hand on a face of a block, with only the members
// this mod calls.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos clickedPos;
    private final Direction clickedFace;

    /**
     * Unlike Minecraft, the level and held stack come from the player, so the player cannot be
     * null.
     */
    public UseOnContext(final Player player, final InteractionHand hand, final BlockPos clickedPos, final Direction clickedFace) {
        this.player = player;
        this.hand = hand;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
    }

    /** getClickedPos */
    public BlockPos m_8083_() { return this.clickedPos; }

    /** getClickedFace */
    public Direction m_43719_() { return this.clickedFace; }

    /** getPlayer */
    @Nullable
    public Player m_43723_() { return this.player; }

    /** getLevel */
    public Level m_43725_() { return this.player.m_9236_(); }

    /** getItemInHand */
    public ItemStack m_43722_() { return this.player.m_21120_(this.hand); }
}
