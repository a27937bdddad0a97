// Stand-in for Minecraft's client: the running client's player and level, with only the members this mod calls.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;
    /** player */
    @Nullable public LocalPlayer f_91074_;
    /** level */
    @Nullable public ClientLevel f_91073_;

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** Joins a client level as the given profile. */
    public void join(final GameProfile profile, final double x, final double y, final double z) {
        this.f_91073_ = new ClientLevel();
        this.f_91074_ = new LocalPlayer(this.f_91073_, profile);
        this.f_91074_.m_6034_(x, y, z);
        this.f_91073_.m_7967_(this.f_91074_);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (this.f_91073_ != null) this.f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
