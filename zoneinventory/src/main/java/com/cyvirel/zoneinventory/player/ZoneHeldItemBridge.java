/*
 * Mirrors a player's zone inventory into the vanilla inventory as tagged proxy stacks, then reads
 * the player's changes back. apply writes hotbar slots 0 to 8, ammo slot 9, armor and offhand from
 * PlayerInventoryData. syncProxyChanges compares those same places with the stored data and folds
 * use, wear, replacement and consumption back into the equipment slots and backpack. Every proxy
 * carries PROXY_TAG, sometimes with quick-use or ammo tags, so sync can tell it from a foreign
 * stack, and withoutProxyTags strips them before anything is stored. ACTIVE_AMMO_PROXIES is shared
 * per player UUID and only filled by apply, so ammo use is only tracked after an apply.
 */
package com.cyvirel.zoneinventory.player;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.config.EquipmentHandRules;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ZoneHeldItemBridge {
    public static final String PROXY_TAG = "ZoneInventoryHandProxy";
    public static final String QUICK_USE_TAG = "ZoneInventoryQuickUse";
    public static final String QUICK_USE_ITEM_ID_TAG = "ZoneInventoryQuickUseItemId";
    public static final String AMMO_PROXY_TAG = "ZoneInventoryAmmoProxy";
    public static final String AMMO_PROXY_ITEM_ID_TAG = "ZoneInventoryAmmoProxyItemId";
    /**
     * Vanilla hotbar slot that holds the offhand item as a proxy whenever it is not shown in the
     * vanilla offhand.
     */
    private static final int OFFHAND_PARKING_VANILLA_SLOT = 5;
    /**
     * First slot after the nine hotbar slots 0 to 8 that apply fills, so the ammo proxy never
     * shares a slot with a hotbar proxy.
     */
    private static final int AMMO_PROXY_VANILLA_SLOT = 9;
    // Ammo proxy currently placed in each player's vanilla inventory, with the count it was created with
    private static final Map<UUID, ActiveAmmoProxy> ACTIVE_AMMO_PROXIES = new ConcurrentHashMap<>();

    private ZoneHeldItemBridge() {
    }

    /**
     * Rebuilds every proxy from the stored data; each setter compares first, so unchanged slots
     * are not rewritten. As a side effect it clears the offhand flag in data when the selected
     * main hand is not one-handed. The offhand item appears in exactly one place: the vanilla
     * offhand when vanilla offhand mechanics are on and the offhand is active, otherwise parking
     * slot 5.
     */
    public static void apply(ServerPlayer player, PlayerInventoryData data) {
        // Key 2 maps to slot 1, where the pistol proxy is written below; key 0 maps to slot 7,
        // which is always emptied, giving an empty hand.
        player.m_150109_().f_35977_ = resolveSelectedVanillaSlot(data);

        setHotbarProxy(player, 0, data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElse(ItemStack.f_41583_));
        setHotbarProxy(player, 1, data.getEquipmentStack(EquipmentSlotType.PISTOL).orElse(ItemStack.f_41583_));
        setHotbarProxy(player, 2, data.getEquipmentStack(EquipmentSlotType.KNIFE).orElse(ItemStack.f_41583_));
        // Slot 3 only holds a build proxy while a build key 7 to 14 is selected, otherwise it is
        // emptied.
        setHotbarProxy(player, 3, resolveSelectedBuildStack(data));
        setHotbarProxy(player, 4, data.getEquipmentStack(EquipmentSlotType.GRENADES).orElse(ItemStack.f_41583_));
        // Decided before slot 5 and the offhand are written, so both use the corrected flag.
        boolean offhandCanBeActive = data.isOffhandActive() && isSelectedMainHandOneHanded(data);
        if (data.isOffhandActive() && !offhandCanBeActive) {
            data.setOffhandActive(false);
        }
        setHotbarProxy(player, OFFHAND_PARKING_VANILLA_SLOT, offhandCanBeActive && Config.useVanillaOffhandMechanics ? ItemStack.f_41583_ : data.getEquipmentStack(EquipmentSlotType.OFFHAND).orElse(ItemStack.f_41583_));
        setHotbarProxy(player, 6, data.getEquipmentStack(EquipmentSlotType.BINOCULARS).orElse(ItemStack.f_41583_));
        setHotbarProxy(player, 7, ItemStack.f_41583_);
        // Slot 8 shows a one-count stack of the first quick slot's item, not its full quantity.
        setHotbarProxy(player, 8, resolveQuickSlotPreviewStack(data));
        // Runs after the selected key is settled because the ammo depends on the selected weapon.
        setAmmoProxy(player, data);

        setArmorProxy(player, EquipmentSlot.HEAD, data.getEquipmentStack(EquipmentSlotType.HELMET).orElse(ItemStack.f_41583_));
        setArmorProxy(player, EquipmentSlot.CHEST, data.getEquipmentStack(EquipmentSlotType.CHEST).orElse(ItemStack.f_41583_));
        setArmorProxy(player, EquipmentSlot.LEGS, data.getEquipmentStack(EquipmentSlotType.LEGS).orElse(ItemStack.f_41583_));
        setArmorProxy(player, EquipmentSlot.FEET, data.getEquipmentStack(EquipmentSlotType.BOOTS).orElse(ItemStack.f_41583_));
        setOffhandProxy(player, Config.useVanillaOffhandMechanics && offhandCanBeActive ? data.getEquipmentStack(EquipmentSlotType.OFFHAND).orElse(ItemStack.f_41583_) : ItemStack.f_41583_);
        player.f_36095_.m_38946_();
    }

    /**
     * Toggles the offhand flag in data only; the caller must run apply or applyOffhandOnly for the
     * player to see it. Turning it on needs vanilla offhand mechanics, a stored offhand item and
     * some one-handed main hand key; any active state is switched off instead.
     */
    public static void activateOffhandSlot(PlayerInventoryData data) {
        if (!Config.useVanillaOffhandMechanics) {
            data.setOffhandActive(false);
            return;
        }
        if (data.isOffhandActive()) {
            data.setOffhandActive(false);
            return;
        }
        if (data.getEquipmentStack(EquipmentSlotType.OFFHAND).isEmpty()) {
            data.setOffhandActive(false);
            return;
        }

        Optional<Integer> selectedKey = findOneHandedMainHandKey(data);
        if (selectedKey.isEmpty()) {
            data.setOffhandActive(false);
            return;
        }
        // If the selected key holds a two-handed item, selection moves to the first one-handed
        // key, e.g. a two-handed primary weapon on key 1 with a one-handed pistol on key 2 moves
        // selection to key 2.
        if (selectedKey.get() != data.getSelectedHotbarKey()) {
            data.setSelectedHotbarKey(selectedKey.get());
        }
        data.setOffhandActive(true);
    }

    /**
     * Same offhand rule as apply, but only slot 5 and the vanilla offhand are rewritten, for
     * changes that touch nothing else.
     */
    public static void applyOffhandOnly(ServerPlayer player, PlayerInventoryData data) {
        boolean offhandCanBeActive = data.isOffhandActive() && isSelectedMainHandOneHanded(data);
        if (data.isOffhandActive() && !offhandCanBeActive) {
            data.setOffhandActive(false);
        }
        setHotbarProxy(player, OFFHAND_PARKING_VANILLA_SLOT, offhandCanBeActive && Config.useVanillaOffhandMechanics ? ItemStack.f_41583_ : data.getEquipmentStack(EquipmentSlotType.OFFHAND).orElse(ItemStack.f_41583_));
        setOffhandProxy(player, Config.useVanillaOffhandMechanics && offhandCanBeActive ? data.getEquipmentStack(EquipmentSlotType.OFFHAND).orElse(ItemStack.f_41583_) : ItemStack.f_41583_);
        player.f_36095_.m_38946_();
    }

    /**
     * Each step is written as call || changed so every sync runs even after an earlier one
     * reported a change. Slots 7 and 8 are not read back. Returns true if any step changed the
     * data.
     */
    public static boolean syncProxyChanges(ServerPlayer player, PlayerInventoryData data) {
        boolean changed = false;
        changed = syncHotbarEquipmentProxy(player, data, 0, EquipmentSlotType.PRIMARY_WEAPON) || changed;
        changed = syncHotbarEquipmentProxy(player, data, 1, EquipmentSlotType.PISTOL) || changed;
        changed = syncHotbarEquipmentProxy(player, data, 2, EquipmentSlotType.KNIFE) || changed;
        changed = syncBuildProxy(player, data) || changed;
        changed = syncAmmoProxy(player, data) || changed;
        changed = syncGrenadeProjection(player, data) || changed;
        changed = syncOffhandProxyChanges(player, data) || changed;
        changed = syncHotbarEquipmentProxy(player, data, 6, EquipmentSlotType.BINOCULARS) || changed;
        changed = syncArmorProxy(player, data, EquipmentSlot.HEAD, EquipmentSlotType.HELMET) || changed;
        changed = syncArmorProxy(player, data, EquipmentSlot.CHEST, EquipmentSlotType.CHEST) || changed;
        changed = syncArmorProxy(player, data, EquipmentSlot.LEGS, EquipmentSlotType.LEGS) || changed;
        changed = syncArmorProxy(player, data, EquipmentSlot.FEET, EquipmentSlotType.BOOTS) || changed;
        return changed;
    }

    /**
     * Reads the offhand item from wherever apply put it; this check does not test one-handedness
     * and relies on apply having already cleared the flag.
     */
    public static boolean syncOffhandProxyChanges(ServerPlayer player, PlayerInventoryData data) {
        if (data.isOffhandActive() && Config.useVanillaOffhandMechanics) {
            return syncArmorProxy(player, data, EquipmentSlot.OFFHAND, EquipmentSlotType.OFFHAND);
        }
        return syncHotbarEquipmentProxy(player, data, OFFHAND_PARKING_VANILLA_SLOT, EquipmentSlotType.OFFHAND);
    }

    /**
     * Derives how many grenades were thrown from the drop in the slot 4 count. E.g. entry quantity
     * 10 with max stack 16 gives 10 projected; a proxy now showing 7 means 3 are consumed from the
     * backpack. When the entry runs out, the next grenade is selected.
     */
    private static boolean syncGrenadeProjection(ServerPlayer player, PlayerInventoryData data) {
        Optional<GridItemEntry> projectedEntry = data.getGrenadeEntry();
        if (projectedEntry.isEmpty()) {
            return false;
        }

        GridItemEntry entry = projectedEntry.get();
        ItemStack proxyStack = player.m_150109_().m_8020_(4);
        int projectedCount = Math.min(entry.getQuantity(), entry.getStack().m_41741_());
        int consumed;

        if (proxyStack.m_41619_()) {
            // An emptied grenade slot while grenades are selected means the last projected one was thrown
            if (data.getSelectedHotbarKey() != 4) {
                return false;
            }
            // Only one grenade can be inferred from an empty slot, since the earlier count is not
            // kept.
            consumed = 1;
        } else {
            if (!isProxy(proxyStack)) {
                return false;
            }

            ItemStack cleanProxy = withoutProxyTags(proxyStack);
            // A different item in slot 4 means the slot was replaced rather than used, so nothing
            // is consumed.
            if (!ItemStack.m_150942_(entry.getStack(), cleanProxy)) {
                return false;
            }

            consumed = Math.max(0, projectedCount - cleanProxy.m_41613_());
        }

        if (consumed <= 0) {
            return false;
        }

        // Capped at the entry's quantity so no more than the backpack holds is requested.
        int removed = data.getBackpack().consumeItem(entry.getId(), Math.min(consumed, entry.getQuantity()));
        if (removed <= 0) {
            return false;
        }

        // The consumed entry no longer exists, so selection moves on to keep slot 4 filled on the
        // next apply.
        if (data.getGrenadeEntry().isEmpty()) {
            data.selectNextGrenade();
        }
        return true;
    }

    /**
     * The non-empty check means a used-up proxy never counts as a proxy here, which is why
     * syncHotbarEquipmentProxy reads the tag of an empty stack itself.
     */
    public static boolean isProxy(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_().m_128471_(PROXY_TAG);
    }

    public static boolean isQuickUseProxy(ItemStack stack) {
        return isProxy(stack) && stack.m_41783_().m_128471_(QUICK_USE_TAG);
    }

    /**
     * Returns the id only when both the quick-use flag and the id are stored; otherwise empty.
     */
    public static Optional<UUID> getQuickUseItemId(ItemStack stack) {
        if (isQuickUseProxy(stack) && stack.m_41783_().m_128403_(QUICK_USE_ITEM_ID_TAG)) {
            return Optional.of(stack.m_41783_().m_128342_(QUICK_USE_ITEM_ID_TAG));
        }
        return Optional.empty();
    }

    /**
     * The stored id lets getQuickUseItemId link the proxy back to its backpack entry; an empty
     * input comes back as the empty stack with no tags.
     */
    public static ItemStack createQuickUseProxy(ItemStack stack, UUID itemId) {
        ItemStack proxy = createProxy(stack);
        if (proxy.m_41619_()) {
            return proxy;
        }
        proxy.m_41784_().m_128379_(QUICK_USE_TAG, true);
        proxy.m_41784_().m_128362_(QUICK_USE_ITEM_ID_TAG, itemId);
        return proxy;
    }

    // Maps the zone hotbar key to the vanilla hotbar slot holding its proxy
    private static int resolveSelectedVanillaSlot(PlayerInventoryData data) {
        // All build keys share slot 3 because only the selected build item is projected. No key
        // maps to parking slot 5 or quick slot 8, and unlisted keys such as 5 fall back to slot 0.
        return switch (data.getSelectedHotbarKey()) {
            case 0 -> 7;
            case 1 -> 0;
            case 2 -> 1;
            case 3 -> 2;
            case 4 -> 4;
            case 6 -> 6;
            case 7, 8, 9, 10, 11, 12, 13, 14 -> 3;
            default -> 0;
        };
    }

    private static boolean isSelectedMainHandOneHanded(PlayerInventoryData data) {
        return isOneHandedKey(data, data.getSelectedHotbarKey());
    }

    /**
     * Tries the selected key first, then keys 1 to 14 in order, skipping 0 and 5.
     */
    private static Optional<Integer> findOneHandedMainHandKey(PlayerInventoryData data) {
        int selectedKey = data.getSelectedHotbarKey();
        if (isOneHandedKey(data, selectedKey)) {
            return Optional.of(selectedKey);
        }

        int[] priority = {1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 12, 13, 14};
        for (int key : priority) {
            if (isOneHandedKey(data, key)) {
                return Optional.of(key);
            }
        }
        return Optional.empty();
    }

    /**
     * Key 0 is the empty hand and always one-handed. A build key with a block item counts as
     * one-handed whatever the hand rules say.
     */
    private static boolean isOneHandedKey(PlayerInventoryData data, int key) {
        if (key == 0) {
            return true;
        }

        Optional<ItemStack> optionalStack = getMainHandStackForKey(data, key);
        if (optionalStack.isEmpty()) {
            // An empty key only counts when it is the selected one, so the offhand search never
            // jumps to an empty key.
            return key == data.getSelectedHotbarKey();
        }

        ItemStack stack = optionalStack.get();
        return isBuildBlockKey(key, stack) || EquipmentHandRules.isOneHandedMainHandItem(stack);
    }

    private static boolean isBuildBlockKey(int key, ItemStack stack) {
        return key >= 7 && key <= 14 && stack.m_41720_() instanceof BlockItem;
    }

    /**
     * Keys 1 to 6 read equipment slots; build keys 7 to 14 look up the build hotbar id at index
     * key minus 7 in the backpack and copy its stack. Keys 0, 5 and others have no main hand
     * stack.
     */
    private static Optional<ItemStack> getMainHandStackForKey(PlayerInventoryData data, int key) {
        return switch (key) {
            case 1 -> data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON);
            case 2 -> data.getEquipmentStack(EquipmentSlotType.PISTOL);
            case 3 -> data.getEquipmentStack(EquipmentSlotType.KNIFE);
            case 4 -> data.getEquipmentStack(EquipmentSlotType.GRENADES);
            case 6 -> data.getEquipmentStack(EquipmentSlotType.BINOCULARS);
            case 7, 8, 9, 10, 11, 12, 13, 14 -> data.getBuildHotbarItemId(key - 7)
                    .flatMap(data.getBackpack()::findItem)
                    .map(GridItemEntry::copyStack);
            default -> Optional.empty();
        };
    }

    /**
     * An empty input clears the slot because createProxy returns the empty stack.
     */
    private static void setHotbarProxy(ServerPlayer player, int slotIndex, ItemStack stack) {
        ItemStack proxy = createProxy(stack);
        ItemStack current = player.m_150109_().m_8020_(slotIndex);
        if (ItemStack.m_41728_(current, proxy)) {
            return;
        }
        player.m_150109_().m_6836_(slotIndex, proxy);
    }

    /**
     * Places up to 64 of the first ammo entry matching the selected bow or crossbow into slot 9
     * and records that count so syncAmmoProxy can measure use. It clears everything when there is
     * no ammo or when the player ability flag tested here is set.
     */
    private static void setAmmoProxy(ServerPlayer player, PlayerInventoryData data) {
        Optional<GridItemEntry> optionalAmmo = findAmmoForSelectedWeapon(data);
        if (optionalAmmo.isEmpty() || player.m_150110_().f_35937_) {
            clearAmmoProxy(player);
            return;
        }

        GridItemEntry ammo = optionalAmmo.get();
        // Quantity 100 becomes 64 and quantity 12 stays 12; the lower bound of 1 keeps a proxy
        // present.
        int proxyCount = Math.max(1, Math.min(ammo.getQuantity(), 64));
        ItemStack proxy = createAmmoProxy(ammo.getStack(), ammo.getId(), proxyCount);
        ItemStack current = player.m_150109_().m_8020_(AMMO_PROXY_VANILLA_SLOT);
        if (!ItemStack.m_41728_(current, proxy)) {
            player.m_150109_().m_6836_(AMMO_PROXY_VANILLA_SLOT, proxy);
        }
        // Recorded even when the slot was already equal, so the baseline always matches the count
        // just intended. Each apply replaces the previous record.
        ACTIVE_AMMO_PROXIES.put(player.m_20148_(), new ActiveAmmoProxy(ammo.getId(), proxyCount));
    }

    /**
     * Stops tracking first, then empties slot 9 only if it holds an ammo proxy, so a foreign item
     * there is kept.
     */
    private static void clearAmmoProxy(ServerPlayer player) {
        ACTIVE_AMMO_PROXIES.remove(player.m_20148_());
        ItemStack current = player.m_150109_().m_8020_(AMMO_PROXY_VANILLA_SLOT);
        if (isAmmoProxy(current)) {
            player.m_150109_().m_6836_(AMMO_PROXY_VANILLA_SLOT, ItemStack.f_41583_);
        }
    }

    /**
     * A zone slot that is already empty is never filled from the vanilla slot, so items placed
     * into these hotbar slots are not picked up.
     */
    private static boolean syncHotbarEquipmentProxy(ServerPlayer player, PlayerInventoryData data, int vanillaSlot, EquipmentSlotType slotType) {
        Optional<ItemStack> storedStack = data.getEquipmentStack(slotType);
        if (storedStack.isEmpty()) {
            return false;
        }

        ItemStack proxyStack = player.m_150109_().m_8020_(vanillaSlot);
        // Only a tagged proxy of the same item is synced here, or the proxy used up in its slot
        // (broken: count 0 but still tagged), which clears the zone slot; an empty or foreign stack
        // is left alone.
        boolean usedUp = proxyStack.m_41619_() && proxyStack.m_41783_() != null && proxyStack.m_41783_().m_128471_(PROXY_TAG);
        if (!usedUp && (proxyStack.m_41619_() || !isProxy(proxyStack) || !ItemStack.m_41656_(storedStack.get(), proxyStack))) {
            return false;
        }

        // A used-up proxy reaches syncEquipmentStack as empty and clears the zone slot.
        return syncEquipmentStack(data, slotType, storedStack.get(), proxyStack);
    }

    /**
     * Unlike the hotbar path, any stack is accepted: an empty slot clears the zone slot and a
     * foreign stack replaces it, stripped of tags. Nothing happens while the zone slot is empty.
     */
    private static boolean syncArmorProxy(ServerPlayer player, PlayerInventoryData data, EquipmentSlot vanillaSlot, EquipmentSlotType slotType) {
        Optional<ItemStack> storedStack = data.getEquipmentStack(slotType);
        if (storedStack.isEmpty()) {
            return false;
        }

        ItemStack proxyStack = player.m_6844_(vanillaSlot);
        return syncEquipmentStack(data, slotType, storedStack.get(), proxyStack);
    }

    /**
     * Returns true whenever it writes to data.
     */
    private static boolean syncEquipmentStack(PlayerInventoryData data, EquipmentSlotType slotType, ItemStack storedStack, ItemStack proxyStack) {
        if (proxyStack.m_41619_()) {
            data.clearEquipmentSlot(slotType);
            return true;
        }

        // Same item as stored: only changes such as wear or tags are copied back, and an identical
        // result reports no change.
        if (isProxy(proxyStack) && ItemStack.m_41656_(storedStack, proxyStack)) {
            ItemStack cleanStack = withoutProxyTags(proxyStack);
            if (ItemStack.m_41728_(storedStack, cleanStack)) {
                return false;
            }
            data.setEquipmentStack(slotType, cleanStack);
            return true;
        }

        // A foreign stack becomes the new equipment; the stored one is not returned to the
        // backpack here.
        ItemStack resultStack = withoutProxyTags(proxyStack);
        data.setEquipmentStack(slotType, resultStack);
        return true;
    }

    /**
     * Only the selected build key is synced, since slot 3 holds no other build item.
     */
    private static boolean syncBuildProxy(ServerPlayer player, PlayerInventoryData data) {
        int buildSlotIndex = buildSlotIndexFromKey(data.getSelectedHotbarKey());
        if (buildSlotIndex < 0) {
            return false;
        }

        Optional<UUID> itemId = data.getBuildHotbarItemId(buildSlotIndex);
        if (itemId.isEmpty()) {
            return false;
        }

        Optional<GridItemEntry> optionalEntry = itemId.flatMap(data.getBackpack()::findItem);
        if (optionalEntry.isEmpty()) {
            return false;
        }

        GridItemEntry entry = optionalEntry.get();
        ItemStack proxyStack = player.m_150109_().m_8020_(3);
        // An empty build slot while a build key is selected is taken to mean the last held item was
        // used up, so one is consumed from the backpack.
        if (proxyStack.m_41619_()) {
            data.getBackpack().consumeItem(entry.getId(), 1);
            return true;
        }

        if (isProxy(proxyStack) && ItemStack.m_41656_(entry.getStack(), proxyStack)) {
            ItemStack cleanStack = withoutProxyTags(proxyStack);
            // A count below the one apply builds from the entry is a use of the item, e.g. 3 built
            // and 2 left uses 1; a placed block is already taken and the proxy rebuilt by
            // consumePlacedBlock.
            int used = createBuildProxy(entry.getStack(), entry.getQuantity()).m_41613_() - proxyStack.m_41613_();
            if (used > 0) {
                data.getBackpack().consumeItem(entry.getId(), used);
            }
            // The count is tracked in the backpack, so only other differences in the stack are
            // stored in the entry.
            if (ItemStack.m_41728_(entry.getStack(), cleanStack)) {
                return used > 0;
            }
            entry.setStack(cleanStack);
            return true;
        }

        // A non-proxy stack in the build slot is the result of using the build item
        if (!isProxy(proxyStack)) {
            return consumeBuildProxyAndStoreResult(player, data, entry, proxyStack);
        }

        // A tagged proxy of a different item is left unsynced.
        return false;
    }

    /**
     * Ammo spent is the recorded count minus the current slot count; a slot not holding the ammo
     * proxy for the recorded id counts as 0, so the whole recorded amount is taken. E.g. 64
     * recorded and 61 left removes 3.
     */
    private static boolean syncAmmoProxy(ServerPlayer player, PlayerInventoryData data) {
        ActiveAmmoProxy activeProxy = ACTIVE_AMMO_PROXIES.get(player.m_20148_());
        if (activeProxy == null) {
            return false;
        }

        ItemStack proxyStack = player.m_150109_().m_8020_(AMMO_PROXY_VANILLA_SLOT);
        int currentCount = isAmmoProxyFor(proxyStack, activeProxy.itemId) ? proxyStack.m_41613_() : 0;
        int consumed = Math.max(0, activeProxy.count - currentCount);
        if (consumed <= 0) {
            return false;
        }

        int removed = data.getBackpack().consumeItem(activeProxy.itemId, consumed);
        // Nothing could be removed, so tracking stops rather than retrying on later syncs.
        if (removed <= 0) {
            ACTIVE_AMMO_PROXIES.remove(player.m_20148_());
            return false;
        }

        // The entry is used up, so its proxy leaves slot 9 too.
        if (data.getBackpack().findItem(activeProxy.itemId).isEmpty()) {
            clearAmmoProxy(player);
        }
        return true;
    }

    /**
     * Turns one build item into its result: one item is consumed, the result goes into the
     * backpack and slot 3 is cleared so the result exists only once. If nothing is consumed it
     * returns false and the result stays in slot 3.
     */
    private static boolean consumeBuildProxyAndStoreResult(ServerPlayer player, PlayerInventoryData data, GridItemEntry entry, ItemStack resultStack) {
        int removed = data.getBackpack().consumeItem(entry.getId(), 1);
        if (removed <= 0) {
            return false;
        }

        ItemStack resultCopy = resultStack.m_41777_();
        if (!resultCopy.m_41619_()) {
            int added = data.getBackpack().addStack(resultCopy, resultCopy.m_41613_(), 1, 1);
            if (added < resultCopy.m_41613_()) {
                // Whatever doesn't fit in the backpack is dropped
                ItemStack remainder = resultCopy.m_41777_();
                // E.g. a result of 4 with 3 added drops the remaining 1 at the player.
                remainder.m_41764_(resultCopy.m_41613_() - added);
                player.m_36176_(remainder, false);
            }
        }

        player.m_150109_().m_6836_(3, ItemStack.f_41583_);
        return true;
    }

    /**
     * Works on a copy and removes all five tags; a tag compound left empty is removed entirely, so
     * a stripped stack matches an untagged stored one.
     */
    private static ItemStack withoutProxyTags(ItemStack stack) {
        ItemStack cleanStack = stack.m_41777_();
        if (cleanStack.m_41782_()) {
            cleanStack.m_41783_().m_128473_(PROXY_TAG);
            cleanStack.m_41783_().m_128473_(QUICK_USE_TAG);
            cleanStack.m_41783_().m_128473_(QUICK_USE_ITEM_ID_TAG);
            cleanStack.m_41783_().m_128473_(AMMO_PROXY_TAG);
            cleanStack.m_41783_().m_128473_(AMMO_PROXY_ITEM_ID_TAG);
            if (cleanStack.m_41783_().m_128456_()) {
                cleanStack.m_41751_(null);
            }
        }
        return cleanStack;
    }

    private static void setArmorProxy(ServerPlayer player, EquipmentSlot slot, ItemStack stack) {
        ItemStack proxy = createProxy(stack);
        if (ItemStack.m_41728_(player.m_6844_(slot), proxy)) {
            return;
        }
        player.m_8061_(slot, proxy);
    }

    /**
     * Writes the first offhand list entry directly, so the inventory change is signalled
     * afterwards.
     */
    private static void setOffhandProxy(ServerPlayer player, ItemStack stack) {
        ItemStack proxy = createProxy(stack);
        if (ItemStack.m_41728_(player.m_150109_().f_35976_.get(0), proxy)) {
            return;
        }
        player.m_150109_().f_35976_.set(0, proxy);
        player.m_150109_().m_6596_();
    }

    /**
     * An empty input returns the shared empty stack without tags, so empty slots never look like
     * proxies.
     */
    private static ItemStack createProxy(ItemStack stack) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }

        ItemStack proxy = stack.m_41777_();
        proxy.m_41784_().m_128379_(PROXY_TAG, true);
        return proxy;
    }

    /**
     * Count is the quantity capped by the item's max stack size and 64, at least 1; e.g. quantity
     * 200 of a 16-stack item gives 16, and quantity 0 gives the empty stack. apply and
     * syncBuildProxy both use it, so their counts agree.
     */
    private static ItemStack createBuildProxy(ItemStack stack, int quantity) {
        if (stack.m_41619_() || quantity <= 0) {
            return ItemStack.f_41583_;
        }

        ItemStack proxy = stack.m_41777_();
        proxy.m_41764_(Math.max(1, Math.min(Math.min(quantity, proxy.m_41741_()), 64)));
        proxy.m_41784_().m_128379_(PROXY_TAG, true);
        return proxy;
    }

    /**
     * The entry id lets isAmmoProxyFor match slot 9 against the recorded entry.
     */
    private static ItemStack createAmmoProxy(ItemStack stack, UUID itemId, int quantity) {
        ItemStack proxy = createBuildProxy(stack, quantity);
        if (proxy.m_41619_()) {
            return proxy;
        }

        proxy.m_41784_().m_128379_(AMMO_PROXY_TAG, true);
        proxy.m_41784_().m_128362_(AMMO_PROXY_ITEM_ID_TAG, itemId);
        return proxy;
    }

    /**
     * Only bows and crossbows need ammo; the first backpack entry in list order with a positive
     * quantity and a fitting item is used.
     */
    private static Optional<GridItemEntry> findAmmoForSelectedWeapon(PlayerInventoryData data) {
        Optional<ItemStack> weapon = getMainHandStackForKey(data, data.getSelectedHotbarKey());
        if (weapon.isEmpty() || !needsInventoryAmmo(weapon.get())) {
            return Optional.empty();
        }

        boolean crossbow = weapon.get().m_41720_() instanceof CrossbowItem;
        return data.getBackpack().getItems().stream()
                .filter(entry -> entry.getQuantity() > 0)
                .filter(entry -> isSupportedAmmo(entry.getStack(), crossbow))
                .findFirst();
    }

    private static boolean needsInventoryAmmo(ItemStack weapon) {
        return weapon.m_41720_() instanceof BowItem || weapon.m_41720_() instanceof CrossbowItem;
    }

    /**
     * Arrow items fit both weapons; a crossbow also takes the one extra item type tested here.
     */
    private static boolean isSupportedAmmo(ItemStack stack, boolean crossbow) {
        if (stack.m_41720_() instanceof ArrowItem) {
            return true;
        }
        return crossbow && stack.m_150930_(Items.f_42688_);
    }

    private static boolean isAmmoProxy(ItemStack stack) {
        return isProxy(stack) && stack.m_41783_().m_128471_(AMMO_PROXY_TAG);
    }

    private static boolean isAmmoProxyFor(ItemStack stack, UUID itemId) {
        return isAmmoProxy(stack)
                && stack.m_41783_().m_128403_(AMMO_PROXY_ITEM_ID_TAG)
                && itemId.equals(stack.m_41783_().m_128342_(AMMO_PROXY_ITEM_ID_TAG));
    }

    /**
     * Empty when no build key is selected or the stored id no longer matches a backpack entry.
     */
    private static ItemStack resolveSelectedBuildStack(PlayerInventoryData data) {
        int selectedKey = data.getSelectedHotbarKey();
        int buildSlotIndex = buildSlotIndexFromKey(selectedKey);
        if (buildSlotIndex < 0) {
            return ItemStack.f_41583_;
        }

        Optional<GridItemEntry> entry = data.getBuildHotbarItemId(buildSlotIndex).flatMap(data.getBackpack()::findItem);
        if (entry.isEmpty()) {
            return ItemStack.f_41583_;
        }

        GridItemEntry selectedEntry = entry.get();
        return createBuildProxy(selectedEntry.getStack(), selectedEntry.getQuantity());
    }

    /**
     * Only quick slot 0 is previewed.
     */
    private static ItemStack resolveQuickSlotPreviewStack(PlayerInventoryData data) {
        Optional<GridItemEntry> entry = data.getQuickSlotItemId(0).flatMap(data.getBackpack()::findItem);
        if (entry.isEmpty()) {
            return ItemStack.f_41583_;
        }
        return entry.get().createVanillaStack(1);
    }

    /**
     * Keys 7 to 14 map to build slots 0 to 7; any other key gives -1, which callers treat as no
     * build slot.
     */
    public static int buildSlotIndexFromKey(int keyNumber) {
        return switch (keyNumber) {
            case 7 -> 0;
            case 8 -> 1;
            case 9 -> 2;
            case 10 -> 3;
            case 11 -> 4;
            case 12 -> 5;
            case 13 -> 6;
            case 14 -> 7;
            default -> -1;
        };
    }

    /**
     * Immutable pair of the ammo entry id and the count apply placed in slot 9, the baseline
     * syncAmmoProxy subtracts from.
     */
    private static final class ActiveAmmoProxy {
        private final UUID itemId;
        private final int count;

        private ActiveAmmoProxy(UUID itemId, int count) {
            this.itemId = itemId;
            this.count = count;
        }
    }
}
