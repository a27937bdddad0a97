// Stand-in for Minecraft's MoveControl: walks straight toward the wanted position at the mob's movement speed
// times the wanted speed, and stands still when it has nowhere to go.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    private final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;
    private Operation operation = Operation.WAIT;

    public MoveControl(final Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition */
    public void m_6849_(final double x, final double y, final double z, final double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.operation = Operation.MOVE_TO;
    }

    /** tick */
    public void m_8126_() {
        final double vertical = this.mob.m_20184_().f_82480_;
        if (this.operation != Operation.MOVE_TO) {
            this.mob.m_20334_(0.0, vertical, 0.0);
            return;
        }
        this.operation = Operation.WAIT;
        final double dx = this.wantedX - this.mob.m_20185_();
        final double dz = this.wantedZ - this.mob.m_20189_();
        final double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0E-4) {
            this.mob.m_20334_(0.0, vertical, 0.0);
            return;
        }
        final double step = Math.min(distance, this.speedModifier * this.mob.m_21133_(Attributes.f_22279_));
        // Sets the velocity directly and faces the target at once; Minecraft instead sets the
        // forward speed, turns at most 90 degrees a tick and jumps onto higher ground.
        this.mob.m_20334_(dx / distance * step, vertical, dz / distance * step);
        this.mob.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        this.mob.f_20883_ = this.mob.m_146908_();
    }

    public enum Operation {
        WAIT,
        MOVE_TO
    }
}
