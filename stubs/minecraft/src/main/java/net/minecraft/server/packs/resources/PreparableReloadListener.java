// Stand-in for Minecraft's PreparableReloadListener, with only the members this mod calls.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
