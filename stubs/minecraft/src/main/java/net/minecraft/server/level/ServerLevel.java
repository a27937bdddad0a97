// Stand-in for Minecraft's ServerLevel, with only the members this mod calls.
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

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

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return this.dataStorage; }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return this.chunkSource; }
}
