// Stand-in for the maxhenkel mod's Death (replacement).
package de.maxhenkel.corpse.corelib.death;

public class Death {
}
