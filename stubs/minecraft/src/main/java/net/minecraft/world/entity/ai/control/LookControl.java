// Stand-in for Minecraft's LookControl: turns the head toward the point it was told to look at, once per tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private int lookAtCooldown;
    private double wantedX;
    private double wantedY;
    private double wantedZ;

    public LookControl(final Mob mob) {
        this.mob = mob;
    }

    /** setLookAt: an entity's eyes */
    public void m_24960_(final Entity entity, final float yMaxRotSpeed, final float xMaxRotAngle) {
        // Aims at the eye height of any entity; Minecraft does so only for a living one and aims
        // at the middle of the box for others.
        this.m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    /** setLookAt */
    public void m_24950_(final double x, final double y, final double z, final float yMaxRotSpeed, final float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    /** isLookingAtTarget */
    public boolean m_186069_() { return this.lookAtCooldown > 0; }

    /** tick */
    public void m_8128_() {
        // Pitch is left as it was while idle here; Minecraft sets it back to zero at the start of
        // each tick.
        if (this.lookAtCooldown <= 0) {
            this.mob.f_20885_ = Mth.m_14148_(this.mob.f_20885_, this.mob.f_20883_, 10.0F);
            return;
        }
        this.lookAtCooldown--;
        final double dx = this.wantedX - this.mob.m_20185_();
        final double dy = this.wantedY - this.mob.m_20188_();
        final double dz = this.wantedZ - this.mob.m_20189_();
        final double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            final float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            final float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
            this.mob.f_20885_ = Mth.m_14148_(this.mob.f_20885_, yaw, this.yMaxRotSpeed);
            this.mob.m_146926_(Mth.m_14148_(this.mob.m_146909_(), pitch, this.xMaxRotAngle));
        }
    }
}
