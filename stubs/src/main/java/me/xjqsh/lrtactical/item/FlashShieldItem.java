// Stand-in for the xjqsh mod's FlashShieldItem (replacement).
package me.xjqsh.lrtactical.item;

public class FlashShieldItem {
}
