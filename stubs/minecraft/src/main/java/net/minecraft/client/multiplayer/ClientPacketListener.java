// Stand-in for Minecraft's ClientPacketListener, the client's connection to a server; no members this mod calls.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
