// Stand-in for Minecraft's PotionItem, with only the members this mod calls.
package net.minecraft.world.item;

public class PotionItem extends Item {
    public PotionItem(final Properties properties) {
        super(properties);
    }
}
