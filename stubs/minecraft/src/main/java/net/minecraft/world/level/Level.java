// Stand-in for Minecraft's Level: blocks in a map over a flat floor (air where unset), entities in a list,
// and the game time; with only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.LevelEvent;

public abstract class Level implements LevelAccessor {
    /** The top of the flat floor: blocks at this height and below are grass unless set. */
    public static final int FLOOR_Y = 63;
    /** isClientSide */
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    protected Level(final boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() { return this.f_46443_; }

    /** getGameTime */
    public long m_46467_() { return this.gameTime; }

    /** getDayTime */
    public long m_46468_() { return this.dayTime; }

    public void setDayTime(final long dayTime) { this.dayTime = dayTime; }

    /** getBlockState */
    public BlockState m_8055_(final BlockPos pos) {
        final BlockState state = this.blocks.get(pos);
        if (state != null) return state;
        return (pos.m_123342_() <= FLOOR_Y ? Blocks.f_50440_ : Blocks.f_50016_).m_49966_();
    }

    /** setBlock: replaces the block entity there with the new block's own, which then loads. */
    public boolean m_7731_(final BlockPos pos, final BlockState state, final int flags) {
        final BlockPos key = pos.m_7949_();
        this.blocks.put(key, state);
        final BlockEntity previous = this.blockEntities.remove(key);
        if (previous != null) previous.m_7651_();
        if (state.m_60734_() instanceof EntityBlock block) {
            final BlockEntity created = block.m_142194_(key, state);
            if (created != null) {
                created.m_142339_(this);
                this.blockEntities.put(key, created);
                created.onLoad();
            }
        }
        return true;
    }

    /** getBlockEntity */
    @Nullable
    public BlockEntity m_7702_(final BlockPos pos) { return this.blockEntities.get(pos); }

    /** addFreshEntity: posts EntityJoinLevelEvent, which may refuse it. */
    public boolean m_7967_(final Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        this.entities.add(entity);
        return true;
    }

    public List<Entity> entities() { return this.entities; }

    /** Advances the game time and ticks every entity, dropping the removed ones. */
    public void tick() {
        this.gameTime++;
        this.dayTime++;
        for (final Entity entity : List.copyOf(this.entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        this.entities.removeIf(Entity::m_213877_);
    }

    /** Unloads this level: posts LevelEvent.Unload. */
    public void unload() {
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(this));
    }
}
