// Replacement for the Legendary Survival Overhaul mod's CapabilityUtil (small working replacement).
package sfiomn.legendarysurvivaloverhaul.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.bodydamage.BodyDamageCapability;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.temperature.TemperatureCapability;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.thirst.ThirstCapability;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.wetness.WetnessCapability;

/** Each player's survival capabilities, created with default values on first use. */
public final class CapabilityUtil {
    /**
     * Values live only in these maps, keyed by the Player object, so nothing is saved and a new
     * Player object starts from defaults, unlike the mod, whose capabilities are attached to the
     * player and saved with it.
     */
    private static final Map<Player, ThirstCapability> THIRST = new WeakHashMap<>();
    private static final Map<Player, TemperatureCapability> TEMPERATURE = new WeakHashMap<>();
    private static final Map<Player, WetnessCapability> WETNESS = new WeakHashMap<>();
    private static final Map<Player, BodyDamageCapability> BODY_DAMAGE = new WeakHashMap<>();

    private CapabilityUtil() {
    }

    public static ThirstCapability getThirstCapability(Player player) {
        return THIRST.computeIfAbsent(player, p -> new ThirstCapability());
    }

    public static TemperatureCapability getTempCapability(Player player) {
        return TEMPERATURE.computeIfAbsent(player, p -> new TemperatureCapability());
    }

    public static WetnessCapability getWetnessCapability(Player player) {
        return WETNESS.computeIfAbsent(player, p -> new WetnessCapability());
    }

    public static BodyDamageCapability getBodyDamageCapability(Player player) {
        return BODY_DAMAGE.computeIfAbsent(player, p -> new BodyDamageCapability());
    }
}
