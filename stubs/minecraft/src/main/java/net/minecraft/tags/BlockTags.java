// Stand-in for Minecraft's BlockTags, with only the tags this mod names and, as their members, the vanilla
// blocks of the stand-in.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;

/**
 * Members are fixed lists here, while Minecraft fills tags from data pack files at load time, so
 * tags empty or short here, such as sand, snow, leaves and the wooden ones, hold more blocks
 * there.
 */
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
    public static final TagKey<Block> f_13090_ = TagKey.vanilla(Registries.f_256747_, "planks", "minecraft:oak_planks", "minecraft:spruce_planks", "minecraft:birch_planks", "minecraft:jungle_planks", "minecraft:acacia_planks", "minecraft:dark_oak_planks", "minecraft:mangrove_planks", "minecraft:cherry_planks", "minecraft:bamboo_planks", "minecraft:crimson_planks", "minecraft:warped_planks");
    /** WOODEN_BUTTONS */
    public static final TagKey<Block> f_13092_ = TagKey.vanilla(Registries.f_256747_, "wooden_buttons");
    /** WOODEN_DOORS */
    public static final TagKey<Block> f_13095_ = TagKey.vanilla(Registries.f_256747_, "wooden_doors");
    /** WOODEN_STAIRS */
    public static final TagKey<Block> f_13096_ = TagKey.vanilla(Registries.f_256747_, "wooden_stairs");
    /** WOODEN_SLABS */
    public static final TagKey<Block> f_13097_ = TagKey.vanilla(Registries.f_256747_, "wooden_slabs");
    /** WOODEN_FENCES */
    public static final TagKey<Block> f_13098_ = TagKey.vanilla(Registries.f_256747_, "wooden_fences");
    /** WOODEN_PRESSURE_PLATES */
    public static final TagKey<Block> f_13100_ = TagKey.vanilla(Registries.f_256747_, "wooden_pressure_plates");
    /** WOODEN_TRAPDOORS */
    public static final TagKey<Block> f_13102_ = TagKey.vanilla(Registries.f_256747_, "wooden_trapdoors");
    /** FLOWERS */
    public static final TagKey<Block> f_13041_ = TagKey.vanilla(Registries.f_256747_, "flowers", "minecraft:poppy");
    /** SAND */
    public static final TagKey<Block> f_13029_ = TagKey.vanilla(Registries.f_256747_, "sand");
    /** TERRACOTTA (a natural-surface tag of the repopulation; no block of the stand-in is in it) */
    public static final TagKey<Block> f_13061_ = TagKey.vanilla(Registries.f_256747_, "terracotta");

    private BlockTags() {
    }
}
