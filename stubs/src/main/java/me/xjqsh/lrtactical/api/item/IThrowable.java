// Replacement for the LR Tactical mod's IThrowable (small working replacement).
package me.xjqsh.lrtactical.api.item;

/** Marks items that are thrown (grenades and the like). */
public interface IThrowable {
}
