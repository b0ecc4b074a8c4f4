// Stand-in for Minecraft's KeyMapping (host, not rebuilt).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

/** A named key binding; every constructed mapping is kept so key events reach it. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private IKeyConflictContext conflictContext;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.category = category;
        this.key = type.m_84895_(keyCode);
        this.conflictContext = conflictContext;
        // Mappings are kept in a list, so a repeated name adds a second mapping. The game keys its
        // table by name, so the new one replaces the old.
        ALL.add(this);
    }

    /** True when a key event with this key code (or, for unknown keys, scan code) is this mapping's key. */
    public boolean m_90832_(int keyCode, int scanCode) {
        return key.equals(InputConstants.m_84827_(keyCode, scanCode));
    }

    public boolean isActiveAndMatches(InputConstants.Key other) {
        return other != InputConstants.f_84822_ && key.equals(other) && conflictContext.isActive();
    }

    /** Takes one pending press; false when none is left. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90857_() {
        return down && conflictContext.isActive();
    }

    public void setKeyConflictContext(IKeyConflictContext conflictContext) {
        this.conflictContext = conflictContext;
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }

    /** The bound key's name as shown to the player, e.g. "c", "Space", "Button 2". */
    public Component m_90863_() {
        int value = key.m_84873_();
        String text = switch (key.m_84868_()) {
            case MOUSE -> "Button " + (value + 1);
            case SCANCODE -> "Scancode " + value;
            case KEYSYM -> value == 32 ? "Space" : value > 32 && value < 127
                    ? String.valueOf((char) Character.toLowerCase(value)) : "Key " + value;
        };
        return Component.m_237113_(text);
    }

    @Override
    public String toString() {
        return name + " (" + category + ") = " + key;
    }

    /** Releases every mapping (when a screen opens). */
    public static void m_90852_() {
        for (KeyMapping mapping : ALL) {
            // Only the held state is cleared here. The game's release also drops any pending
            // clicks.
            mapping.down = false;
        }
    }

    /**
     * Stand-in-internal: a keyboard key went down or up. Every mapping bound to it follows the key,
     * and each press counts one click for the mappings whose conflict context is active.
     */
    public static void setKeyDown(int keyCode, boolean down) {
        InputConstants.setHeld(keyCode, down);
        press(InputConstants.Type.KEYSYM.m_84895_(keyCode), down);
    }

    /** Stand-in-internal: a mouse button went down or up; the mappings bound to it follow as for keys. */
    public static void setMouseButtonDown(int button, boolean down) {
        press(InputConstants.Type.MOUSE.m_84895_(button), down);
    }

    private static void press(InputConstants.Key pressed, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(pressed)) {
                mapping.down = down;
                if (down && mapping.conflictContext.isActive()) {
                    mapping.clickCount++;
                }
            }
        }
    }
}
