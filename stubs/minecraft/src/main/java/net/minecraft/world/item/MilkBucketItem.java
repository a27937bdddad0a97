// Stand-in for Minecraft's MilkBucketItem, with only the members this mod calls.
package net.minecraft.world.item;

public class MilkBucketItem extends Item {
    public MilkBucketItem(final Properties properties) {
        super(properties);
    }
}
