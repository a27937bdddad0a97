/*
 * Puts a Java sparrow on the client eight blocks from the player's eyes, plays its ambient sound,
 * and checks that the last sound the client recorded is the mod's stereo sound instance, with the
 * sparrow's ambient id, no attenuation and half volume.
 */
package PelraNex.guaniao.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import PelraNex.guaniao.client.entity.javasparrow.JavaSparrowStereoSound;
import PelraNex.guaniao.content.bird.javasparrow.JavaSparrowEntity;
import PelraNex.guaniao.example.GuaniaoExample;
import PelraNex.guaniao.registry.GuaniaoEntityTypes;

import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

class JavaSparrowStereoSoundTest {
    @Test
    void javaSparrowAmbientSoundPlayedOnTheClientComesOutAsAStereoSound() {
        final GuaniaoExample.Host host = GuaniaoExample.boot();
        final ClientLevel level = host.client().f_91073_;
        level.setDayTime(1000L);
        final JavaSparrowEntity bird = GuaniaoEntityTypes.JAVA_SPARROW.get().m_20615_(level);
        // Eight blocks from the player's eyes: half of the sixteen blocks the sound carries.
        bird.m_6034_(host.client().f_91074_.m_20185_() + 8.0, host.client().f_91074_.m_20188_(), host.client().f_91074_.m_20189_());
        // The bird is never added to the level; the sound is played straight from the entity.
        bird.m_8032_();
        final List<SoundInstance> played = host.client().m_91106_().played();
        final SoundInstance sound = assertInstanceOf(JavaSparrowStereoSound.class, played.get(played.size() - 1));
        assertEquals(new ResourceLocation("guaniao", "entity.java_sparrow.ambient"), sound.m_7904_());
        // With attenuation NONE the world does not fade the sound by distance, so the 0.5 checked
        // next must come from the sound itself for the eight-of-sixteen-block distance.
        assertEquals(SoundInstance.Attenuation.NONE, sound.m_7438_());
        assertEquals(0.5F, sound.m_7769_(), 1.0E-3F);
    }
}
