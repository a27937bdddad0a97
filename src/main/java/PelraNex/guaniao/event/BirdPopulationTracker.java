package PelraNex.guaniao.event;

import PelraNex.guaniao.config.BirdConfigManager;
import PelraNex.guaniao.config.BirdSpecies;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.phys.AABB;

/** Counts the guaniao birds living around a point and in its population region. */
final class BirdPopulationTracker {
    private static final double NEARBY_RADIUS = 64.0;

    private BirdPopulationTracker() {
    }

    /** Every guaniao bird within {@value #NEARBY_RADIUS} blocks of the point. */
    static int totalAt(ServerLevel level, double x, double z) {
        return count(level, new AABB(x - NEARBY_RADIUS, level.m_141937_(), z - NEARBY_RADIUS,
                x + NEARBY_RADIUS, level.m_151558_(), z + NEARBY_RADIUS), mob -> true);
    }

    /** The wild guaniao birds in the square region of {@code populationRegionChunks} chunks holding the point. */
    static int totalInRegionAt(ServerLevel level, double x, double z) {
        int size = Math.max(1, BirdConfigManager.get().populationRegionChunks) * 16;
        double minX = Math.floorDiv((int) Math.floor(x), size) * (double) size;
        double minZ = Math.floorDiv((int) Math.floor(z), size) * (double) size;
        return count(level, new AABB(minX, level.m_141937_(), minZ, minX + size, level.m_151558_(), minZ + size),
                BirdPopulationTracker::isWild);
    }

    /** The wild birds of one species within {@value #NEARBY_RADIUS} blocks of the point. */
    static int speciesAt(ServerLevel level, double x, double z, BirdSpecies species) {
        return count(level, new AABB(x - NEARBY_RADIUS, level.m_141937_(), z - NEARBY_RADIUS,
                x + NEARBY_RADIUS, level.m_151558_(), z + NEARBY_RADIUS),
                mob -> isWild(mob) && BirdSpecies.from(mob) == species);
    }

    private static boolean isWild(Mob mob) {
        return !(mob instanceof TamableAnimal animal && animal.m_21824_());
    }

    private static int count(ServerLevel level, AABB area, Predicate<Mob> filter) {
        return level.m_6443_(Mob.class, area,
                mob -> mob.m_6084_() && BirdSpecies.from(mob) != null && filter.test(mob)).size();
    }
}
