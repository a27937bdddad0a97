// Stand-in for Forge's Tags: the forge: tags this mod names (their members read as TagKey reads data tags),
// with only the members this mod calls.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        public static final TagKey<Block> GLASS = tag("glass");
        public static final TagKey<Block> GLASS_PANES = tag("glass_panes");
        public static final TagKey<Block> FENCE_GATES_WOODEN = tag("fence_gates/wooden");
        public static final TagKey<Block> STONE = tag("stone");
        public static final TagKey<Block> COBBLESTONE = tag("cobblestone");
        public static final TagKey<Block> ORES = tag("ores");

        private static TagKey<Block> tag(final String name) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", name)); }
    }

    public static class Items {
        public static final TagKey<Item> TOOLS = tag("tools");
        public static final TagKey<Item> ARMORS = tag("armors");

        private static TagKey<Item> tag(final String name) { return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", name)); }
    }
}
