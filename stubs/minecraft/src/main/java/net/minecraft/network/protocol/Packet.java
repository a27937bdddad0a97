// Stand-in for Minecraft's Packet: a message to one side's listener, with only the members this mod calls.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
