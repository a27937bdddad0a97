// Stand-in for Minecraft's Player, with only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final List<Component> messages = new ArrayList<>();
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** inventoryMenu */
    public final InventoryMenu f_36095_ = new InventoryMenu();
    /** containerMenu: the open menu, the inventory's own when no other is open */
    public AbstractContainerMenu f_36096_ = this.f_36095_;

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Player(final Level level, final GameProfile profile) {
        super((EntityType) EntityType.f_20532_, level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    /** getInventory */
    public Inventory m_150109_() { return this.inventory; }

    /** getGameProfile */
    public GameProfile m_36316_() { return this.profile; }

    /** getAbilities */
    public Abilities m_150110_() { return this.abilities; }

    /** The main hand is the selected hotbar slot. */
    @Override
    public ItemStack m_21120_(final InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? this.inventory.m_8020_(this.inventory.f_35977_) : super.m_21120_(hand);
    }

    @Override
    public void m_21008_(final InteractionHand hand, final ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) this.inventory.m_6836_(this.inventory.f_35977_, stack);
        else super.m_21008_(hand, stack);
    }

    /** mayBuild */
    public boolean m_36326_() { return this.abilities.f_35938_; }

    /** mayUseItemAt */
    public boolean m_36204_(final BlockPos pos, final Direction face, final ItemStack stack) { return this.m_36326_(); }

    /** isCreative */
    public boolean m_7500_() { return this.abilities.f_35937_; }

    /** closeContainer */
    public void m_6915_() {
        if (this.f_36096_ != this.f_36095_) this.f_36096_.m_6877_(this);
        this.f_36096_ = this.f_36095_;
    }

    /** drop: the stack is thrown out as an item entity; the thrower is kept when traced, and nobody may pick it up for two seconds */
    @Nullable
    public ItemEntity m_36176_(final ItemStack stack, final boolean traceItem) {
        if (stack.m_41619_()) return null;
        final ItemEntity item = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20188_() - 0.3, this.m_20189_(), stack.m_41777_());
        if (traceItem) item.m_32052_(this.m_20148_());
        item.m_32010_(40);
        this.m_9236_().m_7967_(item);
        return item;
    }

    /** getScoreboardName: the profile's name */
    public String m_6302_() { return this.profile.getName(); }

    /** hasPermissions: the stand-in makes no player an operator, so only level 0 is granted */
    public boolean m_20310_(final int level) { return level <= 0; }

    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** isSecondaryUseActive: sneaking */
    public boolean m_36341_() { return this.m_6144_(); }

    /** displayClientMessage: kept in the messages this player was shown */
    public void m_5661_(final Component message, final boolean actionBar) { this.messages.add(message); }

    public List<Component> messages() { return this.messages; }

    /** interactOn: uses a hand on an entity */
    public InteractionResult m_36157_(final Entity entity, final InteractionHand hand) { return entity.m_6096_(this, hand); }
}
