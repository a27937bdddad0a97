/*
 * Declares the mod's tag keys. Item tags are built through ItemTags.create, and entity type tags
 * through TagKey.m_203882_ on Registries.f_256939_. Each key is named under GuaniaoMod.MOD_ID.
 */
package PelraNex.guaniao.content.bird;

import PelraNex.guaniao.GuaniaoMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/** The mod's item and entity tags (data/guaniao/tags). */
public final class BirdTags {
    /**
     * These keys only name tags. Which items belong to them comes from tag data, not from this
     * class, and BirdFoodSafety.matchesClean tests stacks against such a key.
     */
    public static final TagKey<Item> COCKATOO_FOODS = item("cockatoo_foods");
    public static final TagKey<Item> JAVA_SPARROW_FOODS = item("java_sparrow_foods");
    public static final TagKey<Item> KINGFISHER_FOODS = item("kingfisher_foods");
    public static final TagKey<Item> OSTRICH_FOODS = item("ostrich_foods");
    public static final TagKey<Item> CASSOWARY_FOODS = item("cassowary_foods");
    /** Fish a heron carries to its owner: herons leave it lying. */
    public static final TagKey<Item> NIGHT_HERON_DELIVERY = item("night_heron_delivery");
    /**
     * These entity type tags work the same way: membership is set by data, and code tests a type
     * against the key.
     */
    public static final TagKey<EntityType<?>> KINGFISHER_PREDATORS = entity("kingfisher_predators");
    public static final TagKey<EntityType<?>> KINGFISHER_DISTURBANCE = entity("kingfisher_disturbance");

    private BirdTags() {
    }

    /**
     * The name is used as the tag path under the mod id, so cockatoo_foods refers to the tag with
     * that path in the mod's namespace.
     */
    private static TagKey<Item> item(final String name) {
        return ItemTags.create(new ResourceLocation(GuaniaoMod.MOD_ID, name));
    }

    private static TagKey<EntityType<?>> entity(final String name) {
        return TagKey.m_203882_(Registries.f_256939_, new ResourceLocation(GuaniaoMod.MOD_ID, name));
    }
}
