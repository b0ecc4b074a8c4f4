// Stand-in for the xjqsh mod's IConsumable (replacement).
package me.xjqsh.lrtactical.api.item;

public class IConsumable {
}
