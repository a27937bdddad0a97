/*
 * Decides whether a kingfisher may spawn at a position and finds open water within sight of a
 * perch. canSpawn checks chunk presence, clear air and the support block, then calls the private
 * findWater with a view point. findWater walks a precomputed offset table nearest first and probes
 * each column vertically. Each candidate must pass isOpenWater, which flood-fills via openSurface,
 * and, when a view is given, hasWaterView, which bounds distance and height before casting a block
 * ray. Every block read is preceded by loaded, so no check pulls in an absent chunk.
 */
package PelraNex.guaniao.content.bird.kingfisher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class KingfisherHabitat {

    /**
     * Squared horizontal limit of 100, shared by the offset table and hasWaterView so both use the
     * same radius.
     */
    private static final int MAX_WATER_DISTANCE_SQR = 10 * 10;
    /**
     * Built once at class load; waterColumns reads MAX_WATER_DISTANCE_SQR, a compile-time
     * constant, so it is already set.
     */
    private static final List<BlockPos> WATER_COLUMNS = waterColumns();

    private KingfisherHabitat() {}

    public static boolean canSpawn(ServerLevelAccessor level, MobSpawnType reason, BlockPos pos) {
        // Spawn eggs and commands skip every habitat check.
        if (reason == MobSpawnType.SPAWN_EGG || reason == MobSpawnType.COMMAND) return true;
        // All three positions must be in present chunks before any block is read.
        if (!loaded(level, pos) || !loaded(level, pos.m_7495_()) || !loaded(level, pos.m_7494_())) return false;
        // A reading below 8 from m_45524_ rejects the spot, as does anything but clear air at pos
        // and at m_7494_ of pos.
        if (level.m_45524_(pos, 0) < 8 || !clearAir(level, pos) || !clearAir(level, pos.m_7494_())) return false;
        BlockState support = level.m_8055_(pos.m_7495_());
        if (!safeShoreSupport(level, pos.m_7495_(), support)) return false;
        // The view starts a quarter block above pos, and a kingfisher built from the registered
        // type is the ray's entity context; any visible open water lets the spawn proceed.
        return findWater(level, pos, Vec3.m_82539_(pos).m_82520_(0.0, 0.25, 0.0),
                GuaniaoEntityTypes.KINGFISHER.get().m_20615_(level.m_6018_())) != null;
    }

    @Nullable
    public static BlockPos findWater(Level level, BlockPos center) {
        // Without a view point the first open water in the offset table is returned, with no sight
        // test.
        return findWater(level, center, null, null);
    }

    @Nullable
    private static BlockPos findWater(LevelReader level, BlockPos center, @Nullable Vec3 view, @Nullable Entity viewer) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (BlockPos offset : WATER_COLUMNS) {
            // Each column is probed from one above the centre down to six below, eight layers in
            // all.
            for (int dy = 1; dy >= -6; dy--) {
                cursor.m_122178_(center.m_123341_() + offset.m_123341_(), center.m_123342_() + dy,
                        center.m_123343_() + offset.m_123343_());
                if (isOpenWater(level, cursor)) {
                    // The cursor is reused for every probe, so the hit is taken out through
                    // m_7949_ before being returned.
                    BlockPos water = cursor.m_7949_();
                    // Open water that fails the sight test does not end the search; remaining
                    // layers and columns are still tried.
                    if (view == null || hasWaterView(level, view, water, viewer)) return water;
                }
            }
        }
        return null;
    }

    public static boolean isOpenWater(LevelReader level, BlockPos surface) {
        if (!openSurface(level, surface)) return false;
        // Flood fill over the 3x3 surface around the centre; five connected open cells count as open water.
        boolean[] visited = new boolean[9];
        int[] queue = new int[9];
        // Cells are numbered x + z * 3, so index 4 is the centre, already known open.
        visited[4] = true;
        queue[0] = 4;
        int read = 0;
        int size = 1;
        while (read < size) {
            int index = queue[read++];
            int x = index % 3;
            int z = index / 3;
            for (Direction direction : Direction.Plane.HORIZONTAL) {
                int nx = x + direction.m_122429_();
                int nz = z + direction.m_122431_();
                if (nx < 0 || nx > 2 || nz < 0 || nz > 2) continue;
                int next = nx + nz * 3;
                if (visited[next]) continue;
                // Marking before the open test means a closed cell is read once and never queued;
                // each cell is queued at most once, so nine slots suffice.
                visited[next] = true;
                if (!openSurface(level, surface.m_7918_(nx - 1, 0, nz - 1))) continue;
                queue[size++] = next;
                // Example: the centre plus its four edge neighbours reaches size 5 and returns
                // true; corners are reached only through open edge cells, so an L of three cells
                // ends at size 3 and false.
                if (size >= 5) return true;
            }
        }
        return false;
    }

    public static boolean hasWaterView(Level level, Vec3 perchEye, BlockPos water, Entity viewer) {
        return hasWaterView((LevelReader) level, perchEye, water, viewer);
    }

    private static boolean hasWaterView(LevelReader level, Vec3 perchEye, BlockPos water, Entity viewer) {
        // Example: eye at (10.5, 68.2, 0.5), water at (4, 64, 0) gives dx = 6, dz = 0 and height =
        // 3.2, which passes the limits below.
        double dx = perchEye.f_82479_ - water.m_123341_() - 0.5;
        double dz = perchEye.f_82481_ - water.m_123343_() - 0.5;
        double height = perchEye.f_82480_ - water.m_123342_() - 1.0;
        // The eye must be level with, or up to five blocks above, the water's top at y + 1.
        if (dx * dx + dz * dz > MAX_WATER_DISTANCE_SQR || height < 0.0 || height > 5.0 || !openSurface(level, water)) return false;
        Vec3 surface = Vec3.m_82512_(water).m_82520_(0.0, 0.55, 0.0);
        // Chunk presence is confirmed along the segment before the ray reads blocks.
        if (!loadedLine(level, perchEye, surface)) return false;
        // Fluids are ignored so the water does not stop the ray; only a miss counts as a clear
        // view.
        return level.m_45547_(new ClipContext(perchEye, surface, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, viewer))
                .m_6662_() == HitResult.Type.MISS;
    }

    private static boolean openSurface(LevelReader level, BlockPos pos) {
        if (!loaded(level, pos) || !loaded(level, pos.m_6630_(2))) return false;
        BlockState state = level.m_8055_(pos);
        // Besides the block, tag and fluid tests, the two positions stacked over the surface must
        // be clear air.
        return state.m_60713_(Blocks.f_49990_) && state.m_60819_().m_205070_(FluidTags.f_13131_) && state.m_60819_().m_76170_()
                && clearAir(level, pos.m_7494_())
                && clearAir(level, pos.m_6630_(2));
    }

    private static boolean clearAir(LevelReader level, BlockPos pos) {
        if (!loaded(level, pos)) return false;
        BlockState state = level.m_8055_(pos);
        // Passes only when the fluid check, all five block exclusions and the m_83281_ shape test
        // hold.
        return state.m_60819_().m_76178_()
                && !state.m_60713_(Blocks.f_50083_)
                && !state.m_60713_(Blocks.f_50084_)
                && !state.m_60713_(Blocks.f_152499_)
                && !state.m_60713_(Blocks.f_50685_)
                && !state.m_60713_(Blocks.f_50070_)
                && state.m_60812_(level, pos).m_83281_();
    }

    private static boolean safeShoreSupport(LevelReader level, BlockPos pos, BlockState state) {
        // A support holding fluid is rejected before any tag is checked.
        if (!state.m_60819_().m_76178_()) return false;
        if (state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13039_)
                || state.m_60713_(Blocks.f_50130_)
                || state.m_60713_(Blocks.f_50571_)) {
            return true;
        }
        boolean naturalBank = state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(BlockTags.f_13029_)
                || state.m_204336_(BlockTags.f_13061_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_50129_)
                || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_152544_);
        // Bank blocks must also pass the face test for Direction.UP.
        return naturalBank && state.m_60783_(level, pos, Direction.UP);
    }

    // Checks chunk presence without forcing a load; world-gen regions only accept their centre chunk.
    private static boolean loaded(LevelReader level, BlockPos pos) {
        if (level.m_151570_(pos)) return false;
        // The arithmetic shift floors, so x = -1 maps to chunk -1 and x = 16 to chunk 1.
        int x = pos.m_123341_() >> 4;
        int z = pos.m_123343_() >> 4;
        // A non-null result from the chunk source counts as present.
        if (level instanceof ServerLevel server) return server.m_7726_().m_7131_(x, z) != null;
        if (level instanceof WorldGenRegion region) {
            return x == region.m_143488_().f_45578_
                    && z == region.m_143488_().f_45579_
                    && region.m_7232_(x, z);
        }
        return level.m_7232_(x, z);
    }

    private static boolean loadedLine(LevelReader level, Vec3 start, Vec3 end) {
        // Only the start is checked for finite components.
        if (!Double.isFinite(start.f_82479_) || !Double.isFinite(start.f_82480_) || !Double.isFinite(start.f_82481_)) return false;
        BlockPos a = BlockPos.m_274446_(start);
        BlockPos b = BlockPos.m_274446_(end);
        if (!loaded(level, a) || !loaded(level, b)) return false;
        // Every chunk in the rectangle spanned by both ends is checked at the end's height; x from
        // 30 to -5 covers chunks -1 to 1.
        for (int x = Math.min(a.m_123341_(), b.m_123341_()) >> 4; x <= Math.max(a.m_123341_(), b.m_123341_()) >> 4; x++) {
            for (int z = Math.min(a.m_123343_(), b.m_123343_()) >> 4; z <= Math.max(a.m_123343_(), b.m_123343_()) >> 4; z++) {
                if (!loaded(level, new BlockPos(x << 4, b.m_123342_(), z << 4))) return false;
            }
        }
        return true;
    }

    // Dense square up to radius 4, then sparse axis and diagonal probes at radius 6, 8 and 10, nearest first.
    private static List<BlockPos> waterColumns() {
        List<BlockPos> offsets = new ArrayList<>();
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                int radius = Math.max(Math.abs(x), Math.abs(z));
                // Diagonals survive only at radius 6: (6, 6) has squared length 72, while (8, 8)
                // gives 128 and (10, 10) gives 200.
                boolean outerProbe = (radius == 6 || radius == 8 || radius == 10)
                        && (x == 0 || z == 0 || Math.abs(x) == Math.abs(z));
                // The whole 9 by 9 square passes, its corner (4, 4) being only 32, so the table
                // holds 81 + 8 + 4 + 4 = 97 offsets.
                if (x * x + z * z <= MAX_WATER_DISTANCE_SQR && (radius <= 4 || outerProbe)) {
                    offsets.add(new BlockPos(x, 0, z));
                }
            }
        }
        // List.sort is stable, so equal distances keep their x-then-z loop order.
        offsets.sort(Comparator.comparingInt(pos -> pos.m_123341_() * pos.m_123341_() + pos.m_123343_() * pos.m_123343_()));
        return List.copyOf(offsets);
    }
}
