// Stand-in for Minecraft's I18n (host, not rebuilt).
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Client translations, read from the same language table the text components use. */
public class I18n {
    public static boolean m_118936_(String key) {
        return MutableComponent.LANGUAGE.containsKey(key);
    }

    public static String m_118938_(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }
}
