// Stand-in for the mods mod's EnumPlayerPart (replacement).
package ichttt.mods.firstaid.api.enums;

public class EnumPlayerPart {
}
