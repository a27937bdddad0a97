// Stand-in for Minecraft's ResourceManager: the loaded resource packs; nothing is asked of it here.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
