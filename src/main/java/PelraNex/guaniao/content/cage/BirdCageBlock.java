/*
 * A cage block whose BirdCageVariant is fixed when it is constructed, and which gives each placed
 * block its own BirdCageBlockEntity.
 */
package PelraNex.guaniao.content.cage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BirdCageBlock extends BaseEntityBlock {
    private final BirdCageVariant variant;

    public BirdCageBlock(BirdCageVariant variant, Properties properties) {
        super(properties);
        this.variant = variant;
    }

    public BirdCageVariant variant() {
        return this.variant;
    }

    /**
     * Builds a new BirdCageBlockEntity for each position and state the game asks for.
     */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BirdCageBlockEntity(pos, state);
    }
}
