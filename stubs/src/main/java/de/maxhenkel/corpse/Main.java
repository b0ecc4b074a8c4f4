// Stand-in for the maxhenkel mod's Main (replacement).
package de.maxhenkel.corpse;

public class Main {
}
