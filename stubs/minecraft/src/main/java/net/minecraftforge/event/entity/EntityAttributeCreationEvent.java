// Stand-in for Forge's EntityAttributeCreationEvent: posted on the mod bus while loading; each put becomes the
// type's default attributes.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    public void put(final EntityType<? extends LivingEntity> type, final AttributeSupplier supplier) {
        DefaultAttributes.put(type, supplier);
    }
}
