// Stand-in for Minecraft's PlayerAdvancements (host, not rebuilt). Criteria one player has been granted.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.Advancement;

public class PlayerAdvancements {
    private final Map<Advancement, Set<String>> granted = new HashMap<>();

    // True only when the criterion was not granted before.
    public boolean m_135988_(Advancement advancement, String criterion) {
        // Only records the criterion; Minecraft also grants rewards.
        return granted.computeIfAbsent(advancement, a -> new HashSet<>()).add(criterion);
    }

    // Stand-in-internal: whether a criterion has been granted.
    public boolean isGranted(Advancement advancement, String criterion) {
        return granted.getOrDefault(advancement, Set.of()).contains(criterion);
    }
}
