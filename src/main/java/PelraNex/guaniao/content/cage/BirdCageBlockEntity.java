/*
 * Supplies the block entity for a bird cage block, taking its size variant from the block in its
 * current state and using that variant to pick a render bounding box. It also hooks into GeckoLib
 * through its own animation cache, with no animation controllers.
 */
package PelraNex.guaniao.content.cage;

import PelraNex.guaniao.registry.GuaniaoBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BirdCageBlockEntity extends BlockEntity implements GeoBlockEntity {
    /**
     * Created once per block entity from this instance and handed out by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public BirdCageBlockEntity(BlockPos pos, BlockState blockState) {
        super(GuaniaoBlockEntityTypes.BIRD_CAGE.get(), pos, blockState);
    }

    /**
     * Falls back to SMALL when the state's block is not a BirdCageBlock, so the box switch still
     * gets a case.
     */
    public BirdCageVariant variant() {
        if (m_58900_().m_60734_() instanceof BirdCageBlock block) {
            return block.variant();
        }
        return BirdCageVariant.SMALL;
    }

    @Override
    public AABB getRenderBoundingBox() {
        BlockPos pos = m_58899_();
        // Each case starts from the one-block box at this position; the values grow from SMALL to
        // LARGE, and LARGE uses 1.75 on one horizontal axis but 1.25 on the other.
        return switch (variant()) {
            case SMALL -> new AABB(pos).m_82377_(0.75D, 0.25D, 0.75D).m_82363_(0.0D, 1.0D, 0.0D);
            case MEDIUM -> new AABB(pos).m_82377_(1.25D, 0.25D, 1.25D).m_82363_(0.0D, 2.5D, 0.0D);
            case LARGE -> new AABB(pos).m_82377_(1.75D, 0.25D, 1.25D).m_82363_(0.0D, 3.5D, 0.0D);
        };
    }

    /**
     * Empty, so no controllers are registered here.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
