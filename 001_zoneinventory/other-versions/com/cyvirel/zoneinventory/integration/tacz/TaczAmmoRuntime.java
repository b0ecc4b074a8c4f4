/*
 * Feeds a TaCZ gun in the primary-weapon or pistol equipment slot from ammo in the grid backpack,
 * and mirrors backpack attachments the gun accepts into player inventory slots 10 to 35 as tagged
 * proxy stacks. Each tick sets the gun's dummy and max dummy ammo to the backpack count and marks
 * it with BRIDGE_TAG. On the next tick it takes out of the backpack the difference between what it
 * supplied and what the gun still holds. Per-player state lives in two concurrent maps keyed by
 * player UUID. A proxy that has left its slot uses up one of the backpack item it stood for.
 */
package com.cyvirel.zoneinventory.integration.tacz;

import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.config.sync.SyncConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class TaczAmmoRuntime implements TaczAmmoIntegration.RuntimeBridge {
    private static final String BRIDGE_TAG = "ZoneInventoryTaczAmmoBridge";
    private static final String ATTACHMENT_PROXY_TAG = "ZoneInventoryTaczAttachmentProxy";
    private static final String ATTACHMENT_ITEM_ID_TAG = "ZoneInventoryTaczAttachmentItemId";
    // Player inventory slots that may receive attachment proxies.
    private static final int FIRST_ATTACHMENT_SLOT = 10;
    private static final int LAST_ATTACHMENT_SLOT = 35;
    /**
     * Hotbar key and ammo amount written into the gun on the last tick, per player; tick compares
     * against it to find rounds fired. Removed whenever no bridge-fed gun is selected.
     */
    private final Map<UUID, ActiveAmmo> activeAmmo = new ConcurrentHashMap<>();
    /**
     * Per player, inventory slot index mapped to the backpack entry id whose proxy was placed
     * there.
     */
    private final Map<UUID, Map<Integer, UUID>> activeAttachmentProxies = new ConcurrentHashMap<>();

    @Override
    public boolean canLoadAmmoBox(ItemStack ammoStack, ItemStack ammoBoxStack) {
        if (!(ammoStack.m_41720_() instanceof IAmmo ammo)
                || !(ammoBoxStack.m_41720_() instanceof IAmmoBox ammoBox)
                || ammoBox.isAllTypeCreative(ammoBoxStack)) {
            return false;
        }

        // Loose ammo needs a real ammo id. The box must be empty (empty ammo id) or already hold
        // that same ammo. All-type creative boxes and non-ammo or non-box stacks are refused
        // above.
        ResourceLocation ammoId = ammo.getAmmoId(ammoStack);
        ResourceLocation boxAmmoId = ammoBox.getAmmoId(ammoBoxStack);
        return !DefaultAssets.EMPTY_AMMO_ID.equals(ammoId)
                && (DefaultAssets.EMPTY_AMMO_ID.equals(boxAmmoId) || ammoId.equals(boxAmmoId));
    }

    @Override
    public boolean loadAmmoBox(PlayerInventoryData data, UUID ammoEntryId, UUID ammoBoxEntryId) {
        Optional<GridItemEntry> optionalAmmo = data.getBackpack().findItem(ammoEntryId);
        Optional<GridItemEntry> optionalBox = data.getBackpack().findItem(ammoBoxEntryId);
        // Both ids must resolve in the backpack, and the ammo/box rule is rechecked, so the casts
        // below always hold.
        if (optionalAmmo.isEmpty()
                || optionalBox.isEmpty()
                || !canLoadAmmoBox(optionalAmmo.get().getStack(), optionalBox.get().getStack())) {
            return false;
        }

        GridItemEntry ammoEntry = optionalAmmo.get();
        GridItemEntry boxEntry = optionalBox.get();
        IAmmo ammo = (IAmmo) ammoEntry.getStack().m_41720_();
        IAmmoBox ammoBox = (IAmmoBox) boxEntry.getStack().m_41720_();
        ResourceLocation ammoId = ammo.getAmmoId(ammoEntry.getStack());
        // Capacity is ammo stack size times the configured box stack size times (box level + 1).
        // For example, 60 * 3 * (1 + 1) = 360. An ammo id with no index gives 0, so nothing moves.
        int capacity = TimelessAPI.getCommonAmmoIndex(ammoId)
                .map(index -> index.getStackSize() * SyncConfig.AMMO_BOX_STACK_SIZE.get() * (ammoBox.getAmmoLevel(boxEntry.getStack()) + 1))
                .orElse(0);
        int current = ammoBox.getAmmoCount(boxEntry.getStack());
        // Moves what fits, capped by the loose quantity. With capacity 360, current 300 and 100
        // loose rounds, 60 move. A full or overfull box moves 0 and returns false.
        int moved = Math.min(ammoEntry.getQuantity(), Math.max(0, capacity - current));
        if (moved <= 0) {
            return false;
        }

        // Setting the id turns an empty box into a box of this ammo; the loose entry loses only
        // the rounds moved.
        ammoBox.setAmmoId(boxEntry.getStack(), ammoId);
        ammoBox.setAmmoCount(boxEntry.getStack(), current + moved);
        data.getBackpack().consumeItem(ammoEntryId, moved);
        return true;
    }

    @Override
    public boolean tick(ServerPlayer player, PlayerInventoryData data) {
        // selectedGun maps key 1 to the primary weapon and key 2 to the pistol.
        int selectedKey = data.getSelectedHotbarKey();
        Optional<SelectedGun> optionalGun = selectedGun(data, selectedKey);
        // No gun on keys 1 or 2: forget the supplied amount and remove any attachment proxies; the
        // result reports whether proxies were removed.
        if (optionalGun.isEmpty() || !(optionalGun.get().stack().m_41720_() instanceof IGun gun)) {
            this.activeAmmo.remove(player.m_20148_());
            return this.clearAttachmentProxies(player);
        }

        SelectedGun selectedGun = optionalGun.get();
        ItemStack gunStack = selectedGun.stack();
        ActiveAmmo previous = this.activeAmmo.get(player.m_20148_());
        boolean ownedByBridge = gunStack.m_41784_().m_128471_(BRIDGE_TAG);
        // A gun using dummy ammo that this class did not mark is left as it is and not fed.
        if (gun.useDummyAmmo(gunStack) && !ownedByBridge) {
            this.activeAmmo.remove(player.m_20148_());
            return false;
        }

        boolean changed = false;
        // Only when the same key is still selected: rounds fired = last supplied minus current
        // dummy ammo. For example, supplied 30 and now 27 takes 3 from the backpack. After a key
        // switch nothing is deducted.
        if (previous != null && previous.selectedKey == selectedKey && ownedByBridge) {
            int consumed = Math.max(0, previous.supplied - gun.getDummyAmmoAmount(gunStack));
            if (consumed > 0) {
                int extracted = TaczBackpackAmmoBridge.extract(player, gunStack, consumed);
                changed = extracted > 0;
            }
        }

        // Counted after extraction, so the gun is refilled to exactly what remains (at most 9999).
        int available = TaczBackpackAmmoBridge.count(data.getBackpack(), gunStack);
        // Rewrites the gun only when its tag or ammo values differ from the backpack count, then
        // writes the stack back to its equipment slot.
        if (!ownedByBridge
                || gun.getDummyAmmoAmount(gunStack) != available
                || !gun.hasMaxDummyAmmo(gunStack)
                || gun.getMaxDummyAmmoAmount(gunStack) != available) {
            gunStack.m_41784_().m_128379_(BRIDGE_TAG, true);
            gun.setMaxDummyAmmoAmount(gunStack, available);
            gun.setDummyAmmoAmount(gunStack, available);
            data.setEquipmentStack(selectedGun.slotType(), gunStack);
            changed = true;
        }

        // Stored for the next tick's fired-rounds difference.
        this.activeAmmo.put(player.m_20148_(), new ActiveAmmo(selectedKey, available));
        // The proxy check runs before projection, so proxies taken away are charged before slots
        // are refilled; each call sits left of "|| changed" so both always run.
        changed = this.syncAttachmentProxies(player, data) || changed;
        changed = this.projectAttachments(player, data, gun, gunStack) || changed;
        return changed;
    }

    /**
     * For each recorded slot that no longer holds the proxy for its entry id, consumes one of that
     * backpack entry and forgets the slot. Iterates a copy because entries are removed inside the
     * loop.
     */
    private boolean syncAttachmentProxies(ServerPlayer player, PlayerInventoryData data) {
        Map<Integer, UUID> active = this.activeAttachmentProxies.get(player.m_20148_());
        if (active == null || active.isEmpty()) {
            return false;
        }

        boolean changed = false;
        for (Map.Entry<Integer, UUID> proxy : new ArrayList<>(active.entrySet())) {
            ItemStack current = player.m_150109_().m_8020_(proxy.getKey());
            if (isAttachmentProxyFor(current, proxy.getValue())) {
                continue;
            }
            int removed = data.getBackpack().consumeItem(proxy.getValue(), 1);
            active.remove(proxy.getKey());
            changed = removed > 0 || changed;
        }
        return changed;
    }

    private boolean projectAttachments(ServerPlayer player, PlayerInventoryData data, IGun gun, ItemStack gunStack) {
        Map<Integer, UUID> active = this.activeAttachmentProxies.computeIfAbsent(player.m_20148_(), ignored -> new LinkedHashMap<>());
        // Backpack entries with quantity above 0 that are attachments this gun accepts, in
        // backpack order.
        List<GridItemEntry> compatible = data.getBackpack().getItems().stream()
                .filter(entry -> entry.getQuantity() > 0)
                .filter(entry -> entry.getStack().m_41720_() instanceof IAttachment)
                .filter(entry -> gun.allowAttachment(gunStack, entry.getStack()))
                .toList();

        boolean changed = false;
        int entryIndex = 0;
        // Slots holding real items are skipped; each empty or proxy slot takes the next compatible
        // entry, and proxy slots beyond the list are emptied. For example, with 2 entries, slot 10
        // empty and slot 11 real, the entries go to slots 10 and 12.
        for (int slot = FIRST_ATTACHMENT_SLOT; slot <= LAST_ATTACHMENT_SLOT; slot++) {
            ItemStack current = player.m_150109_().m_8020_(slot);
            if (!current.m_41619_() && !isAttachmentProxy(current)) {
                continue;
            }

            if (entryIndex >= compatible.size()) {
                if (isAttachmentProxy(current)) {
                    player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
                    active.remove(slot);
                    changed = true;
                }
                continue;
            }

            GridItemEntry entry = compatible.get(entryIndex++);
            ItemStack projected = createAttachmentProxy(entry);
            // Writes only when the proxy differs, so an unchanged slot is not reported as a
            // change.
            if (!ItemStack.m_41728_(current, projected)) {
                player.m_150109_().m_6836_(slot, projected);
                changed = true;
            }
            // Recorded even when unchanged, so syncAttachmentProxies can check it next tick.
            active.put(slot, entry.getId());
        }
        // The player's menu is only notified when a slot was written.
        if (changed) {
            player.f_36095_.m_38946_();
        }
        return changed;
    }

    /**
     * Empties every proxy slot in range without consuming backpack items, and drops the slot map
     * so the next projection starts fresh.
     */
    private boolean clearAttachmentProxies(ServerPlayer player) {
        boolean changed = false;
        for (int slot = FIRST_ATTACHMENT_SLOT; slot <= LAST_ATTACHMENT_SLOT; slot++) {
            ItemStack current = player.m_150109_().m_8020_(slot);
            if (isAttachmentProxy(current)) {
                player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
                changed = true;
            }
        }
        this.activeAttachmentProxies.remove(player.m_20148_());
        if (changed) {
            player.f_36095_.m_38946_();
        }
        return changed;
    }

    /**
     * Single-item copy carrying both proxy flags and the entry id that isAttachmentProxyFor
     * matches on.
     */
    private static ItemStack createAttachmentProxy(GridItemEntry entry) {
        ItemStack proxy = entry.copyStack();
        proxy.m_41764_(1);
        proxy.m_41784_().m_128379_("ZoneInventoryHandProxy", true);
        proxy.m_41784_().m_128379_(ATTACHMENT_PROXY_TAG, true);
        proxy.m_41784_().m_128362_(ATTACHMENT_ITEM_ID_TAG, entry.getId());
        return proxy;
    }

    /**
     * Empty stacks and stacks without a tag are never proxies.
     */
    private static boolean isAttachmentProxy(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_(ATTACHMENT_PROXY_TAG);
    }

    private static boolean isAttachmentProxyFor(ItemStack stack, UUID itemId) {
        return isAttachmentProxy(stack)
                && stack.m_41783_().m_128403_(ATTACHMENT_ITEM_ID_TAG)
                && itemId.equals(stack.m_41783_().m_128342_(ATTACHMENT_ITEM_ID_TAG));
    }

    /**
     * Any key other than 1 or 2, or an empty equipment slot, gives empty.
     */
    private static Optional<SelectedGun> selectedGun(PlayerInventoryData data, int selectedKey) {
        EquipmentSlotType slotType = switch (selectedKey) {
            case 1 -> EquipmentSlotType.PRIMARY_WEAPON;
            case 2 -> EquipmentSlotType.PISTOL;
            default -> null;
        };
        if (slotType == null) {
            return Optional.empty();
        }
        return data.getEquipmentStack(slotType).map(stack -> new SelectedGun(slotType, stack));
    }

    private record ActiveAmmo(int selectedKey, int supplied) {
    }

    private record SelectedGun(EquipmentSlotType slotType, ItemStack stack) {
    }
}
