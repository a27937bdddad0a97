/*
 * Listens on the client Forge event bus for sounds about to play. For four Java sparrow sound
 * paths in the guaniao namespace, it swaps in a tickable instance that wraps the original. The
 * wrapper copies the original's position and resolves its sound through the original, so both
 * share one pick. It recomputes volume each time it is asked, from the camera's distance to the
 * copied position. Pitch and the m_7767_ flag are read from the original on demand, and ticking
 * stops the wrapper once the client level differs from the one captured at construction or that
 * flag turns false.
 */
package PelraNex.guaniao.client.entity.javasparrow;

import PelraNex.guaniao.registry.GuaniaoSoundEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replaces linearly attenuated Java sparrow sounds with an unattenuated copy so they play in
 * stereo, while the volume still falls off linearly with distance from the original position.
 * Category, pitch and the picked sound are taken from the original instance.
 */
@Mod.EventBusSubscriber(modid = "guaniao", value = Dist.CLIENT)
public final class JavaSparrowStereoSound extends AbstractTickableSoundInstance {

    /**
     * The wrapped instance; sound resolution, base volume, pitch and the m_7767_ check are all
     * delegated to it.
     */
    private final SoundInstance original;
    /**
     * The level current at construction; m_7788_ compares the live level against it to notice a
     * change.
     */
    private final ClientLevel level;

    private JavaSparrowStereoSound(SoundEvent event, SoundInstance original) {
        // The random source given here only affects the wrapper's own pick, which m_6775_
        // overwrites with the original's chosen sound.
        super(event, original.m_8070_(), SoundInstance.m_235150_());
        this.original = original;
        this.level = Minecraft.m_91087_().f_91073_;
        this.f_119575_ = original.m_7772_();
        this.f_119576_ = original.m_7780_();
        this.f_119577_ = original.m_7778_();
        this.f_119580_ = Attenuation.NONE; // volume is decided here, never re-attenuated
    }

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        SoundInstance original = event.getSound();
        // Returning early leaves the event untouched. The instanceof check keeps an already
        // wrapped sound from being wrapped a second time. Sounds for which m_7796_ is true,
        // anything not linearly attenuated, and anything outside the guaniao namespace pass
        // through unchanged.
        if (original == null || original instanceof JavaSparrowStereoSound || original.m_7796_()
                || original.m_7438_() != Attenuation.LINEAR
                || !original.m_7904_().m_135827_().equals("guaniao")) {
            return;
        }
        // Only these four paths are replaced; any other guaniao sound maps to null and plays as it
        // was.
        SoundEvent replacement = switch (original.m_7904_().m_135815_()) {
            case "entity.java_sparrow.ambient" -> GuaniaoSoundEvents.JAVA_SPARROW_AMBIENT.get();
            case "entity.java_sparrow.hurt" -> GuaniaoSoundEvents.JAVA_SPARROW_HURT.get();
            case "entity.java_sparrow.death" -> GuaniaoSoundEvents.JAVA_SPARROW_DEATH.get();
            case "entity.java_sparrow.interact" -> GuaniaoSoundEvents.JAVA_SPARROW_INTERACT.get();
            default -> null;
        };
        if (replacement != null) {
            event.setSound(new JavaSparrowStereoSound(replacement, original));
        }
    }

    @Override
    public WeighedSoundEvents m_6775_(SoundManager soundManager) {
        // Resolving through the original and then copying its chosen sound keeps both instances on
        // the same variant, whose m_119798_ value m_7769_ uses as the attenuation reach.
        WeighedSoundEvents sounds = original.m_6775_(soundManager);
        this.f_119570_ = original.m_5891_();
        return sounds;
    }

    @Override
    public float m_7769_() {
        float originalVolume = original.m_7769_();
        double distance = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                .m_82554_(new Vec3(this.f_119575_, this.f_119576_, this.f_119577_));
        // The reach grows with volumes above 1 but never drops below the sound's own value. For
        // example, volume 2.0 with a value of 16 gives 32.
        double attenuationDistance = Math.max(originalVolume, 1.0F) * this.f_119570_.m_119798_();
        // Linear falloff clamped to 0..1. With volume 1.0, a reach of 16 and the camera 4 blocks
        // away, the result is 1.0 × (1 − 4/16) = 0.75; at 16 blocks or more it is 0.
        return originalVolume * (float) Mth.m_14008_(1.0 - distance / attenuationDistance, 0.0, 1.0);
    }

    @Override
    public float m_7783_() {
        return original.m_7783_();
    }

    @Override
    public boolean m_7767_() {
        return original.m_7767_();
    }

    @Override
    public void m_7788_() {
        // Stops when the current level is no longer the captured one, including when it has become
        // null, or when the original reports false from m_7767_.
        if (Minecraft.m_91087_().f_91073_ != this.level || !m_7767_()) {
            m_119609_();
        }
    }
}
