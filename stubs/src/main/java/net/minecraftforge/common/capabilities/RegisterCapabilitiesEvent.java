// Stand-in for Forge's RegisterCapabilitiesEvent (host, not rebuilt).
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

/** Mod-bus event; each registered type's capability becomes registered. */
public class RegisterCapabilitiesEvent extends Event {
    public RegisterCapabilitiesEvent() {
    }

    public <T> void register(Class<T> type) {
        CapabilityManager.byName(type.getTypeName()).registered = true;
    }
}
