// Stand-in for Minecraft's Camera: it sits at the eyes of the entity it follows.
package net.minecraft.client;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    @Nullable private Entity entity;

    private float xRot;
    private float yRot;
    private float roll;

    public void follow(@Nullable final Entity entity) { this.entity = entity; }

    /** getEntity */
    @Nullable
    public Entity m_90592_() { return this.entity; }

    /** setRotation, with Forge's roll */
    public void setAnglesInternal(final float yRot, final float xRot, final float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
    }

    /** getXRot */
    public float m_90589_() { return this.xRot; }

    /** getYRot */
    public float m_90590_() { return this.yRot; }

    public float getRoll() { return this.roll; }

    /** getPosition */
    public Vec3 m_90583_() {
        return this.entity == null ? Vec3.f_82478_ : new Vec3(this.entity.m_20185_(), this.entity.m_20188_(), this.entity.m_20189_());
    }
}
