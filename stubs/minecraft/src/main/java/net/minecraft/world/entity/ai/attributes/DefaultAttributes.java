// Stand-in for Minecraft's DefaultAttributes (with Forge's additions): each living entity type's attribute
// supplier, filled from Forge's EntityAttributeCreationEvent.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static final AttributeSupplier NONE = AttributeSupplier.m_22244_().m_22265_();

    /** getSupplier: an empty supplier for a type that registered none (its attributes keep their defaults) */
    public static AttributeSupplier m_22297_(final EntityType<? extends LivingEntity> type) { return SUPPLIERS.getOrDefault(type, NONE); }

    public static void put(final EntityType<? extends LivingEntity> type, final AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
