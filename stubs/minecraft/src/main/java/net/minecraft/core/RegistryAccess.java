// Stand-in for Minecraft's RegistryAccess: what a recipe is assembled with; the mod only hands it on.
package net.minecraft.core;

public interface RegistryAccess {
}
