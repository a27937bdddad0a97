// Stand-in for Forge's SpawnPlacementRegisterEvent: posted on the mod bus while loading; each register sets the
// type's spawn placement (AND and OR join the new rule with one already set).
package net.minecraftforge.event.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    private final Map<EntityType<?>, SpawnPlacements.SpawnPredicate<?>> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(final EntityType<T> type, final SpawnPlacements.Type placement, final Heightmap.Types heightmap,
            final SpawnPlacements.SpawnPredicate<T> predicate, final Operation operation) {
        // The rule that AND and OR join with is only one registered through this event before, and
        // the SpawnPlacements default is not looked up, whereas Forge's event joins with the rule
        // already set in SpawnPlacements.
        final SpawnPlacements.SpawnPredicate<T> old = (SpawnPlacements.SpawnPredicate<T>) this.rules.get(type);
        final SpawnPlacements.SpawnPredicate<T> rule = old == null || operation == Operation.REPLACE ? predicate
                : operation == Operation.AND
                        ? (t, level, reason, pos, random) -> old.m_217080_(t, level, reason, pos, random) && predicate.m_217080_(t, level, reason, pos, random)
                        : (t, level, reason, pos, random) -> old.m_217080_(t, level, reason, pos, random) || predicate.m_217080_(t, level, reason, pos, random);
        this.rules.put(type, rule);
        SpawnPlacements.register(type, placement, heightmap, rule);
    }

    public enum Operation {
        OR,
        AND,
        REPLACE
    }
}
