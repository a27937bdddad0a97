// Stand-in for Minecraft's DamageSource, with only the members this mod calls: who caused the damage.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    @Nullable private final Entity entity;

    public DamageSource(@Nullable final Entity entity) {
        this.entity = entity;
    }

    /** getEntity */
    @Nullable
    public Entity m_7639_() { return this.entity; }

    /** getSourcePosition: where the causing entity stands, if any */
    @Nullable
    public Vec3 m_7270_() { return this.entity == null ? null : this.entity.m_20182_(); }
}
