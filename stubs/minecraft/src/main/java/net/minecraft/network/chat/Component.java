// Stand-in for Minecraft's Component, with only the members this mod calls.
package net.minecraft.network.chat;

public interface Component {
    /** getString: the plain text, translations resolved. */
    String getString();

    /** copy */
    default MutableComponent m_6881_() { return m_237113_(this.getString()); }

    /** literal */
    static MutableComponent m_237113_(final String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(final String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable, with arguments */
    static MutableComponent m_237110_(final String key, final Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}
