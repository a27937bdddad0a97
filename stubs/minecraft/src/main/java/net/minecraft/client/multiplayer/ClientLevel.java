// Stand-in for Minecraft's ClientLevel, with only the members this mod calls: it holds client copies of the server
// level's entities, following them each tick (the tracker's packets), sees the server level's blocks (the chunk
// packets) where it set none itself, and a sound played in it goes to the client's sound manager.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Map<Entity, Entity> tracked = new HashMap<>();
    private final Set<BlockPos> ownBlocks = new HashSet<>();
    @Nullable private Level server;

    public ClientLevel() {
        super(true);
    }

    /**
     * The entity tracker's part: a client copy (made from its type) of each entity of the server level, following it;
     * the local player rides what its server player rides.
     */
    public void track(final Level server) {
        this.server = server;
        for (final Entity source : server.entities()) {
            if (source instanceof Player || source.m_213877_()) continue;
            Entity copy = this.tracked.get(source);
            if (copy == null) {
                copy = source.m_6095_().m_20615_(this);
                if (copy == null) continue;
                copy.m_20234_(source.m_19879_());
                if (source.m_5654_() instanceof ClientboundAddEntityPacket packet) copy.m_141965_(packet);
                this.tracked.put(source, copy);
                this.m_7967_(copy);
            }
            copy.trackFrom(source);
        }
        this.tracked.entrySet().removeIf(entry -> {
            if (!entry.getKey().m_213877_()) return false;
            entry.getValue().m_146870_();
            return true;
        });
        for (final Entity entity : this.entities) {
            if (!(entity instanceof Player player)) continue;
            final Player source = server.m_46003_(player.m_20148_());
            final Entity vehicle = source == null || source.m_20202_() == null ? null : this.tracked.get(source.m_20202_());
            if (player.m_20202_() != vehicle) {
                player.m_8127_();
                if (vehicle != null) player.m_20329_(vehicle);
            }
        }
    }

    /** getBlockState: the server level's block, unless this level set one there itself */
    @Override
    public BlockState m_8055_(final BlockPos pos) {
        return this.server == null || this.ownBlocks.contains(pos) ? super.m_8055_(pos) : this.server.m_8055_(pos);
    }

    /** setBlock: seen over the server level's block from now on */
    @Override
    public boolean m_7731_(final BlockPos pos, final BlockState state, final int flags) {
        this.ownBlocks.add(pos.m_7949_());
        return super.m_7731_(pos, state, flags);
    }

    @Override
    public void m_6263_(@Nullable final Player player, final double x, final double y, final double z, final SoundEvent sound,
            final SoundSource source, final float volume, final float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, this.f_46441_, x, y, z));
    }
}
