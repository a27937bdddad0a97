/*
 * Maps the mod's entity types back to bird species. id() gives each constant's name in lower case,
 * and from() turns an entity type into its registry id and rejects ids outside the mod id. It then
 * scans values() for the constant whose id() equals the id's path.
 */
package PelraNex.guaniao.config;

import PelraNex.guaniao.GuaniaoMod;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

/** The mod's bird species, each registered as the entity type {@code guaniao:<lower-case name>}. */
public enum BirdSpecies {
    BUDGERIGAR,
    COCKATIEL,
    COCKATOO,
    HUMMINGBIRD,
    JAVA_SPARROW,
    KINGFISHER,
    NIGHT_HERON,
    OSTRICH,
    CASSOWARY,
    KIWI,
    WOODCOCK,
    SEAGULL;

    /**
     * Locale.ROOT keeps the result the same under any default locale, so JAVA_SPARROW always gives
     * java_sparrow.
     */
    public String id() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    @Nullable
    public static BirdSpecies from(final Mob mob) {
        return from(mob.m_6095_());
    }

    @Nullable
    public static BirdSpecies from(final EntityType<?> type) {
        final ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        // A type with no registry id, or one registered by another mod, gives null. Callers must
        // handle null for any mob that is not one of these birds.
        if (id == null || !id.m_135827_().equals(GuaniaoMod.MOD_ID)) {
            return null;
        }
        // This is a linear scan over the twelve constants. A name with no matching constant also
        // falls through to null.
        for (final BirdSpecies species : values()) {
            if (species.id().equals(id.m_135815_())) {
                return species;
            }
        }
        return null;
    }
}
