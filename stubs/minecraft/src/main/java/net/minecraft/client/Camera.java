// Stand-in for Minecraft's Camera: it sits at the eyes of the entity it follows.
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    @Nullable private Entity entity;

    private float roll;

    public void follow(@Nullable final Entity entity) { this.entity = entity; }

    /** getEntity */
    @Nullable
    public Entity m_90592_() { return this.entity; }

    /** The roll of the last frame, as the camera-angles event left it. */
    public void setRoll(final float roll) { this.roll = roll; }

    public float getRoll() { return this.roll; }

    /** getPosition */
    public Vec3 m_90583_() {
        return this.entity == null ? Vec3.f_82478_ : new Vec3(this.entity.m_20185_(), this.entity.m_20188_(), this.entity.m_20189_());
    }
}
