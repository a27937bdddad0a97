// Stand-in for Mojang's InputConstants: keys and mouse buttons by code, and which keys are held, with only the members this mod calls.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {
    }

    /** The host presses or releases a keyboard key (GLFW key code). */
    public static void setKeyHeld(final int key, final boolean held) {
        if (held) HELD.add(key); else HELD.remove(key);
    }

    public static boolean isKeyHeld(final int key) { return HELD.contains(key); }

    public enum Type {
        KEYSYM,
        MOUSE;

        /** getOrCreate */
        public Key m_84895_(final int value) { return new Key(this, value); }
    }

    public record Key(Type type, int value) {
        /** getDisplayName: a letter key shows its letter, a mouse button or other key its translated name. */
        public Component m_84875_() {
            if (this.type == Type.MOUSE) {
                return Component.m_237115_(switch (this.value) {
                    case 0 -> "key.mouse.left";
                    case 1 -> "key.mouse.right";
                    case 2 -> "key.mouse.middle";
                    default -> "key.mouse." + (this.value + 1);
                });
            }
            if (this.value >= 'A' && this.value <= 'Z') return Component.m_237113_(String.valueOf((char) this.value));
            return Component.m_237115_(this.value == 258 ? "key.keyboard.tab" : "key.keyboard.unknown");
        }
    }
}
