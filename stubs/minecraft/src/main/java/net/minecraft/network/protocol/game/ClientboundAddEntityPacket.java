// Stand-in for Minecraft's ClientboundAddEntityPacket: tells the client of a new entity, with only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final double x;
    private final double y;
    private final double z;
    private final int data;

    /** The entity at a block position, with a number of the entity's own meaning. */
    public ClientboundAddEntityPacket(final Entity entity, final int data, final BlockPos pos) {
        this.x = pos.m_123341_();
        this.y = pos.m_123342_();
        this.z = pos.m_123343_();
        this.data = data;
    }

    /** getData */
    public int m_131509_() { return this.data; }

    public double x() { return this.x; }

    public double y() { return this.y; }

    public double z() { return this.z; }
}
