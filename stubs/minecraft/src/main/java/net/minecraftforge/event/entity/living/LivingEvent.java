// Stand-in for Forge's LivingEvent, with only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingEvent extends Event {
    private final LivingEntity entity;

    public LivingEvent(final LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() { return this.entity; }

    /** Posted at the start of each tick of a living entity, on either side. */
    public static class LivingTickEvent extends LivingEvent {
        public LivingTickEvent(final LivingEntity entity) {
            super(entity);
        }
    }
}
