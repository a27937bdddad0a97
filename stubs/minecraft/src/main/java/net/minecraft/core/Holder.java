// Stand-in for Minecraft's Holder: a reference to a registered value, with only the members this mod calls.
package net.minecraft.core;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** direct */
    static <T> Holder<T> m_205709_(final T value) { return () -> value; }
}
