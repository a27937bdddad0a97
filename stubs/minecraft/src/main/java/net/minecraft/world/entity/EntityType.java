// Stand-in for Minecraft's EntityType: a factory, a category and a size, with only the members this mod calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class EntityType<T extends Entity> {
    /** PLAYER: players are made by the host, not by this factory. */
    public static final EntityType<Entity> f_20532_ = Builder.<Entity>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("player");
    /** ITEM: item entities are made with their stack, not by this factory. */
    public static final EntityType<ItemEntity> f_20461_ = Builder.<ItemEntity>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("item");
    /** VILLAGER */
    public static final EntityType<Villager> f_20492_ = Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20712_("villager");
    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;

    private EntityType(final EntityFactory<T> factory, final MobCategory category, final float width, final float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    /** create */
    @Nullable
    public T m_20615_(final Level level) { return this.factory.m_20721_(this, level); }

    /** is, a tag */
    public boolean m_204039_(final TagKey<EntityType<?>> tag) { return tag.contains(BuiltInRegistries.f_256780_.m_7981_(this)); }
    /** getCategory */
    public MobCategory m_20674_() { return this.category; }

    /** getAABB: the box of this type's size standing at a point */
    public AABB m_20585_(final double x, final double y, final double z) {
        return new AABB(x - this.width / 2.0, y, z - this.width / 2.0, x + this.width / 2.0, y + this.height, z + this.width / 2.0);
    }

    /** getWidth */
    public float m_20678_() { return this.width; }

    /** getHeight */
    public float m_20679_() { return this.height; }

    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(final EntityFactory<T> factory, final MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(final EntityFactory<T> factory, final MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(final float width, final float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(final String id) {
            // The id is dropped here; the game's build uses it to fetch a data-fixer type.
            return new EntityType<>(this.factory, this.category, this.width, this.height);
        }
    }
}
