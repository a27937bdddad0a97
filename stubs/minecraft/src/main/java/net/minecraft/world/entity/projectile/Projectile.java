// Stand-in for Minecraft's Projectile: shot in a direction, and told what it hits, with only the members this
// mod calls and overrides.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private Entity owner;

    protected Projectile(final EntityType<? extends Projectile> type, final Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(@Nullable final Entity owner) { this.owner = owner; }

    /** getOwner */
    @Nullable
    public Entity m_19749_() { return this.owner; }

    /** getAddEntityPacket: carries the owner's id (0 for none) */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this, this.owner == null ? 0 : this.owner.m_19879_(), this.m_20183_());
    }

    /** recreateFromPacket: the client's copy finds its owner by that id */
    @Override
    public void m_141965_(final ClientboundAddEntityPacket packet) {
        super.m_141965_(packet);
        this.owner = this.m_9236_().m_6815_(packet.m_131509_());
    }

    /** shoot: flies along the direction at the given speed (no random spread here) */
    public void m_6686_(final double x, final double y, final double z, final float velocity, final float inaccuracy) {
        this.m_20256_(new Vec3(x, y, z).m_82541_().m_82490_(velocity));
    }

    /** onHit: hands the hit on by its kind */
    protected void m_6532_(final HitResult result) {
        if (result instanceof EntityHitResult entityHit) this.m_5790_(entityHit);
        else if (result instanceof BlockHitResult blockHit) this.m_8060_(blockHit);
    }

    /** onHitEntity */
    protected void m_5790_(final EntityHitResult result) {
    }

    /** onHitBlock */
    protected void m_8060_(final BlockHitResult result) {
    }
}
