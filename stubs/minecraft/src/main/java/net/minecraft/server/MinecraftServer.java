// Stand-in for Minecraft's MinecraftServer: one flat overworld, its players, the command dispatcher, the world folder
// and the tasks handed to its thread; it posts ServerStartingEvent when made.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer extends BlockableEventLoop<Runnable> {
    private static MinecraftServer running;
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList(this);
    private boolean stopped;

    public MinecraftServer() {
        running = this;
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** The server last started; the stand-in's network reaches it through this. */
    public static MinecraftServer running() { return running; }

    public ServerLevel overworld() { return this.overworld; }

    /** overworld */
    public ServerLevel m_129783_() { return this.overworld; }

    /** getWorldPath: the world folder is run/world */
    public Path m_129843_(final LevelResource resource) { return Path.of("run", "world").resolve(resource.path()); }

    /** getPlayerList */
    public PlayerList m_6846_() { return this.playerList; }

    /** isRunning */
    public boolean m_130010_() { return !this.stopped; }

    /** isStopped */
    public boolean m_129918_() { return this.stopped; }

    /** The player leaves: out of the level and the player list, then PlayerLoggedOutEvent. */
    public void removePlayer(final ServerPlayer player) {
        this.players.remove(player);
        player.m_146870_();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** Stops the server: ServerStoppingEvent, then it no longer runs. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        this.stopped = true;
    }

    public Commands commands() { return this.commands; }

    public List<ServerPlayer> players() { return this.players; }

    /**
     * No PlayerLoggedInEvent is posted here, though Forge posts one when a player joins a real
     * server.
     */
    public ServerPlayer addPlayer(final String name, final double x, final double y, final double z) {
        final ServerPlayer player = new ServerPlayer(this, this.overworld,
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        player.m_6034_(x, y, z);
        this.players.add(player);
        this.overworld.m_7967_(player);
        return player;
    }

    public void tick() {
        this.runAllTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this.overworld));
        this.overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this.overworld));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
