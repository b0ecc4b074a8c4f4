// Replacement for the First Aid mod's CapabilityExtendedHealthSystem (small working replacement).
package ichttt.mods.firstaid.api;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/** The capability holding each player's damage model (attached by FirstAid). */
public final class CapabilityExtendedHealthSystem {
    public static final Capability<AbstractPlayerDamageModel> INSTANCE =
            CapabilityManager.get(new CapabilityToken<>() {
            });

    private CapabilityExtendedHealthSystem() {
    }
}
