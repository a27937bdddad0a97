// Stand-in for Minecraft's ServerLevel, with only the members this mod calls. The particles it sends to its
// players are recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(final MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer server() { return this.server; }

    /** players */
    public List<ServerPlayer> m_6907_() {
        return this.entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /** getServer */
    public MinecraftServer m_7654_() { return this.server; }

    /** getLevel */
    @Override
    public ServerLevel m_6018_() { return this; }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return this.dataStorage; }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return this.chunkSource; }

    /** sendParticles: recorded; returns how many players were sent them */
    public <T extends ParticleOptions> int m_8767_(final T type, final double x, final double y, final double z, final int count,
            final double spreadX, final double spreadY, final double spreadZ, final double speed) {
        this.sentParticles.add(new SentParticles(type, new Vec3(x, y, z), count));
        // This counts every player on the server, while Minecraft counts only this level's players
        // within range of the particles.
        return this.server.players().size();
    }

    /** The particles sent so far, oldest first. */
    public List<SentParticles> sentParticles() { return this.sentParticles; }

    public record SentParticles(ParticleOptions type, Vec3 position, int count) {
    }
}
