// Stand-in for Minecraft's Component (host, not rebuilt).
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** Chat/display text: literal, or a translation key with arguments. */
public interface Component {
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() {
        return new FormattedCharSequence(getString());
    }
}
