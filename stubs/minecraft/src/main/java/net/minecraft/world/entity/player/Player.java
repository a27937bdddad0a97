// Stand-in for Minecraft's Player, with only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final List<Component> messages = new ArrayList<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Player(final Level level, final GameProfile profile) {
        super((EntityType) EntityType.f_20532_, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** displayClientMessage: kept in the messages this player was shown */
    public void m_5661_(final Component message, final boolean actionBar) { this.messages.add(message); }

    public List<Component> messages() { return this.messages; }

    /** interactOn: uses a hand on an entity */
    public InteractionResult m_36157_(final Entity entity, final InteractionHand hand) { return entity.m_6096_(this, hand); }

    /** drop: throws the stack; it lands a block and a half ahead and may not be picked up for two seconds */
    public ItemEntity m_36176_(final ItemStack stack, final boolean traceItem) {
        final Vec3 ahead = this.m_20182_().m_82549_(this.m_20154_().m_82542_(1.5, 0.0, 1.5));
        final ItemEntity item = new ItemEntity(this.f_19853_, ahead.f_82479_, this.m_20186_(), ahead.f_82481_, stack);
        item.thrownBy(this, 40);
        this.f_19853_.m_7967_(item);
        return item;
    }
}
