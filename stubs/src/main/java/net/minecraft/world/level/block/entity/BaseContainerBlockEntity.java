// Stand-in for Minecraft's BaseContainerBlockEntity (host, not rebuilt): a block entity with item slots and a name.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, Nameable {
    protected final NonNullList<ItemStack> items;
    private final String nameKey;
    private Component customName;
    // The name an item must carry to open this container; empty when it has no lock.
    private String lockKey = "";

    protected BaseContainerBlockEntity(BlockPos pos, BlockState state, int size, String nameKey) {
        super(pos, state);
        this.items = NonNullList.m_122780_(size, ItemStack.f_41583_);
        this.nameKey = nameKey;
    }

    public int m_6643_() {
        return items.size();
    }

    public ItemStack m_8020_(int slot) {
        // Out-of-range slots give the empty stack here, whereas Minecraft's containers index the
        // list and throw.
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }
        m_6596_();
    }

    // Usable while this is still the block entity at its position and the player is within 8 blocks.
    public boolean m_6542_(Player player) {
        return level != null && level.m_7702_(worldPosition) == this
            && player.m_20275_(worldPosition.m_123341_() + 0.5, worldPosition.m_123342_() + 0.5, worldPosition.m_123343_() + 0.5) <= 64.0;
    }

    // Opens when there is no lock, for a spectator, or when the main-hand item is named like the lock.
    public boolean m_7525_(Player player) {
        // Minecraft also shows the player a locked message when this fails.
        ItemStack key = player.m_21205_();
        return lockKey.isEmpty() || player.m_5833_()
            || !key.m_41619_() && key.m_41788_() && lockKey.equals(key.m_41786_().getString());
    }

    public Component m_7755_() {
        return customName != null ? customName : Component.m_237115_(nameKey);
    }

    public boolean m_8077_() {
        return customName != null;
    }

    // Stand-in-internal: a name given with an anvil-renamed block item.
    public void setCustomName(Component name) {
        this.customName = name;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).m_41619_()) {
                CompoundTag entry = items.get(slot).m_41739_(new CompoundTag());
                entry.m_128405_("Slot", slot);
                list.add(entry);
            }
        }
        // Unlike Minecraft, the custom name is neither written here nor read back.
        tag.m_128365_("Items", list);
        if (!lockKey.isEmpty()) {
            tag.m_128359_("Lock", lockKey);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        lockKey = tag.m_128461_("Lock");
        items.clear();
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            if (slot >= 0 && slot < items.size()) {
                items.set(slot, ItemStack.m_41712_(entry));
            }
        }
    }
}
