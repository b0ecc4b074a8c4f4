// Stand-in for the mods mod's AbstractPlayerDamageModel (replacement).
package ichttt.mods.firstaid.api.damagesystem;

public class AbstractPlayerDamageModel {
}
