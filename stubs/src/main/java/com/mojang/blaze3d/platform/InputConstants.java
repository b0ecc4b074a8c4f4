// Stand-in for Minecraft's InputConstants (host, not rebuilt).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** Input keys; also tracks which raw keyboard keys are held (fed by KeyMapping.setKeyDown). */
public class InputConstants {
    private static final Set<Integer> HELD = new HashSet<>();

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key m_84895_(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, value);
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }

    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** The key for a key event: by key code, or by scan code when the key code is unknown. */
    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    /**
     * The window is ignored and setHeld's set is read, where Minecraft asks GLFW.
     */
    public static boolean m_84830_(long window, int keyCode) {
        return HELD.contains(keyCode);
    }

    /** Stand-in-internal: records a raw key press or release. */
    public static void setHeld(int keyCode, boolean down) {
        if (down) {
            HELD.add(keyCode);
        } else {
            HELD.remove(keyCode);
        }
    }
}
