// Stand-in for Minecraft's LevelReader, with only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;

/**
 * Minecraft's noCollision also counts entity collisions and the world border; this stub checks
 * only the block collision shapes.
 */
public interface LevelReader extends BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getFluidState */
    FluidState m_6425_(BlockPos pos);

    /** hasChunk */
    boolean m_7232_(int chunkX, int chunkZ);

    /** getRawBrightness: the light at a position with the sky darkened by an amount */
    int m_45524_(BlockPos pos, int skyDarken);

    /** getWorldBorder */
    WorldBorder m_6857_();

    /** isOutsideBuildHeight */
    boolean m_151570_(BlockPos pos);

    /** noCollision: no block with a collision shape overlaps the box */
    default boolean m_45756_(final Entity entity, final AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x <= (int) Math.floor(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y <= (int) Math.floor(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z <= (int) Math.floor(box.f_82293_); z++) {
                    final BlockPos pos = new BlockPos(x, y, z);
                    for (final AABB part : this.m_8055_(pos).m_60812_(this, pos).m_83299_()) {
                        if (part.m_82386_(x, y, z).m_82381_(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    /** clip: walks the ray in small steps and stops inside the first collision shape */
    default HitResult m_45547_(final ClipContext context) {
        final Vec3 ray = context.to.m_82546_(context.from);
        // Minecraft's clip traces block by block, honours the context's block and fluid modes and
        // hits where the ray enters a shape; this stub samples every 0.05 blocks, ignores those
        // modes and reports a sampled point inside the shape.
        final int steps = Math.max(1, (int) Math.ceil(ray.m_82553_() / 0.05));
        for (int i = 0; i <= steps; i++) {
            final Vec3 point = context.from.m_82549_(ray.m_82490_((double) i / steps));
            final BlockPos pos = BlockPos.m_274446_(point);
            for (final AABB part : this.m_8055_(pos).m_60812_(this, pos).m_83299_()) {
                final AABB box = part.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                if (point.f_82479_ >= box.f_82288_ && point.f_82479_ <= box.f_82291_ && point.f_82480_ >= box.f_82289_
                        && point.f_82480_ <= box.f_82292_ && point.f_82481_ >= box.f_82290_ && point.f_82481_ <= box.f_82293_) {
                    return new BlockHitResult(point, pos);
                }
            }
        }
        return new HitResult(context.to) {
            @Override
            public Type m_6662_() { return Type.MISS; }
        };
    }
}
