// Stand-in for Minecraft's Weight: a spawn entry's weight.
package net.minecraft.util.random;

public record Weight(int m_146281_) {
}
