/*
 * Holds one player's zone inventory state and converts it to and from NBT. A large GridInventory
 * backpack owns the item entries, while the build hotbar, the quick slots and the selected grenade
 * hold only UUIDs of backpack entries; equipment slots and the 3x3 crafting grid hold stacks of
 * their own. When the backpack renumbers or drops entries, compactBackpackStacks and
 * mergeBackpackItems rewrite or clear those UUIDs so they keep pointing at live entries. Loading,
 * copying and death handling all build on this: deserializeNBT restores the backpack first, keeps
 * only slot ids it still contains and ends with a compaction.
 */
package com.cyvirel.zoneinventory.player;

import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GrenadeRules;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class PlayerInventoryData {
    public static final int BACKPACK_WIDTH = 14;
    public static final int BACKPACK_HEIGHT = 1_000;
    /**
     * Sizes of the id arrays below; serialize and deserialize loop up to these counts, so stored
     * keys past a reduced size are ignored on load.
     */
    public static final int BUILD_HOTBAR_SIZE = 8;
    public static final int QUICK_SLOT_SIZE = 4;
    public static final int QUICK_USE_VANILLA_SLOT = 8;

    /**
     * Owns every entry that the hotbar, quick-slot and grenade ids point at; an id stays
     * meaningful only while backpack.contains finds it.
     */
    private final GridInventory backpack = new GridInventory(BACKPACK_WIDTH, BACKPACK_HEIGHT);
    /**
     * Backpack UUIDs or null; the same id may sit in several slots, since assignBuildHotbarSlot
     * does not check for duplicates.
     */
    private final UUID[] buildHotbar = new UUID[BUILD_HOTBAR_SIZE];
    /**
     * Backpack UUIDs or null; assignQuickSlot refuses a slot whose entry's stack matches another
     * quick slot's entry under ItemStack.m_150942_.
     */
    private final UUID[] quickSlots = new UUID[QUICK_SLOT_SIZE];
    /**
     * GRENADES is not kept here in normal use: its value is projected from grenadeItemId, any
     * stored GRENADES stack is skipped on save, and on load it is migrated into the backpack.
     */
    private final Map<EquipmentSlotType, ItemStack> equipmentSlots = new EnumMap<>(EquipmentSlotType.class);
    /**
     * The 3x3 manual crafting panel holds real stacks, unlike the id-based slots above.
     */
    private final NonNullList<ItemStack> manualCraftingGrid = NonNullList.m_122780_(3 * 3, ItemStack.f_41583_);
    /**
     * Backpack entry chosen as the grenade; validateGrenadeProjection clears it lazily once the
     * entry is gone, has no quantity left or no longer passes GrenadeRules.isGrenade.
     */
    private UUID grenadeItemId;
    /**
     * Defaults to 1; only values accepted by isValidHotbarKey are stored.
     */
    private int selectedHotbarKey = 1;
    private boolean offhandActive;
    /**
     * Both grant flags survive death through retainDeathPersistentItems and
     * copyDeathPersistentFrom, while the items do not.
     */
    private boolean starterBackpackGranted;
    private boolean starterSpyglassGranted;
    /**
     * Session state sent by the client; not saved, so a fresh login starts with the PDA closed.
     */
    private boolean pdaOpen;

    public GridInventory getBackpack() {
        return backpack;
    }

    /**
     * The live grid: callers edit it in place through get and set.
     */
    public NonNullList<ItemStack> getManualCraftingGrid() {
        return manualCraftingGrid;
    }

    public boolean isPdaOpen() {
        return pdaOpen;
    }

    public void setPdaOpen(boolean pdaOpen) {
        this.pdaOpen = pdaOpen;
    }

    /**
     * Writes every saved field into one tag, leaving pdaOpen out. Absent ids are written as
     * missing keys rather than placeholders, so deserializeNBT tests each key before reading it.
     */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Backpack", backpack.serializeNBT());

        CompoundTag hotbarTag = new CompoundTag();
        // Only filled slots get a SlotN key; for example, ids in slots 0 and 5 produce Slot0 and
        // Slot5 and nothing else.
        for (int i = 0; i < BUILD_HOTBAR_SIZE; i++) {
            UUID itemId = buildHotbar[i];
            if (itemId != null) {
                hotbarTag.m_128362_("Slot" + i, itemId);
            }
        }
        tag.m_128365_("BuildHotbar", hotbarTag);

        CompoundTag quickSlotTag = new CompoundTag();
        for (int i = 0; i < QUICK_SLOT_SIZE; i++) {
            UUID itemId = quickSlots[i];
            if (itemId != null) {
                quickSlotTag.m_128362_("Slot" + i, itemId);
            }
        }
        tag.m_128365_("QuickSlots", quickSlotTag);

        CompoundTag equipmentTag = new CompoundTag();
        for (Map.Entry<EquipmentSlotType, ItemStack> entry : equipmentSlots.entrySet()) {
            // The grenade lives in the backpack and is saved only as GrenadeItemId, so a GRENADES
            // stack is never written.
            if (entry.getKey() == EquipmentSlotType.GRENADES) {
                continue;
            }
            // Null values and stacks for which m_41619_ is true get no key, so such a slot reads
            // back as absent.
            if (entry.getValue() != null && !entry.getValue().m_41619_()) {
                CompoundTag stackTag = new CompoundTag();
                entry.getValue().m_41739_(stackTag);
                equipmentTag.m_128365_(entry.getKey().name(), stackTag);
            }
        }
        tag.m_128365_("Equipment", equipmentTag);
        // Written positionally, empty slots included, so slot n is always list entry n.
        ListTag craftingTag = new ListTag();
        for (ItemStack stack : manualCraftingGrid) {
            CompoundTag stackTag = new CompoundTag();
            stack.m_41739_(stackTag);
            craftingTag.add(stackTag);
        }
        tag.m_128365_("ManualCraftingGrid", craftingTag);
        tag.m_128405_("SelectedHotbarKey", selectedHotbarKey);
        tag.m_128379_("OffhandActive", offhandActive);
        tag.m_128379_("StarterBackpackGranted", starterBackpackGranted);
        tag.m_128379_("StarterSpyglassGranted", starterSpyglassGranted);
        if (grenadeItemId != null) {
            tag.m_128362_("GrenadeItemId", grenadeItemId);
        }
        return tag;
    }

    /**
     * Replaces all saved state with the tag's contents; the backpack, id slots and equipment are
     * cleared first, so a missing section leaves that part empty rather than keeping old values.
     */
    public void deserializeNBT(CompoundTag tag) {
        // The backpack must be restored before the slot ids below, because each id is kept only if
        // backpack.contains finds it.
        backpack.clear();
        if (tag.m_128441_("Backpack")) {
            backpack.deserializeNBT(tag.m_128469_("Backpack"));
        }

        // Both id arrays are reset even when their sections are absent, so ids from earlier state
        // never survive a load.
        Arrays.fill(buildHotbar, null);
        Arrays.fill(quickSlots, null);
        if (tag.m_128441_("BuildHotbar")) {
            CompoundTag hotbarTag = tag.m_128469_("BuildHotbar");
            for (int i = 0; i < BUILD_HOTBAR_SIZE; i++) {
                String key = "Slot" + i;
                if (hotbarTag.m_128403_(key)) {
                    UUID itemId = hotbarTag.m_128342_(key);
                    // An id whose entry the loaded backpack lacks is dropped instead of being
                    // restored as a dangling reference.
                    if (backpack.contains(itemId)) {
                        buildHotbar[i] = itemId;
                    }
                }
            }
        }

        if (tag.m_128441_("QuickSlots")) {
            CompoundTag quickSlotTag = tag.m_128469_("QuickSlots");
            for (int i = 0; i < QUICK_SLOT_SIZE; i++) {
                String key = "Slot" + i;
                if (quickSlotTag.m_128403_(key)) {
                    UUID itemId = quickSlotTag.m_128342_(key);
                    if (backpack.contains(itemId)) {
                        quickSlots[i] = itemId;
                    }
                }
            }
        }

        int loadedSelectedKey = tag.m_128451_("SelectedHotbarKey");
        // A stored key outside the accepted set, such as 5 or 15, falls back to 1.
        if (isValidHotbarKey(loadedSelectedKey)) {
            selectedHotbarKey = loadedSelectedKey;
        } else {
            selectedHotbarKey = 1;
        }
        offhandActive = tag.m_128471_("OffhandActive");
        starterBackpackGranted = tag.m_128471_("StarterBackpackGranted");
        starterSpyglassGranted = tag.m_128471_("StarterSpyglassGranted");
        // Read before the GRENADES migration below, so a stored id takes precedence over an old
        // GRENADES equipment stack.
        grenadeItemId = tag.m_128403_("GrenadeItemId") ? tag.m_128342_("GrenadeItemId") : null;

        equipmentSlots.clear();
        if (tag.m_128441_("Equipment")) {
            CompoundTag equipmentTag = tag.m_128469_("Equipment");
            // Slots are looked up by enum name, so renaming a constant in EquipmentSlotType loses
            // its saved stack; GRENADES is read here too and then taken out by the migration
            // below.
            for (EquipmentSlotType slotType : EquipmentSlotType.values()) {
                String key = slotType.name();
                if (equipmentTag.m_128441_(key)) {
                    ItemStack stack = ItemStack.m_41712_(equipmentTag.m_128469_(key));
                    if (!stack.m_41619_()) {
                        equipmentSlots.put(slotType, stack);
                    }
                }
            }
        }
        // 9 is the list tag type, 10 the compound tag type; slots past the list stay empty.
        ListTag craftingTag = tag.m_128437_("ManualCraftingGrid", 10);
        for (int slot = 0; slot < manualCraftingGrid.size(); slot++) {
            manualCraftingGrid.set(slot, slot < craftingTag.size() ? ItemStack.m_41712_(craftingTag.m_128728_(slot)) : ItemStack.f_41583_);
        }
        // Handles older saves: a GRENADES stack is taken out of the equipment map, and moved into
        // the backpack only when no grenade id was loaded and GrenadeRules.isGrenade accepts it;
        // otherwise it is not kept.
        ItemStack legacyGrenade = equipmentSlots.remove(EquipmentSlotType.GRENADES);
        if (grenadeItemId == null && legacyGrenade != null && !legacyGrenade.m_41619_() && GrenadeRules.isGrenade(legacyGrenade)) {
            backpack.addStack(legacyGrenade, legacyGrenade.m_41613_(), 1, 1);
            // addStack returns a count, not an id, so the first entry whose stack matches under
            // ItemStack.m_150942_ is selected, which may be an existing entry of the same grenade.
            backpack.getItems().stream()
                    .filter(entry -> ItemStack.m_150942_(entry.getStack(), legacyGrenade))
                    .findFirst()
                    .ifPresent(entry -> grenadeItemId = entry.getId());
        }
        // Runs last so restored ids are remapped to compacted entries and a grenade is picked when
        // none is selected.
        compactBackpackStacks();
    }

    /**
     * Copies through a save-and-load round trip, so only what serializeNBT writes carries over;
     * pdaOpen is not copied, and the load's id checks and compaction apply to the copy.
     */
    public void copyFrom(PlayerInventoryData source) {
        deserializeNBT(source.serializeNBT());
    }

    /**
     * Resets every saved field to its default; pdaOpen is left as it is.
     */
    public void clearAll() {
        backpack.clear();
        Arrays.fill(buildHotbar, null);
        Arrays.fill(quickSlots, null);
        equipmentSlots.clear();
        for (int slot = 0; slot < manualCraftingGrid.size(); slot++) {
            manualCraftingGrid.set(slot, ItemStack.f_41583_);
        }
        selectedHotbarKey = 1;
        offhandActive = false;
        starterBackpackGranted = false;
        starterSpyglassGranted = false;
        grenadeItemId = null;
    }

    public boolean isStarterBackpackGranted() {
        return starterBackpackGranted;
    }

    public void setStarterBackpackGranted(boolean starterBackpackGranted) {
        this.starterBackpackGranted = starterBackpackGranted;
    }

    public boolean isStarterSpyglassGranted() {
        return starterSpyglassGranted;
    }

    public void setStarterSpyglassGranted(boolean starterSpyglassGranted) {
        this.starterSpyglassGranted = starterSpyglassGranted;
    }

    /**
     * The protected spyglass and both grant flags are captured before clearAll wipes them, then
     * put back; everything else is lost. The spyglass returns in the BINOCULARS slot even if it
     * was found in the backpack.
     */
    public void retainDeathPersistentItems() {
        ItemStack protectedSpyglass = findProtectedStarterSpyglass().orElse(ItemStack.f_41583_);
        boolean backpackGranted = starterBackpackGranted;
        boolean spyglassGranted = starterSpyglassGranted;
        clearAll();
        starterBackpackGranted = backpackGranted;
        starterSpyglassGranted = spyglassGranted;
        if (!protectedSpyglass.m_41619_()) {
            setEquipmentStack(EquipmentSlotType.BINOCULARS, protectedSpyglass);
        }
    }

    /**
     * Drops every curse-of-vanishing stack from the backpack, the equipment slots and the manual
     * crafting grid; the compaction afterwards clears slot references to removed entries.
     */
    public void removeVanishingItems() {
        // Ids are collected into a list first, so removeItem runs only after the stream over
        // getItems has finished.
        backpack.getItems().stream()
                .filter(entry -> EnchantmentHelper.m_44924_(entry.getStack()))
                .map(GridItemEntry::getId)
                .toList()
                .forEach(backpack::removeItem);
        equipmentSlots.values().removeIf(EnchantmentHelper::m_44924_);
        for (int slot = 0; slot < manualCraftingGrid.size(); slot++) {
            if (EnchantmentHelper.m_44924_(manualCraftingGrid.get(slot))) {
                manualCraftingGrid.set(slot, ItemStack.f_41583_);
            }
        }
        compactBackpackStacks();
    }

    /**
     * Adds to this instance without clearing it: it copies both grant flags and, if the source
     * holds a protected spyglass, places it in this BINOCULARS slot, replacing what was there.
     */
    public void copyDeathPersistentFrom(PlayerInventoryData source) {
        starterBackpackGranted = source.starterBackpackGranted;
        starterSpyglassGranted = source.starterSpyglassGranted;
        source.findProtectedStarterSpyglass().ifPresent(stack -> setEquipmentStack(EquipmentSlotType.BINOCULARS, stack));
    }

    /**
     * Equipment slots are searched before the backpack; a backpack match yields a one-item stack
     * from createVanillaStack(1) and leaves the entry itself in the grid.
     */
    private Optional<ItemStack> findProtectedStarterSpyglass() {
        Optional<ItemStack> equipped = equipmentSlots.values().stream()
                .filter(StarterSpyglassHelper::isProtected)
                .findFirst()
                .map(ItemStack::m_41777_);
        if (equipped.isPresent()) {
            return equipped;
        }
        return backpack.getItems().stream()
                .filter(entry -> StarterSpyglassHelper.isProtected(entry.getStack()))
                .findFirst()
                .map(entry -> entry.createVanillaStack(1));
    }

    public Optional<UUID> getBuildHotbarItemId(int slotIndex) {
        if (!isValidBuildHotbarSlot(slotIndex)) {
            return Optional.empty();
        }
        return Optional.ofNullable(buildHotbar[slotIndex]);
    }

    /**
     * Fails for an index outside 0 to 7, a null id or an id the backpack does not hold; an id
     * already in the slot is overwritten.
     */
    public boolean assignBuildHotbarSlot(int slotIndex, UUID itemId) {
        if (!isValidBuildHotbarSlot(slotIndex) || itemId == null) {
            return false;
        }
        if (!backpack.contains(itemId)) {
            return false;
        }
        buildHotbar[slotIndex] = itemId;
        return true;
    }

    public boolean clearBuildHotbarSlot(int slotIndex) {
        if (!isValidBuildHotbarSlot(slotIndex)) {
            return false;
        }
        buildHotbar[slotIndex] = null;
        return true;
    }

    /**
     * Returns false for identical indices as well, so false does not only mean an index was out of
     * range.
     */
    public boolean swapBuildHotbarSlots(int fromSlot, int toSlot) {
        if (!isValidBuildHotbarSlot(fromSlot) || !isValidBuildHotbarSlot(toSlot) || fromSlot == toSlot) {
            return false;
        }
        UUID temp = buildHotbar[toSlot];
        buildHotbar[toSlot] = buildHotbar[fromSlot];
        buildHotbar[fromSlot] = temp;
        return true;
    }

    public Optional<UUID> getQuickSlotItemId(int slotIndex) {
        if (!isValidQuickSlot(slotIndex)) {
            return Optional.empty();
        }
        return Optional.ofNullable(quickSlots[slotIndex]);
    }

    /**
     * Besides the range, null and backpack checks, rejects the assignment when another quick slot
     * already points at an entry whose stack matches this one under ItemStack.m_150942_.
     */
    public boolean assignQuickSlot(int slotIndex, UUID itemId) {
        if (!isValidQuickSlot(slotIndex) || itemId == null || !backpack.contains(itemId)) {
            return false;
        }
        Optional<GridItemEntry> assignedEntry = backpack.findItem(itemId);
        if (assignedEntry.isEmpty()) {
            return false;
        }
        // The target slot is skipped so it can be reassigned, and ids in other slots that no
        // longer resolve in the backpack do not block the assignment.
        for (int i = 0; i < quickSlots.length; i++) {
            if (i != slotIndex && quickSlots[i] != null) {
                Optional<GridItemEntry> otherEntry = backpack.findItem(quickSlots[i]);
                if (otherEntry.isPresent()
                        && ItemStack.m_150942_(assignedEntry.get().getStack(), otherEntry.get().getStack())) {
                    return false;
                }
            }
        }
        quickSlots[slotIndex] = itemId;
        return true;
    }

    public boolean clearQuickSlot(int slotIndex) {
        if (!isValidQuickSlot(slotIndex)) {
            return false;
        }
        quickSlots[slotIndex] = null;
        return true;
    }

    public boolean swapQuickSlots(int fromSlot, int toSlot) {
        if (!isValidQuickSlot(fromSlot) || !isValidQuickSlot(toSlot) || fromSlot == toSlot) {
            return false;
        }
        UUID temp = quickSlots[toSlot];
        quickSlots[toSlot] = quickSlots[fromSlot];
        quickSlots[fromSlot] = temp;
        return true;
    }

    /**
     * Clears every quick slot that holds the id; build hotbar and grenade references are left
     * untouched.
     */
    public void clearQuickSlotReferences(UUID itemId) {
        if (itemId == null) {
            return;
        }
        for (int i = 0; i < quickSlots.length; i++) {
            if (itemId.equals(quickSlots[i])) {
                quickSlots[i] = null;
            }
        }
    }

    /**
     * GRENADES is built from the selected backpack entry, its count capped by the stack's
     * m_41741_: an entry of 40 with a cap of 16 yields 16. Other slots return m_41777_ of the
     * stored stack.
     */
    public Optional<ItemStack> getEquipmentStack(EquipmentSlotType slotType) {
        if (slotType == EquipmentSlotType.GRENADES) {
            return getGrenadeEntry().map(entry -> entry.createVanillaStack(Math.min(entry.getQuantity(), entry.getStack().m_41741_())));
        }
        ItemStack stack = equipmentSlots.get(slotType);
        if (stack == null || stack.m_41619_()) {
            return Optional.empty();
        }
        return Optional.of(stack.m_41777_());
    }

    /**
     * Every slot except OFFHAND stores a count of 1; OFFHAND keeps the count clamped between 1 and
     * m_41741_, so 64 with a cap of 16 is stored as 16. Returns the replaced stack, if any; a null
     * slot, a null stack or one for which m_41619_ is true changes nothing.
     */
    public Optional<ItemStack> setEquipmentStack(EquipmentSlotType slotType, ItemStack stack) {
        if (slotType == null || stack == null || stack.m_41619_()) {
            return Optional.empty();
        }

        ItemStack storedStack = stack.m_41777_();
        if (slotType == EquipmentSlotType.OFFHAND) {
            storedStack.m_41764_(Math.max(1, Math.min(storedStack.m_41613_(), storedStack.m_41741_())));
        } else {
            storedStack.m_41764_(1);
        }

        ItemStack previous = equipmentSlots.get(slotType);
        equipmentSlots.put(slotType, storedStack);
        return previous == null || previous.m_41619_() ? Optional.empty() : Optional.of(previous.m_41777_());
    }

    public Optional<ItemStack> clearEquipmentSlot(EquipmentSlotType slotType) {
        if (slotType == null) {
            return Optional.empty();
        }
        // Clearing GRENADES only drops the selection and hands nothing back, because the grenade
        // stays in the backpack; the next compactBackpackStacks picks a grenade again if one
        // remains.
        if (slotType == EquipmentSlotType.GRENADES) {
            grenadeItemId = null;
            equipmentSlots.remove(slotType);
            return Optional.empty();
        }
        ItemStack previous = equipmentSlots.remove(slotType);
        return previous == null || previous.m_41619_() ? Optional.empty() : Optional.of(previous.m_41777_());
    }

    /**
     * Accepts only an id whose backpack entry passes GrenadeRules.isGrenade, and removes any
     * GRENADES stack from the equipment map so the projection is the slot's only source.
     */
    public boolean assignGrenadeItem(UUID itemId) {
        Optional<GridItemEntry> entry = backpack.findItem(itemId);
        if (entry.isEmpty() || !GrenadeRules.isGrenade(entry.get().getStack())) {
            return false;
        }
        grenadeItemId = itemId;
        equipmentSlots.remove(EquipmentSlotType.GRENADES);
        return true;
    }

    /**
     * Validation runs first, so this getter can clear a stale selection as a side effect.
     */
    public Optional<UUID> getGrenadeItemId() {
        validateGrenadeProjection();
        return Optional.ofNullable(grenadeItemId);
    }

    public Optional<GridItemEntry> getGrenadeEntry() {
        validateGrenadeProjection();
        return grenadeItemId == null ? Optional.empty() : backpack.findItem(grenadeItemId);
    }

    /**
     * Cycles through entries with a positive quantity that pass GrenadeRules.isGrenade, in
     * getItems order. With three grenades and the current one at index 2, (2 + 1) % 3 picks index
     * 0; if the current id is not among them, currentIndex stays -1 and index 0 is picked.
     */
    public boolean selectNextGrenade() {
        List<GridItemEntry> grenades = backpack.getItems().stream()
                .filter(entry -> entry.getQuantity() > 0)
                .filter(entry -> GrenadeRules.isGrenade(entry.getStack()))
                .toList();
        // With no grenades left the selection is cleared and false is returned.
        if (grenades.isEmpty()) {
            grenadeItemId = null;
            return false;
        }

        int currentIndex = -1;
        for (int i = 0; i < grenades.size(); i++) {
            if (grenades.get(i).getId().equals(grenadeItemId)) {
                currentIndex = i;
                break;
            }
        }
        grenadeItemId = grenades.get((currentIndex + 1) % grenades.size()).getId();
        return true;
    }

    /**
     * A quantity of zero counts as gone here, matching the positive-quantity filter in
     * selectNextGrenade.
     */
    private void validateGrenadeProjection() {
        if (grenadeItemId == null) {
            return;
        }
        Optional<GridItemEntry> entry = backpack.findItem(grenadeItemId);
        if (entry.isEmpty() || entry.get().getQuantity() <= 0 || !GrenadeRules.isGrenade(entry.get().getStack())) {
            grenadeItemId = null;
        }
    }

    /**
     * References move from source to target only when mergeItems returns true; on false nothing is
     * remapped.
     */
    public boolean mergeBackpackItems(UUID sourceId, UUID targetId) {
        boolean merged = backpack.mergeItems(sourceId, targetId);
        if (merged) {
            remapBackpackReferences(sourceId, targetId);
        }
        return merged;
    }

    /**
     * Applies the old-to-new id map returned by backpack.compactStacks to the hotbar, the quick
     * slots and the grenade: a remapped id is replaced, and an id that was neither remapped nor is
     * still in the backpack is cleared. Returns true if the grid or any reference changed,
     * including an automatic grenade pick.
     */
    public boolean compactBackpackStacks() {
        Map<UUID, UUID> remappedIds = backpack.compactStacks();
        boolean changed = !remappedIds.isEmpty();
        for (int i = 0; i < buildHotbar.length; i++) {
            UUID itemId = buildHotbar[i];
            if (itemId == null) {
                continue;
            }
            UUID remappedId = remappedIds.get(itemId);
            // The remap is tried before the contains check, so an id whose entry was folded into
            // another is followed to its new entry instead of being dropped.
            if (remappedId != null) {
                buildHotbar[i] = remappedId;
                changed = true;
            } else if (!backpack.contains(itemId)) {
                buildHotbar[i] = null;
                changed = true;
            }
        }
        for (int i = 0; i < quickSlots.length; i++) {
            UUID itemId = quickSlots[i];
            if (itemId == null) {
                continue;
            }
            UUID remappedId = remappedIds.get(itemId);
            if (remappedId != null) {
                quickSlots[i] = remappedId;
                changed = true;
            } else if (!backpack.contains(itemId)) {
                quickSlots[i] = null;
                changed = true;
            }
        }
        if (grenadeItemId != null) {
            UUID remappedId = remappedIds.get(grenadeItemId);
            if (remappedId != null) {
                grenadeItemId = remappedId;
                changed = true;
            } else if (!backpack.contains(grenadeItemId)) {
                grenadeItemId = null;
                changed = true;
            }
        }
        // Runs when no grenade is selected, including one cleared just above, and picks the first
        // available grenade.
        if (grenadeItemId == null && selectNextGrenade()) {
            changed = true;
        }
        return changed;
    }

    /**
     * Replaces every slot that holds sourceId, so duplicate build-hotbar references all follow the
     * merge.
     */
    private void remapBackpackReferences(UUID sourceId, UUID targetId) {
        for (int i = 0; i < buildHotbar.length; i++) {
            if (sourceId.equals(buildHotbar[i])) {
                buildHotbar[i] = targetId;
            }
        }
        for (int i = 0; i < quickSlots.length; i++) {
            if (sourceId.equals(quickSlots[i])) {
                quickSlots[i] = targetId;
            }
        }
        if (sourceId.equals(grenadeItemId)) {
            grenadeItemId = targetId;
        }
    }

    private boolean isValidBuildHotbarSlot(int slotIndex) {
        return slotIndex >= 0 && slotIndex < BUILD_HOTBAR_SIZE;
    }

    private boolean isValidQuickSlot(int slotIndex) {
        return slotIndex >= 0 && slotIndex < QUICK_SLOT_SIZE;
    }

    public int getSelectedHotbarKey() {
        return selectedHotbarKey;
    }

    /**
     * Returns false and keeps the current key for any value isValidHotbarKey rejects.
     */
    public boolean setSelectedHotbarKey(int keyNumber) {
        if (!isValidHotbarKey(keyNumber)) {
            return false;
        }
        selectedHotbarKey = keyNumber;
        return true;
    }

    public boolean isOffhandActive() {
        return offhandActive;
    }

    public void setOffhandActive(boolean offhandActive) {
        this.offhandActive = offhandActive;
    }

    /**
     * Accepts 0, 1 to 4 and 6 to 14; 5, negative numbers and anything above 14 are rejected, so 5
     * gives false.
     */
    private boolean isValidHotbarKey(int keyNumber) {
        return keyNumber == 0
                || (keyNumber >= 1 && keyNumber <= 4)
                || keyNumber == 6
                || (keyNumber >= 7 && keyNumber <= 14);
    }
}
