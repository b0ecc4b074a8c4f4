// Stand-in for the maxhenkel mod's PlayerDeathEvent (replacement).
package de.maxhenkel.corpse.corelib.death;

public class PlayerDeathEvent {
}
