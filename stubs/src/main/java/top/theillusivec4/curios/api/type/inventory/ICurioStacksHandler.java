// Replacement for the Curios mod's ICurioStacksHandler (small working replacement).
package top.theillusivec4.curios.api.type.inventory;

/** The stacks of one slot type on one entity. */
public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    int getSlots();

    boolean isVisible();
}
