/*
 * Registers the mod's sound events. Each name serves both as the registry path and as the location
 * in the mod's namespace handed to m_262824_. The cockatoo and Java sparrow get ambient, hurt,
 * death and interact sounds; the kingfisher and ostrich get only an ambient one.
 */
package PelraNex.guaniao.registry;

import PelraNex.guaniao.GuaniaoMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class GuaniaoSoundEvents {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, GuaniaoMod.MOD_ID);

    public static final RegistryObject<SoundEvent> COCKATOO_AMBIENT = register("entity.cockatoo.ambient");
    public static final RegistryObject<SoundEvent> COCKATOO_HURT = register("entity.cockatoo.hurt");
    public static final RegistryObject<SoundEvent> COCKATOO_DEATH = register("entity.cockatoo.death");
    public static final RegistryObject<SoundEvent> COCKATOO_INTERACT = register("entity.cockatoo.interact");
    public static final RegistryObject<SoundEvent> JAVA_SPARROW_AMBIENT = register("entity.java_sparrow.ambient");
    public static final RegistryObject<SoundEvent> JAVA_SPARROW_HURT = register("entity.java_sparrow.hurt");
    public static final RegistryObject<SoundEvent> JAVA_SPARROW_DEATH = register("entity.java_sparrow.death");
    public static final RegistryObject<SoundEvent> JAVA_SPARROW_INTERACT = register("entity.java_sparrow.interact");
    public static final RegistryObject<SoundEvent> KINGFISHER_AMBIENT = register("entity.kingfisher.ambient");
    public static final RegistryObject<SoundEvent> OSTRICH_AMBIENT = register("entity.ostrich.ambient");

    private GuaniaoSoundEvents() {
    }

    /**
     * A dotted name such as entity.cockatoo.ambient becomes the location
     * MOD_ID:entity.cockatoo.ambient. The same string keys the registry entry, so the two cannot
     * drift apart.
     */
    private static RegistryObject<SoundEvent> register(final String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation(GuaniaoMod.MOD_ID, name)));
    }
}
