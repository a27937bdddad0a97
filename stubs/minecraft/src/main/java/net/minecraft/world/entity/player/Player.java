// Stand-in for Minecraft's Player, with only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Player(final Level level, final GameProfile profile) {
        super((EntityType) EntityType.f_20532_, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }
}
