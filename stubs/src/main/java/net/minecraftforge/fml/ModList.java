// Stand-in for Forge's ModList (host, not rebuilt).
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Answers which other mods count as loaded; the launcher sets them. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final Set<String> LOADED = new CopyOnWriteArraySet<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** Stand-in-internal: the launcher names the loaded mod ids (empty by default). */
    public static void setLoadedMods(Collection<String> modIds) {
        LOADED.clear();
        LOADED.addAll(modIds);
    }

    public boolean isLoaded(String modId) {
        return LOADED.contains(modId);
    }
}
