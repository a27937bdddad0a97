// Stand-in for Minecraft's CollisionContext: who a shape is asked for; nothing is asked of it here.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
