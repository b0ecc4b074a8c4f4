// Replacement for Curios' CuriosScreen (other mod, small working replacement).
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

/** Curios' own inventory screen, shown for Curios' menu; closing it closes the menu. */
public class CuriosScreen extends Screen {
    /**
     * The menu is ignored here.
     */
    public CuriosScreen(CuriosContainer menu, Component title) {
        super(title);
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }
}
