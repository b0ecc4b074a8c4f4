// Stand-in for Minecraft's NbtUtils (host, not rebuilt).
package net.minecraft.nbt;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** compareNbt: every key of the expected compound matches in the actual one; lists match fully unless partial. */
    public static boolean m_129235_(Tag expected, Tag actual, boolean partial) {
        if (expected == actual || expected == null) {
            return true;
        }
        if (actual == null || expected.m_7060_() != actual.m_7060_()) {
            return false;
        }
        if (expected instanceof CompoundTag e) {
            CompoundTag a = (CompoundTag) actual;
            for (String key : e.m_128431_()) {
                if (!m_129235_(e.m_128423_(key), a.m_128423_(key), partial)) {
                    return false;
                }
            }
            return true;
        }
        // An empty expected list matches any actual list here, while vanilla's partial match of an
        // empty list needs an empty actual list.
        if (expected instanceof ListTag e && partial) {
            ListTag a = (ListTag) actual;
            for (Tag want : e) {
                if (a.stream().noneMatch(have -> m_129235_(want, have, true))) {
                    return false;
                }
            }
            return true;
        }
        return expected.equals(actual);
    }
}
