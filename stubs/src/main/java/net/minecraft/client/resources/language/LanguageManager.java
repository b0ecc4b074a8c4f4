// Stand-in for Minecraft's LanguageManager (host, not rebuilt).
package net.minecraft.client.resources.language;

/** The selected game language. */
public class LanguageManager {
    private String selected = "en_us";

    public String m_264236_() {
        return selected;
    }

    public void m_264110_(String code) {
        this.selected = code;
    }
}
