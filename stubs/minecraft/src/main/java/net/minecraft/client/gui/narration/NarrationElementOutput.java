// Stand-in for Minecraft's NarrationElementOutput: where a widget tells the narrator about itself; nothing is narrated here.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
