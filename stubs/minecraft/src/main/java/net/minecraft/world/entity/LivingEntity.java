// Stand-in for Minecraft's LivingEntity, with only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(final EntityType<? extends LivingEntity> type, final Level level) {
        super(type, level);
    }
}
