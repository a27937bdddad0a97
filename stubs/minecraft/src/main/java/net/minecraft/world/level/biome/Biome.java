// Stand-in for Minecraft's Biome: only its spawn settings, as Forge's biome modifiers leave them.
package net.minecraft.world.level.biome;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.world.ForgeBiomeModifiers;

public class Biome {
    private static final Map<ResourceLocation, Holder<Biome>> BIOMES = new ConcurrentHashMap<>();
    private final MobSpawnSettings mobSettings = new MobSpawnSettings();

    /** The biome with this id, its spawns filled by the biome modifiers on first use. */
    public static Holder<Biome> named(final ResourceLocation id) {
        return BIOMES.computeIfAbsent(id, key -> {
            final Biome biome = new Biome();
            ForgeBiomeModifiers.addSpawns(key, biome.mobSettings);
            return Holder.m_205709_(biome);
        });
    }

    /** getMobSettings */
    public MobSpawnSettings m_47518_() { return this.mobSettings; }
}
