// Replacement for Curios' CuriosContainer (other mod, small working replacement).
package top.theillusivec4.curios.common.inventory.container;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** Curios' menu: what a player has open while Curios' inventory screen is shown. */
public class CuriosContainer extends AbstractContainerMenu {
    public CuriosContainer(int containerId) {
        super(containerId);
    }
}
