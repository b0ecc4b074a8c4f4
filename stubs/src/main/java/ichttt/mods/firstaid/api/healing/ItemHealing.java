// Stand-in for the mods mod's ItemHealing (replacement).
package ichttt.mods.firstaid.api.healing;

public class ItemHealing {
}
