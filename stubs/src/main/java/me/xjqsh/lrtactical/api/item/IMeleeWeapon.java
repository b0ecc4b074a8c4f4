// Stand-in for the xjqsh mod's IMeleeWeapon (replacement).
package me.xjqsh.lrtactical.api.item;

public class IMeleeWeapon {
}
