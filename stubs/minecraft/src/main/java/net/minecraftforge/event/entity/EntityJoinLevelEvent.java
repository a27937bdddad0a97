// Stand-in for Forge's EntityJoinLevelEvent, with only the members this mod calls.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

/**
 * Cannot be canceled here, unlike Forge's cancelable event.
 */
public class EntityJoinLevelEvent extends Event {
    private final Entity entity;
    private final Level level;

    public EntityJoinLevelEvent(final Entity entity, final Level level) {
        this.entity = entity;
        this.level = level;
    }

    public Entity getEntity() { return this.entity; }

    public Level getLevel() { return this.level; }
}
