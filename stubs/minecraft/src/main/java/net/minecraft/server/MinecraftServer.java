// Stand-in for Minecraft's MinecraftServer: one flat overworld, its players and the command dispatcher; its world
// is saved under run/world; it posts ServerStartingEvent when made.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.loading.FMLPaths;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();

    public MinecraftServer() {
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** getWorldPath */
    public Path m_129843_(final LevelResource resource) { return FMLPaths.GAMEDIR.get().resolve("world").resolve(resource.id()).normalize(); }

    public ServerLevel overworld() { return this.overworld; }

    public Commands commands() { return this.commands; }

    public List<ServerPlayer> players() { return this.players; }

    public ServerPlayer addPlayer(final String name, final double x, final double y, final double z) {
        final ServerPlayer player = new ServerPlayer(this, this.overworld,
                new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name));
        player.m_6034_(x, y, z);
        this.players.add(player);
        this.overworld.m_7967_(player);
        return player;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this.overworld));
        this.overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this.overworld));
    }
}
