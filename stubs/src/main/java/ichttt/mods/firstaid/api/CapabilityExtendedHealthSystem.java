// Stand-in for the mods mod's CapabilityExtendedHealthSystem (replacement).
package ichttt.mods.firstaid.api;

public class CapabilityExtendedHealthSystem {
}
