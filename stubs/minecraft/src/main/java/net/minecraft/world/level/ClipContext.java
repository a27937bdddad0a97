// Stand-in for Minecraft's ClipContext: a ray from one point to another that blocks with a collision shape stop and
// fluids do not, with only the members this mod calls.
package net.minecraft.world.level;

import java.util.Objects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    final Vec3 from;
    final Vec3 to;

    /** The game makes the ray's collision context from the entity, so it must be given. */
    public ClipContext(final Vec3 from, final Vec3 to, final Block block, final Fluid fluid, final Entity entity) {
        Objects.requireNonNull(entity, "entity");
        this.from = from;
        this.to = to;
    }

    public enum Block {
        COLLIDER
    }

    public enum Fluid {
        NONE
    }
}
