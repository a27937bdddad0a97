// Stand-in for Forge's ForgeSpawnEggItem: a spawn egg of a registered entity type, with its two colours.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;
    private final int backgroundColor;
    private final int highlightColor;

    public ForgeSpawnEggItem(final Supplier<? extends EntityType<? extends Mob>> type, final int backgroundColor, final int highlightColor,
            final Item.Properties properties) {
        super(properties);
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** getType: the type this egg spawns */
    public EntityType<?> m_43228_(@javax.annotation.Nullable final net.minecraft.nbt.CompoundTag tag) { return this.type.get(); }

    /** getColor: the background (0) or highlight colour */
    public int m_43211_(final int tintIndex) { return tintIndex == 0 ? this.backgroundColor : this.highlightColor; }
}
