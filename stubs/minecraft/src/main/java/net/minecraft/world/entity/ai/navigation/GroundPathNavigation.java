// Stand-in for Minecraft's GroundPathNavigation, with only the members this mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canWalkOverFences;

    public GroundPathNavigation(final Mob mob, final Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors */
    public void m_26477_(final boolean canOpenDoors) { this.canOpenDoors = canOpenDoors; }

    /** setCanWalkOverFences */
    public void m_148214_(final boolean canWalkOverFences) { this.canWalkOverFences = canWalkOverFences; }
}
