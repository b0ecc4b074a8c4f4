// Stand-in for the mods mod's MessageApplyHealingItem (replacement).
package ichttt.mods.firstaid.common.network;

public class MessageApplyHealingItem {
}
