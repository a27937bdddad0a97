// Stand-in for Minecraft's VecDeltaCodec: the base position a client decodes an entity's moves from.
package net.minecraft.network.protocol.game;

import net.minecraft.world.phys.Vec3;

public class VecDeltaCodec {
    private Vec3 base = Vec3.f_82478_;

    /** decode: the base moved by encoded deltas */
    public Vec3 m_238021_(final long x, final long y, final long z) {
        // This adds the deltas to the exact base, while Minecraft first rounds the base to steps
        // of 1/4096.
        return this.base.m_82520_(x / 4096.0, y / 4096.0, z / 4096.0);
    }

    /** setBase */
    public void m_238024_(final Vec3 base) { this.base = base; }
}
