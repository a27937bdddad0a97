// Stand-in for Minecraft's Fluid: the kind of fluid that fluid tags hold, with no members this mod calls.
package net.minecraft.world.level.material;

public class Fluid {
}
