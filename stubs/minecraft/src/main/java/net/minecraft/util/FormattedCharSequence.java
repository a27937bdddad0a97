// Stand-in for Minecraft's FormattedCharSequence: one line of text as it is drawn, with only the members this mod calls.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
