// Stand-in for Minecraft's EntityHitResult: an entity that was hit, with only the members this mod calls.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(final Entity entity) {
        super(entity.m_20182_());
        this.entity = entity;
    }

    /** getEntity */
    public Entity m_82443_() { return this.entity; }

    @Override
    public Type m_6662_() { return Type.ENTITY; }
}
