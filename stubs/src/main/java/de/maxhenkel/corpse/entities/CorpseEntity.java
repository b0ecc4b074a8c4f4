// Stand-in for the maxhenkel mod's CorpseEntity (replacement).
package de.maxhenkel.corpse.entities;

public class CorpseEntity {
}
