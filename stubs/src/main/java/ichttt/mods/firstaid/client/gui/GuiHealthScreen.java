// Stand-in for the mods mod's GuiHealthScreen (replacement).
package ichttt.mods.firstaid.client.gui;

public class GuiHealthScreen {
}
