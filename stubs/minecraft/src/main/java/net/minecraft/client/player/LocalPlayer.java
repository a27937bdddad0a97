// Stand-in for Minecraft's LocalPlayer, with only the members this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(final ClientLevel level, final GameProfile profile) {
        super(level, profile);
    }
}
