// Stand-in for Minecraft's SpawnPlacements (with Forge's custom placement types): each entity type's placement,
// heightmap and spawn rule, filled from Forge's SpawnPlacementRegisterEvent.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.util.TriPredicate;

public class SpawnPlacements {
    private static final Map<EntityType<?>, Data<?>> DATA = new HashMap<>();

    public static <T extends Entity> void register(final EntityType<T> type, final Type placement, final Heightmap.Types heightmap,
            final SpawnPredicate<T> predicate) {
        DATA.put(type, new Data<>(placement, heightmap, predicate));
    }

    /** getPlacementType */
    public static Type m_21752_(final EntityType<?> type) {
        final Data<?> data = DATA.get(type);
        return data == null ? Type.NO_RESTRICTIONS : data.placement;
    }

    /** getHeightmapType */
    public static Heightmap.Types m_21765_(final EntityType<?> type) {
        final Data<?> data = DATA.get(type);
        return data == null ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : data.heightmap;
    }

    /** checkSpawnRules: the registered rule, or yes for a type without one */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean m_217074_(final EntityType<T> type, final ServerLevelAccessor level, final MobSpawnType reason,
            final BlockPos pos, final RandomSource random) {
        final Data<T> data = (Data<T>) DATA.get(type);
        return data == null || data.predicate.m_217080_(type, level, reason, pos, random);
    }

    private record Data<T extends Entity>(Type placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        /** test */
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }

    /** Where a type may be placed; Forge lets mods create more types with a rule of their own. */
    public static final class Type {
        public static final Type ON_GROUND = new Type("ON_GROUND", null);
        public static final Type NO_RESTRICTIONS = new Type("NO_RESTRICTIONS", (level, pos, type) -> true);
        private final String name;
        private final TriPredicate<LevelReader, BlockPos, EntityType<?>> rule;

        private Type(final String name, final TriPredicate<LevelReader, BlockPos, EntityType<?>> rule) {
            this.name = name;
            this.rule = rule;
        }

        public static Type create(final String name, final TriPredicate<LevelReader, BlockPos, EntityType<?>> rule) {
            return new Type(name, rule);
        }

        /** Forge: the custom rule of a created type. */
        public boolean canSpawnAt(final LevelReader level, final BlockPos pos, final EntityType<?> type) {
            return this.rule.test(level, pos, type);
        }

        @Override
        public String toString() { return this.name; }
    }
}
