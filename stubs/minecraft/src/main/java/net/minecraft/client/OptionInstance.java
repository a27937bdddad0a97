// Stand-in for Minecraft's OptionInstance: one option's value, with only the members this mod calls.
package net.minecraft.client;

public class OptionInstance<T> {
    private final T value;

    public OptionInstance(final T value) {
        this.value = value;
    }

    /** get */
    public T m_231551_() { return this.value; }
}
