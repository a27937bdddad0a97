/*
 * A block that gives each position it occupies its own CrowNestBlockEntity.
 */
package PelraNex.guaniao.content.nest;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CrowNestBlock extends BaseEntityBlock {
	public CrowNestBlock(Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new CrowNestBlockEntity(pos, state);
	}
}
