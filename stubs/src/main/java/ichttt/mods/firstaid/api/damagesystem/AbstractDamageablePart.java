// Stand-in for the mods mod's AbstractDamageablePart (replacement).
package ichttt.mods.firstaid.api.damagesystem;

public class AbstractDamageablePart {
}
