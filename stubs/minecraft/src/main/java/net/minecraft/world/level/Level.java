// Stand-in for Minecraft's Level: blocks in a map over a flat floor (air where unset), entities in a list,
// and the game time; with only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.LevelEvent;

public abstract class Level implements LevelAccessor {
    /** The top of the flat floor: blocks at this height and below are grass unless set. */
    public static final int FLOOR_Y = 63;
    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final RegistryAccess registryAccess = new RegistryAccess() { };
    private final GameRules gameRules = new GameRules();
    private long gameTime;
    private long dayTime;
    private boolean raining;

    protected Level(final boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() { return this.f_46443_; }

    /** registryAccess */
    public RegistryAccess m_9598_() { return this.registryAccess; }

    /** getGameTime */
    public long m_46467_() { return this.gameTime; }

    /** getDayTime */
    public long m_46468_() { return this.dayTime; }

    public void setDayTime(final long dayTime) { this.dayTime = dayTime; }

    /** isNight: from dusk (13000) until dawn (23000) of each day */
    public boolean m_46462_() {
        final long time = Math.floorMod(this.dayTime, 24000L);
        return time >= 13000L && time < 23000L;
    }

    /** isRaining */
    public boolean m_46471_() { return this.raining; }

    public void setRaining(final boolean raining) { this.raining = raining; }

    /** getFluidState: the fluid its block holds */
    @Override
    public FluidState m_6425_(final BlockPos pos) { return this.m_8055_(pos).m_60819_(); }

    /** hasChunk: every chunk is loaded */
    @Override
    public boolean m_7232_(final int chunkX, final int chunkZ) { return true; }

    /** getRawBrightness: full sky light above the floor, dark inside it */
    @Override
    public int m_45524_(final BlockPos pos, final int skyDarken) { return pos.m_123342_() > FLOOR_Y ? 15 - skyDarken : 0; }

    /** getWorldBorder */
    @Override
    public WorldBorder m_6857_() { return this.worldBorder; }

    /** getMinBuildHeight */
    public int m_141937_() { return -64; }

    /** getMaxBuildHeight */
    public int m_151558_() { return 320; }

    /** getGameRules */
    public GameRules m_46469_() { return this.gameRules; }

    /** getBiome: the flat level is plains throughout */
    public Holder<Biome> m_204166_(final BlockPos pos) { return Biome.named(new ResourceLocation("plains")); }

    /** noCollision: no block but air inside the box */
    public boolean m_45772_(final AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++) {
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++) {
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    if (!this.m_8055_(new BlockPos(x, y, z)).m_60795_()) return false;
                }
            }
        }
        return true;
    }

    /** getPlayerByUUID */
    @Nullable
    public Player m_46003_(final UUID id) {
        for (final Entity entity : this.entities) {
            if (entity instanceof Player player && player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    /** getBlockFloorHeight: the top of the block there, or of the one below less a block */
    public double m_45573_(final BlockPos pos) {
        if (!this.m_8055_(pos).m_60812_(this, pos).m_83281_()) return this.m_8055_(pos).m_60812_(this, pos).m_83297_(Direction.Axis.Y);
        final BlockPos below = pos.m_7495_();
        final VoxelShape shape = this.m_8055_(below).m_60812_(this, below);
        return shape.m_83281_() ? Double.NEGATIVE_INFINITY : shape.m_83297_(Direction.Axis.Y) - 1.0;
    }

    /** isPositionEntityTicking: every loaded position ticks */
    public boolean m_143340_(final BlockPos pos) { return true; }

    /** getSharedSpawnPos: the world spawn, on the floor at the origin */
    public BlockPos m_220360_() { return new BlockPos(0, FLOOR_Y + 1, 0); }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(final BlockPos pos) { return new DifficultyInstance(); }

    /** isOutsideBuildHeight */
    @Override
    public boolean m_151570_(final BlockPos pos) { return pos.m_123342_() < this.m_141937_() || pos.m_123342_() >= this.m_151558_(); }

    /** getBlockState */
    @Override
    public BlockState m_8055_(final BlockPos pos) {
        final BlockState state = this.blocks.get(pos);
        if (state != null) return state;
        return (pos.m_123342_() <= FLOOR_Y ? Blocks.f_50440_ : Blocks.f_50016_).m_49966_();
    }

    /**
     * setBlock: the old block hears of its removal (onRemove) while its block entity is still there; a new block replaces
     * that block entity with its own, which then loads.
     */
    public boolean m_7731_(final BlockPos pos, final BlockState state, final int flags) {
        final BlockPos key = pos.m_7949_();
        final BlockState old = this.m_8055_(key);
        this.blocks.put(key, state);
        if (!old.equals(state)) old.m_60734_().m_6810_(old, this, key, state, false);
        if (old.m_60734_() == state.m_60734_() && this.blockEntities.containsKey(key)) return true;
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

    /** playSound at a position: no one hears it here (a client level plays it); a server level posts PlayLevelSoundEvent */
    public void m_6263_(@Nullable final Player player, final double x, final double y, final double z, final SoundEvent sound,
            final SoundSource source, final float volume, final float pitch) {
        if (!this.f_46443_) MinecraftForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), volume));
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

    /** getEntity, by id */
    @Nullable
    public Entity m_6815_(final int id) {
        return this.entities.stream().filter(entity -> entity.m_19879_() == id).findFirst().orElse(null);
    }

    /** hasChunksAt: every chunk is loaded */
    public boolean m_46832_(final BlockPos from, final BlockPos to) { return true; }

    /** isLoaded: every position is loaded */
    public boolean m_46805_(final BlockPos pos) { return true; }

    /** noCollision: no block's collision shape meets the entity's box */
    public boolean m_45786_(final Entity entity) { return this.m_45756_(entity, entity.m_20191_()); }

    /** getEntities: the others whose bounding box meets the area and that pass the filter */
    public List<Entity> m_6249_(@Nullable final Entity except, final AABB area, final Predicate<? super Entity> filter) {
        final List<Entity> found = new ArrayList<>();
        for (final Entity entity : this.entities) {
            if (entity != except && !entity.m_213877_() && entity.m_20191_().m_82381_(area) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    /** mayInteract: nothing is protected here */
    public boolean m_7966_(final Player player, final BlockPos pos) { return true; }

    /** getEntitiesOfClass: those whose bounding box meets the area and that pass the filter */
    public <T extends Entity> List<T> m_6443_(final Class<T> type, final AABB area, final Predicate<? super T> filter) {
        final List<T> found = new ArrayList<>();
        for (final Entity entity : this.entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** getNearestPlayer, within a distance of an entity (any distance when it is negative) */
    @Nullable
    public Player m_45930_(final Entity entity, final double distance) {
        Player nearest = null;
        for (final Entity other : this.entities) {
            if (!(other instanceof Player player) || other.m_213877_()) continue;
            final double d = player.m_20280_(entity);
            if ((distance < 0 || d < distance * distance) && (nearest == null || d < nearest.m_20280_(entity))) nearest = player;
        }
        return nearest;
    }

    /** levelEvent: 1010 a jukebox at the position starts playing (1011 stops); living entities within three blocks hear it */
    public void m_46796_(final int type, final BlockPos pos, final int data) {
        if (type != 1010 && type != 1011) return;
        for (final LivingEntity entity : this.m_6443_(LivingEntity.class, new AABB(pos).m_82400_(3.0), entity -> true)) {
            entity.m_6818_(pos, type == 1010);
        }
    }

    /** playSound at a block: no sound is played here; a server level plays it at the block's centre. */
    public void m_5594_(@Nullable final Player player, final BlockPos pos, final SoundEvent sound, final SoundSource source,
            final float volume, final float pitch) {
        if (!this.f_46443_) {
            this.m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
        }
    }

    /** Advances the game time, runs the block entities' tickers and ticks every entity, dropping the removed ones. */
    public void tick() {
        this.gameTime++;
        this.dayTime++;
        for (final BlockEntity blockEntity : List.copyOf(this.blockEntities.values())) {
            final BlockState state = this.m_8055_(blockEntity.m_58899_());
            if (!blockEntity.m_58901_() && state.m_60734_() instanceof EntityBlock block) tickBlockEntity(block, state, blockEntity);
        }
        for (final Entity entity : List.copyOf(this.entities)) {
            if (!entity.m_213877_()) entity.m_8119_();
        }
        this.entities.removeIf(Entity::m_213877_);
    }

    private <T extends BlockEntity> void tickBlockEntity(final EntityBlock block, final BlockState state, final T blockEntity) {
        @SuppressWarnings("unchecked")
        final BlockEntityTicker<T> ticker = block.m_142354_(this, state, (BlockEntityType<T>) blockEntity.m_58903_());
        if (ticker != null) ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
    }

    /** Unloads this level: posts LevelEvent.Unload. */
    public void unload() {
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(this));
    }
}
