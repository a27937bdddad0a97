// Stand-in for Minecraft's ClientLevel, with only the members this mod calls: a sound played in it goes to the
// client's sound manager.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    @Override
    public void m_6263_(@Nullable final Player player, final double x, final double y, final double z, final SoundEvent sound,
            final SoundSource source, final float volume, final float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, this.f_46441_, x, y, z));
    }
}
