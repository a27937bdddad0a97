// Stand-in for Minecraft's BlockTags, with only the tags this mod names and, as their members, the vanilla
// blocks of the stand-in.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = TagKey.vanilla(Registries.f_256747_, "leaves", "minecraft:oak_leaves");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = TagKey.vanilla(Registries.f_256747_, "logs", "minecraft:oak_log");
    /** FENCES */
    public static final TagKey<Block> f_13039_ = TagKey.vanilla(Registries.f_256747_, "fences", "minecraft:oak_fence");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = TagKey.vanilla(Registries.f_256747_, "dirt", "minecraft:dirt", "minecraft:grass_block");
    /** ANIMALS_SPAWNABLE_ON */
    public static final TagKey<Block> f_184228_ = TagKey.vanilla(Registries.f_256747_, "animals_spawnable_on", "minecraft:grass_block");

    /** SNOW */
    public static final TagKey<Block> f_144279_ = TagKey.vanilla(Registries.f_256747_, "snow");
    /** PLANKS */
    public static final TagKey<Block> f_13090_ = TagKey.vanilla(Registries.f_256747_, "planks");
    /** SAND */
    public static final TagKey<Block> f_13029_ = TagKey.vanilla(Registries.f_256747_, "sand");
    /** TERRACOTTA (a natural-surface tag of the repopulation; no block of the stand-in is in it) */
    public static final TagKey<Block> f_13061_ = TagKey.vanilla(Registries.f_256747_, "terracotta");

    private BlockTags() {
    }
}
