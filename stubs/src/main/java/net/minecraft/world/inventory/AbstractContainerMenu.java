// Stand-in for Minecraft's AbstractContainerMenu (host, not rebuilt).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** An open menu: its slots and the stack carried on the cursor. */
public abstract class AbstractContainerMenu {
    private final NonNullList<Slot> slots = NonNullList.m_122779_();
    private ItemStack carried = ItemStack.f_41583_;
    // Stand-in-internal: counts broadcastChanges calls (a real server would sync the slots to the client here).
    public int broadcasts;

    protected AbstractContainerMenu(int containerId) {
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slots.add(slot);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return slots.get(index);
    }

    /** broadcastChanges */
    public void m_38946_() {
        broadcasts++;
    }

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }
}
