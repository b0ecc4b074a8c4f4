// Stand-in for the mods mod's FirstAid (replacement).
package ichttt.mods.firstaid;

public class FirstAid {
}
