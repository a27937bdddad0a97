// Stand-in for Minecraft's MutableComponent: literal text or a translation with arguments, a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Equality here is identity, as no equals is overridden, whereas Minecraft's MutableComponent
 * compares contents, style and siblings.
 */
public class MutableComponent implements Component {
    @Nullable private final String text;
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(@Nullable final String text, @Nullable final String key, final Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** withStyle */
    public MutableComponent m_130940_(final ChatFormatting formatting) {
        this.style.add(formatting);
        return this;
    }

    /** append, a literal text */
    public MutableComponent m_130946_(final String text) { return this.m_7220_(Component.m_237113_(text)); }

    /** append */
    public MutableComponent m_7220_(final Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    /** copy: the same text or translation, style and siblings */
    @Override
    public MutableComponent m_6881_() {
        final MutableComponent copy = new MutableComponent(this.text, this.key, this.args);
        copy.siblings.addAll(this.siblings);
        copy.style.addAll(this.style);
        return copy;
    }

    @Override
    public String getString() {
        final StringBuilder builder = new StringBuilder();
        if (this.text != null) {
            builder.append(this.text);
        } else {
            final Object[] resolved = new Object[this.args.length];
            for (int i = 0; i < resolved.length; i++) {
                resolved[i] = this.args[i] instanceof Component component ? component.getString() : this.args[i];
            }
            final String pattern = Language.getInstance().get(this.key);
            try {
                // Patterns go through String.format, so conversions such as %d work here, whereas
                // Minecraft's translations accept only %s and %% and otherwise show the raw
                // pattern.
                builder.append(String.format(pattern, resolved));
            } catch (final java.util.IllegalFormatException exception) {
                builder.append(pattern);
            }
        }
        this.siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public String toString() { return this.getString(); }
}
