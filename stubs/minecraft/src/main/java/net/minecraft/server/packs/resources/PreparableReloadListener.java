// Stand-in for Minecraft's PreparableReloadListener: told when the resources reload.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** The resources were reloaded. */
    void reload(ResourceManager resources);
}
