// Stand-in for the xjqsh mod's IThrowable (replacement).
package me.xjqsh.lrtactical.api.item;

public class IThrowable {
}
