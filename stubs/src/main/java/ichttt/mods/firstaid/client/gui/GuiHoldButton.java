// Stand-in for the mods mod's GuiHoldButton (replacement).
package ichttt.mods.firstaid.client.gui;

public class GuiHoldButton {
}
