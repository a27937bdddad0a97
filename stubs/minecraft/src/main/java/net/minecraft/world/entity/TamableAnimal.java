// Stand-in for Minecraft's TamableAnimal: tame and an owner, saved under "Owner", with
// only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    @Nullable private UUID owner;

    protected TamableAnimal(final EntityType<? extends TamableAnimal> type, final Level level) {
        super(type, level);
    }

    /** isTame */
    public boolean m_21824_() { return this.tame; }

    /** setTame */
    public void m_7105_(final boolean tame) { this.tame = tame; }

    /** getOwnerUUID */
    @Nullable
    public UUID m_21805_() { return this.owner; }

    /** setOwnerUUID */
    public void m_21816_(@Nullable final UUID owner) { this.owner = owner; }

    /** tame: by a player, who becomes the owner */
    public void m_21828_(final Player player) {
        this.m_7105_(true);
        this.m_21816_(player.m_20148_());
    }

    /** getOwner: the owner when it is a player in this level */
    @Nullable
    public LivingEntity m_269323_() {
        if (this.owner == null) return null;
        return this.f_19853_.entities().stream().filter(entity -> entity instanceof Player && this.owner.equals(entity.m_20148_()))
                .map(entity -> (LivingEntity) entity).findFirst().orElse(null);
    }

    /** isOwnedBy */
    public boolean m_21830_(final LivingEntity entity) { return this.owner != null && this.owner.equals(entity.m_20148_()); }

    @Override
    public void m_7380_(final CompoundTag tag) {
        super.m_7380_(tag);
        // Written as a string here, where the game stores the UUID with putUUID.
        if (this.owner != null) tag.m_128359_("Owner", this.owner.toString());
    }

    @Override
    public void m_7378_(final CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Owner")) {
            this.owner = UUID.fromString(tag.m_128461_("Owner"));
            this.tame = true;
        }
    }
}
