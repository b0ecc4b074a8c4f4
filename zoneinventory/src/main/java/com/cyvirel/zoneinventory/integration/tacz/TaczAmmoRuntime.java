/*
 * Connects the TACZ gun items to the grid backpack in `PlayerInventoryData`. It computes carry
 * weights for guns, attachments, magazines, ammo boxes and loose rounds. It moves rounds between
 * the backpack, ammo boxes, magazines and guns, either at once or one round per load interval
 * through pending per-player jobs. Each server tick, `tick` first recovers returned proxies and
 * advances pending loads and unloads. It then handles the gun picked by hotbar key 1 or 2. For
 * loose-ammo guns it mirrors the backpack round count into the gun's dummy ammo and pulls fired
 * rounds out of the backpack. It also projects compatible backpack attachments and magazines into
 * inventory slots 10 to 34 as tagged single-item copies. All runtime state lives in four maps
 * keyed by player UUID. A shoot listener registered in the constructor stops sprinting when a gun
 * fires.
 */
package com.cyvirel.zoneinventory.integration.tacz;

import com.cyvirel.zoneinventory.client.ClientStatusState;
import com.cyvirel.zoneinventory.integration.taczmagazines.TaczMagazinesIntegration;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.PlayTaczReloadAnimationPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.config.sync.SyncConfig;
import com.tacz.guns.init.ModItems;
import com.tacz.guns.network.NetworkHandler;
import com.tacz.guns.network.message.event.ServerMessageGunReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.LogicalSide;

public final class TaczAmmoRuntime implements TaczAmmoIntegration.RuntimeBridge {
    /**
     * Marks a gun whose dummy ammo values were written by `tick`; `removeLooseAmmoBridge` deletes
     * this key together with `DummyAmmo` and `MaxDummyAmmo`.
     */
    private static final String BRIDGE_TAG = "ZoneInventoryTaczAmmoBridge";
    /**
     * Proxy marker and backing-entry UUID key; `removeProjectionTags` strips both, plus the hand
     * proxy key, before any copy goes back into the backpack.
     */
    private static final String ATTACHMENT_PROXY_TAG = "ZoneInventoryTaczAttachmentProxy";
    private static final String ATTACHMENT_ITEM_ID_TAG = "ZoneInventoryTaczAttachmentItemId";
    /**
     * Inclusive range, so 25 slots receive projected copies in backpack list order.
     */
    private static final int FIRST_ATTACHMENT_SLOT = 10;
    private static final int LAST_ATTACHMENT_SLOT = 34;
    /**
     * Slot 35 lies outside the projection range and is never filled by `projectAttachments`; any
     * proxy found there is cleared.
     */
    private static final int MAGAZINE_RETURN_SLOT = LAST_ATTACHMENT_SLOT + 1;
    /**
     * Worked weights: a capacity-30 magazine holding 20 standard rounds weighs 0.12 + 30 × 0.006 +
     * 20 × 0.012 = 0.54. An ammo box holding 100 such rounds weighs 0.35 + 100 × 0.012 = 1.55.
     */
    private static final float LOOSE_ROUND_WEIGHT = 0.012F;
    private static final float ROCKET_ROUND_WEIGHT = 0.50F;
    private static final float MAGAZINE_BASE_WEIGHT = 0.12F;
    private static final float MAGAZINE_CAPACITY_WEIGHT = 0.006F;
    private static final float AMMO_BOX_BASE_WEIGHT = 0.35F;
    /**
     * Per player, the hotbar key and the dummy count written on the last tick; the next tick
     * compares them with the gun to infer rounds fired.
     */
    private final Map<UUID, ActiveAmmo> activeAmmo = new ConcurrentHashMap<>();
    /**
     * Per player, inventory slot to the backpack entry id whose proxy sits there; the inner
     * `LinkedHashMap` comes from `computeIfAbsent` in `projectAttachments`.
     */
    private final Map<UUID, Map<Integer, UUID>> activeAttachmentProxies = new ConcurrentHashMap<>();
    /**
     * At most one load job and one unload job per player. Starting either removes the other, and
     * `installMagazine` removes both.
     */
    private final Map<UUID, PendingMagazineLoad> pendingMagazineLoads = new ConcurrentHashMap<>();
    private final Map<UUID, PendingMagazineUnload> pendingMagazineUnloads = new ConcurrentHashMap<>();

    public TaczAmmoRuntime() {
        // Each constructed instance adds its own listener to the Forge event bus.
        MinecraftForge.EVENT_BUS.addListener(this::onGunShoot);
    }

    /**
     * If the shooter was sprinting when the shot fired, sprinting is switched off on whichever
     * side the event fires. On the client side, `ClientStatusState` is also told, through
     * `DistExecutor`, so that class is only touched on the client.
     */
    private void onGunShoot(GunShootEvent event) {
        boolean wasSprinting = event.getShooter().m_20142_();
        if (wasSprinting) {
            event.getShooter().m_6858_(false);
        }
        if (wasSprinting && event.getLogicalSide() == LogicalSide.CLIENT) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientStatusState.cancelSprintAfterShot());
        }
    }

    @Override
    public boolean isGun(ItemStack stack) {
        return stack != null && !stack.m_41619_() && stack.m_41720_() instanceof IGun;
    }

    /**
     * Unknown gun or attachment ids weigh 0, and negative data weights are clamped to 0. The
     * magazine test comes before the `IAmmoBox` test, but both reach `getAmmoContainerWeight`,
     * which handles magazines and boxes alike.
     */
    @Override
    public float getItemWeight(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return 0.0F;
        }
        if (stack.m_41720_() instanceof IGun gun) {
            float gunWeight = TimelessAPI.getCommonGunIndex(gun.getGunId(stack))
                    .map(index -> Math.max(0.0F, index.getGunData().getWeight()))
                    .orElse(0.0F);
            ItemStack magazine = TaczMagazinesIntegration.getInstalledMagazine(stack);
            // A gun's total is its own weight plus its installed magazine with rounds plus every
            // installed attachment.
            return gunWeight + getAmmoContainerWeight(magazine) + getInstalledAttachmentsWeight(gun, stack);
        }
        if (stack.m_41720_() instanceof IAttachment attachment) {
            return getAttachmentWeight(attachment, stack);
        }
        if (TaczMagazinesIntegration.isMagazine(stack)) {
            return getAmmoContainerWeight(stack);
        }
        if (stack.m_41720_() instanceof IAmmoBox) {
            return getAmmoContainerWeight(stack);
        }
        if (stack.m_41720_() instanceof IAmmo ammo) {
            return getRoundWeight(ammo.getAmmoId(stack));
        }
        return 0.0F;
    }

    /**
     * Every attachment type except `NONE` is queried, and only stacks whose item is an
     * `IAttachment` add weight, so empty attachment slots add nothing.
     */
    private static float getInstalledAttachmentsWeight(IGun gun, ItemStack gunStack) {
        float weight = 0.0F;
        for (AttachmentType type : AttachmentType.values()) {
            if (type == AttachmentType.NONE) {
                continue;
            }
            ItemStack attachmentStack = gun.getAttachment(gunStack, type);
            if (attachmentStack.m_41720_() instanceof IAttachment attachment) {
                weight += getAttachmentWeight(attachment, attachmentStack);
            }
        }
        return weight;
    }

    private static float getAttachmentWeight(IAttachment attachment, ItemStack stack) {
        return TimelessAPI.getCommonAttachmentIndex(attachment.getAttachmentId(stack))
                .map(index -> Math.max(0.0F, index.getData().getWeight()))
                .orElse(0.0F);
    }

    /**
     * Matching is on substrings of the lowercased id path, so any path containing one of the four
     * words weighs 0.5. A null id uses the loose round weight.
     */
    private static float getRoundWeight(ResourceLocation ammoId) {
        if (ammoId != null) {
            String path = ammoId.m_135815_().toLowerCase(Locale.ROOT);
            if (path.contains("rpg")
                    || path.contains("rocket")
                    || path.contains("missile")
                    || path.contains("warhead")) {
                return ROCKET_ROUND_WEIGHT;
            }
        }
        return LOOSE_ROUND_WEIGHT;
    }

    private static float getAmmoContainerWeight(ItemStack stack) {
        // Non-box stacks return 0, which also covers an empty result from `getInstalledMagazine`
        // on a gun with no magazine.
        if (stack == null || stack.m_41619_() || !(stack.m_41720_() instanceof IAmmoBox ammoBox)) {
            return 0.0F;
        }
        int rounds = Math.max(0, ammoBox.getAmmoCount(stack));
        float roundWeight = getRoundWeight(ammoBox.getAmmoId(stack));
        if (TaczMagazinesIntegration.isMagazine(stack)) {
            int capacity = Math.max(0, TaczMagazinesIntegration.getMagazineCapacity(stack));
            // Negative counts and capacities are clamped to 0 before the per-round and
            // per-capacity terms are added.
            return MAGAZINE_BASE_WEIGHT + capacity * MAGAZINE_CAPACITY_WEIGHT + rounds * roundWeight;
        }
        return AMMO_BOX_BASE_WEIGHT + rounds * roundWeight;
    }

    @Override
    public boolean unloadWeapon(PlayerInventoryData data, ItemStack gunStack) {
        if (!(gunStack.m_41720_() instanceof IGun gun)) {
            return false;
        }
        // For guns that require a magazine, `ensureDefaultMagazine` runs before `removeMagazine`
        // is called.
        boolean magazineRequired = TaczMagazinesIntegration.requiresMagazine(gunStack);
        if (magazineRequired) {
            TaczMagazinesIntegration.ensureDefaultMagazine(gunStack);
        }
        ItemStack magazine = TaczMagazinesIntegration.removeMagazine(gunStack);
        // A removed magazine is stripped of projection tags and normalized when empty, then
        // offered to the backpack as a 1×1 item. The result reports whether the backpack took it.
        if (!magazine.m_41619_()) {
            removeProjectionTags(magazine);
            normalizeEmptyMagazine(magazine);
            int added = data.getBackpack().addStack(magazine, 1, 1);
            return added > 0;
        }

        // No magazine came out, so the gun's own count is cleared. For magazine-required guns no
        // items are produced, and the result only says whether rounds were present.
        int ammoCount = gun.getCurrentAmmoCount(gunStack);
        gun.setCurrentAmmoCount(gunStack, 0);
        if (magazineRequired) {
            return ammoCount > 0;
        }
        if (ammoCount <= 0) {
            return false;
        }

        // Loose rounds use the gun's ammo id, or the empty ammo id if the gun index is unknown.
        ItemStack ammoStack = new ItemStack(ModItems.AMMO.get());
        ((IAmmo) ammoStack.m_41720_()).setAmmoId(ammoStack, TimelessAPI.getCommonGunIndex(gun.getGunId(gunStack))
                .map(index -> index.getGunData().getAmmoId())
                .orElse(DefaultAssets.EMPTY_AMMO_ID));
        ammoStack.m_41764_(ammoCount);
        // Only the rounds the backpack accepted leave the gun. Anything left over stays loaded.
        int added = data.getBackpack().addStack(ammoStack, 1, 1);
        // Example: with 30 rounds loaded and a backpack that accepts 20, the gun keeps 10.
        gun.setCurrentAmmoCount(gunStack, ammoCount - Math.max(0, added));
        return added > 0;
    }

    @Override
    public boolean canUnloadWeapon(ItemStack gunStack) {
        if (!(gunStack.m_41720_() instanceof IGun gun)) {
            return false;
        }
        if (TaczMagazinesIntegration.requiresMagazine(gunStack)) {
            return TaczMagazinesIntegration.hasOrNeedsDefaultMagazine(gunStack);
        }
        return gun.getCurrentAmmoCount(gunStack) > 0;
    }

    @Override
    public boolean canLoadAmmoBox(ItemStack ammoStack, ItemStack ammoBoxStack) {
        if (!(ammoStack.m_41720_() instanceof IAmmo ammo) || !(ammoBoxStack.m_41720_() instanceof IAmmoBox ammoBox) || ammoBox.isAllTypeCreative(ammoBoxStack)) {
            return false;
        }
        ResourceLocation ammoId = ammo.getAmmoId(ammoStack);
        ResourceLocation boxAmmoId = ammoBox.getAmmoId(ammoBoxStack);
        return !DefaultAssets.EMPTY_AMMO_ID.equals(ammoId)
                && (!TaczMagazinesIntegration.isMagazine(ammoBoxStack) || TaczMagazinesIntegration.acceptsAmmo(ammoBoxStack, ammoId))
                && (DefaultAssets.EMPTY_AMMO_ID.equals(boxAmmoId) || ammoId.equals(boxAmmoId));
    }

    @Override
    public boolean isMagazine(ItemStack stack) {
        return TaczMagazinesIntegration.isMagazine(stack);
    }

    @Override
    public boolean canUnloadMagazine(ItemStack stack) {
        return stack != null
                && !stack.m_41619_()
                && stack.m_41720_() instanceof IAmmoBox ammoBox
                && !ammoBox.isAllTypeCreative(stack)
                && ammoBox.getAmmoCount(stack) > 0;
    }

    @Override
    public boolean canLoadMagazine(ItemStack stack) {
        if (!TaczMagazinesIntegration.isMagazine(stack) || !(stack.m_41720_() instanceof IAmmoBox ammoBox)) {
            return false;
        }
        return ammoBox.getAmmoCount(stack) < TaczMagazinesIntegration.getMagazineCapacity(stack);
    }

    @Override
    public boolean canInstallMagazine(ItemStack gun, ItemStack magazine) {
        return TaczMagazinesIntegration.canInstall(gun, magazine);
    }

    @Override
    public boolean installMagazine(ServerPlayer player, PlayerInventoryData data, UUID magazineId, UUID gunId, EquipmentSlotType slot) {
        Optional<GridItemEntry> magazineEntry = data.getBackpack().findItem(magazineId);
        final ItemStack gunStack;
        if (gunId != null) {
            Optional<GridItemEntry> gunEntry = data.getBackpack().findItem(gunId);
            if (gunEntry.isEmpty()) {
                return false;
            }
            gunStack = gunEntry.get().getStack();
        } else {
            if (slot == null) {
                return false;
            }
            Optional<ItemStack> equipped = data.getEquipmentStack(slot);
            if (equipped.isEmpty()) {
                return false;
            }
            gunStack = equipped.get();
        }
        if (magazineEntry.isEmpty() || !canInstallMagazine(gunStack, magazineEntry.get().getStack())) {
            return false;
        }
        ItemStack newMagazine = magazineEntry.get().copyStack();
        TaczMagazinesIntegration.MagazineSwapResult result = TaczMagazinesIntegration.install(gunStack, newMagazine);
        if (!result.installed()) {
            return false;
        }
        ItemStack removed = result.removed().m_41777_();
        removeProjectionTags(removed);
        normalizeEmptyMagazine(removed);
        // If the backpack has no room for the magazine taken out, that magazine is installed back
        // and the call fails, leaving the new magazine entry untouched. An empty `removed` stack,
        // from a gun that had no magazine, skips the backpack.
        if (!removed.m_41619_() && data.getBackpack().addStack(removed, 1, 1) <= 0) {
            TaczMagazinesIntegration.install(gunStack, removed);
            return false;
        }
        data.getBackpack().consumeItem(magazineId, 1);
        // Pending load and unload jobs are cancelled because the entries they point at may have
        // just moved or been consumed.
        pendingMagazineLoads.remove(player.m_20148_());
        pendingMagazineUnloads.remove(player.m_20148_());
        // Only the equipment-slot path writes the gun back and may play the reload animation; a
        // gun inside the backpack is changed in place.
        if (slot != null) {
            data.setEquipmentStack(slot, gunStack);
            playReloadAnimationIfHeld(player, data, slot, gunStack);
        }
        return true;
    }

    private static void playReloadAnimationIfHeld(
            ServerPlayer player,
            PlayerInventoryData data,
            EquipmentSlotType installedSlot,
            ItemStack gunStack
    ) {
        Optional<SelectedGun> selected = selectedGun(data, data.getSelectedHotbarKey());
        if (selected.isEmpty() || selected.get().slotType() != installedSlot) {
            return;
        }
        NetworkHandler.sendToTrackingEntityAndSelf(player, new ServerMessageGunReload(player.m_19879_(), gunStack.m_41777_()));
        ModNetwork.sendToPlayer(new PlayTaczReloadAnimationPacket(), player);
    }

    @Override
    public boolean loadMagazine(ServerPlayer player, PlayerInventoryData data, UUID magazineId) {
        Optional<GridItemEntry> magazine = data.getBackpack().findItem(magazineId);
        if (magazine.isEmpty() || !TaczMagazinesIntegration.isMagazine(magazine.get().getStack())) {
            return false;
        }
        // The first backpack entry in `getItems` order that `canLoadAmmoBox` accepts is used, so
        // only one ammo type is loaded per call.
        for (GridItemEntry entry : data.getBackpack().getItems()) {
            if (canLoadAmmoBox(entry.getStack(), magazine.get().getStack())) {
                return loadAmmoBox(player, data, entry.getId(), magazineId);
            }
        }
        return false;
    }

    @Override
    public boolean unloadMagazine(ServerPlayer player, PlayerInventoryData data, UUID magazineId) {
        Optional<GridItemEntry> optionalMagazine = data.getBackpack().findItem(magazineId);
        if (optionalMagazine.isEmpty()
                || !(optionalMagazine.get().getStack().m_41720_() instanceof IAmmoBox ammoBox)
                || ammoBox.isAllTypeCreative(optionalMagazine.get().getStack())
                || ammoBox.getAmmoCount(optionalMagazine.get().getStack()) <= 0) {
            return false;
        }
        if (!TaczMagazinesIntegration.isMagazine(optionalMagazine.get().getStack())) {
            ItemStack boxStack = optionalMagazine.get().getStack();
            int ammoCount = ammoBox.getAmmoCount(boxStack);
            ResourceLocation ammoId = ammoBox.getAmmoId(boxStack);
            if (DefaultAssets.EMPTY_AMMO_ID.equals(ammoId)) {
                return false;
            }
            ItemStack ammoStack = new ItemStack(ModItems.AMMO.get());
            ((IAmmo) ammoStack.m_41720_()).setAmmoId(ammoStack, ammoId);
            ammoStack.m_41764_(ammoCount);
            int added = data.getBackpack().addStack(ammoStack, 1, 1);
            if (added <= 0) {
                return false;
            }
            // Example: a box with 100 rounds and a backpack that accepts 60 keeps 40.
            ammoBox.setAmmoCount(boxStack, ammoCount - added);
            return true;
        }
        // The first round leaves one load interval from now, measured on the player's tick
        // counter.
        pendingMagazineLoads.remove(player.m_20148_());
        pendingMagazineUnloads.put(player.m_20148_(), new PendingMagazineUnload(
                magazineId,
                player.f_19797_ + TaczMagazinesIntegration.getLoadIntervalTicks()
        ));
        return true;
    }

    @Override
    public boolean loadAmmoBox(ServerPlayer player, PlayerInventoryData data, UUID ammoEntryId, UUID ammoBoxEntryId) {
        Optional<GridItemEntry> optionalAmmo = data.getBackpack().findItem(ammoEntryId);
        Optional<GridItemEntry> optionalBox = data.getBackpack().findItem(ammoBoxEntryId);
        if (optionalAmmo.isEmpty()
                || optionalBox.isEmpty()
                || !canLoadAmmoBox(optionalAmmo.get().getStack(), optionalBox.get().getStack())) {
            return false;
        }
        // Magazines take one round now and one more per interval via `tickMagazineLoading`; other
        // boxes fill at once up to capacity.
        if (TaczMagazinesIntegration.isMagazine(optionalBox.get().getStack())) {
            // A stacked magazine entry is split first so that only one magazine is filled.
            UUID magazineEntryId = separateMagazineForLoading(data, optionalBox.get());
            if (magazineEntryId == null) {
                return false;
            }
            if (!loadAmmoBoxNow(data, ammoEntryId, magazineEntryId, 1)) {
                return false;
            }
            pendingMagazineLoads.put(player.m_20148_(), new PendingMagazineLoad(
                    ammoEntryId,
                    magazineEntryId,
                    player.f_19797_ + TaczMagazinesIntegration.getLoadIntervalTicks()
            ));
            pendingMagazineUnloads.remove(player.m_20148_());
            return true;
        }
        return loadAmmoBoxNow(data, ammoEntryId, ammoBoxEntryId, Integer.MAX_VALUE);
    }

    private static UUID separateMagazineForLoading(PlayerInventoryData data, GridItemEntry magazineEntry) {
        // An entry with quantity 1 or less is used as is.
        if (magazineEntry.getQuantity() <= 1) {
            return magazineEntry.getId();
        }
        // A copy is placed at the first free grid position and the original quantity drops by one.
        // If the add fails, the quantity is restored. A null return means no split could be made,
        // and callers treat it as failure.
        GridItemEntry separated = new GridItemEntry(magazineEntry.copyStack(), magazineEntry.getWidth(), magazineEntry.getHeight(), new GridPosition(0, 0));
        Optional<GridPosition> freePosition = data.getBackpack().findFirstFreePosition(separated);
        if (freePosition.isEmpty()) {
            return null;
        }
        separated.setPosition(freePosition.get());
        magazineEntry.decreaseQuantity(1);
        if (!data.getBackpack().addItem(separated)) {
            magazineEntry.increaseQuantity(1);
            return null;
        }
        return separated.getId();
    }

    private boolean loadAmmoBoxNow(PlayerInventoryData data, UUID ammoEntryId, UUID ammoBoxEntryId, int maximumToMove) {
        // Both entries are looked up and checked again because pending jobs call this on later
        // ticks, when ids may be stale.
        Optional<GridItemEntry> optionalAmmo = data.getBackpack().findItem(ammoEntryId);
        Optional<GridItemEntry> optionalBox = data.getBackpack().findItem(ammoBoxEntryId);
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
        int magazineCapacity = TaczMagazinesIntegration.getMagazineCapacity(boxEntry.getStack());
        // Capacity is the magazine capacity if positive. Otherwise it is stack size ×
        // `AMMO_BOX_STACK_SIZE` × (ammo level + 1), or 0 for an unknown ammo id, which moves
        // nothing.
        int capacity = magazineCapacity > 0
                ? magazineCapacity
                : TimelessAPI.getCommonAmmoIndex(ammoId)
                .map(index -> index.getStackSize() * SyncConfig.AMMO_BOX_STACK_SIZE.get() * (ammoBox.getAmmoLevel(boxEntry.getStack()) + 1))
                .orElse(0);
        int current = ammoBox.getAmmoCount(boxEntry.getStack());
        // Example: stack size 60, config 3, level 0 gives 180. With 150 held and 40 rounds in the
        // entry, 30 move, the box reaches 180 and 30 rounds are consumed.
        int moved = Math.min(ammoEntry.getQuantity(), Math.min(maximumToMove, Math.max(0, capacity - current)));
        if (moved <= 0) {
            return false;
        }
        // The type is written before the count so an untyped box takes the loaded ammo's id.
        ammoBox.setAmmoId(boxEntry.getStack(), ammoId);
        ammoBox.setAmmoCount(boxEntry.getStack(), current + moved);
        data.getBackpack().consumeItem(ammoEntryId, moved);
        return true;
    }

    @Override
    public boolean tick(ServerPlayer player, PlayerInventoryData data) {
        boolean returnedMagazineChanged = recoverReturnedMagazine(player, data);
        boolean magazineLoadingChanged = tickMagazineLoading(player, data);
        boolean magazineUnloadingChanged = tickMagazineUnloading(player, data);
        int selectedKey = data.getSelectedHotbarKey();
        Optional<SelectedGun> optionalGun = selectedGun(data, selectedKey);
        // Nothing selected, or the stack is not a gun: the ammo record is forgotten and every
        // proxy is cleared.
        if (optionalGun.isEmpty() || !(optionalGun.get().stack().m_41720_() instanceof IGun gun)) {
            activeAmmo.remove(player.m_20148_());
            return clearAttachmentProxies(player) || returnedMagazineChanged || magazineLoadingChanged || magazineUnloadingChanged;
        }

        SelectedGun selectedGun = optionalGun.get();
        ItemStack gunStack = selectedGun.stack();
        ActiveAmmo previous = activeAmmo.get(player.m_20148_());
        boolean ownedByBridge = gunStack.m_41784_().m_128471_(BRIDGE_TAG);

        // Magazine-fed guns do not use the dummy ammo bridge: any bridge tags are removed, a
        // default magazine is ensured, and proxies are still synced and projected.
        if (TaczMagazinesIntegration.requiresMagazine(gunStack)) {
            activeAmmo.remove(player.m_20148_());
            boolean changed = removeLooseAmmoBridge(data, selectedGun, gunStack, ownedByBridge) || returnedMagazineChanged || magazineLoadingChanged || magazineUnloadingChanged;
            if (TaczMagazinesIntegration.ensureDefaultMagazine(gunStack)) {
                data.setEquipmentStack(selectedGun.slotType(), gunStack);
                changed = true;
            }
            changed = syncAttachmentProxies(player, data) || changed;
            changed = projectAttachments(player, data, gun, gunStack) || changed;
            return changed;
        }

        // A gun already using dummy ammo that this bridge did not mark is left alone and gets no
        // projection.
        if (gun.useDummyAmmo(gunStack) && !ownedByBridge) {
            activeAmmo.remove(player.m_20148_());
            return false;
        }

        boolean changed = returnedMagazineChanged || magazineLoadingChanged || magazineUnloadingChanged;
        // With the same key selected and the gun still marked, the drop in dummy count since last
        // tick is the number of rounds fired. Example: 90 supplied and 87 now means 3 are
        // extracted from the backpack.
        if (previous != null && previous.selectedKey == selectedKey && ownedByBridge) {
            int consumed = Math.max(0, previous.supplied - gun.getDummyAmmoAmount(gunStack));
            if (consumed > 0) {
                int extracted = TaczBackpackAmmoBridge.extract(player, gunStack, consumed);
                changed = extracted > 0 || changed;
            }
        }

        int available = TaczBackpackAmmoBridge.count(data.getBackpack(), gunStack);
        // Dummy and max dummy are rewritten to the backpack count whenever the mark, either value,
        // or the max flag disagrees. The gun is then stored back into its slot.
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
        // Records what was supplied so the next tick can measure consumption.
        activeAmmo.put(player.m_20148_(), new ActiveAmmo(selectedKey, available));
        changed = syncAttachmentProxies(player, data) || changed;
        changed = projectAttachments(player, data, gun, gunStack) || changed;
        return changed;
    }

    private boolean recoverReturnedMagazine(ServerPlayer player, PlayerInventoryData data) {
        // Without a slot map for the player, every projected attachment or magazine proxy in the
        // inventory is deleted without going to the backpack.
        Map<Integer, UUID> active = activeAttachmentProxies.get(player.m_20148_());
        boolean changed = false;
        if (active == null) {
            for (int slot = 0; slot < player.m_150109_().f_35974_.size(); slot++) {
                ItemStack stale = player.m_150109_().m_8020_(slot);
                if (isAttachmentProxy(stale) && isProjectedAttachmentItem(stale)) {
                    player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
                    changed = true;
                }
            }
            if (changed) {
                player.f_36095_.m_38946_();
            }
            return changed;
        }

        // A proxy whose slot does not map to its own entry id has been moved, so its cleaned copy
        // goes to the backpack. If the backpack is full, the cleaned copy, no longer a proxy,
        // stays in that slot. A proxy in slot 35 is handled here, since
        // `clearStaleMagazineReturnProxy` keeps that slot out of the map.
        for (int slot = 0; slot < player.m_150109_().f_35974_.size(); slot++) {
            ItemStack returned = player.m_150109_().m_8020_(slot);
            if (!isAttachmentProxy(returned) || !isProjectedAttachmentItem(returned)) {
                continue;
            }
            UUID activeItemId = active.get(slot);
            if (activeItemId != null && isAttachmentProxyFor(returned, activeItemId)) {
                continue;
            }

            ItemStack cleanMagazine = returned.m_41777_();
            removeProjectionTags(cleanMagazine);
            normalizeEmptyMagazine(cleanMagazine);
            int added = data.getBackpack().addStack(cleanMagazine, 1, 1);
            player.m_150109_().m_6836_(slot, added > 0 ? ItemStack.f_41583_ : cleanMagazine);
            changed = true;
        }
        return changed;
    }

    private static boolean isProjectedAttachmentItem(ItemStack stack) {
        // Only attachments and magazines are projected, so recovery ignores other items that carry
        // the proxy tag.
        return stack.m_41720_() instanceof IAttachment || TaczMagazinesIntegration.isMagazine(stack);
    }

    private static void removeProjectionTags(ItemStack stack) {
        if (!stack.m_41782_()) {
            return;
        }
        stack.m_41783_().m_128473_("ZoneInventoryHandProxy");
        stack.m_41783_().m_128473_(ATTACHMENT_PROXY_TAG);
        stack.m_41783_().m_128473_(ATTACHMENT_ITEM_ID_TAG);
    }

    private static void normalizeEmptyMagazine(ItemStack stack) {
        // Resetting an empty magazine to count 0 and the empty ammo id lets `canLoadAmmoBox`
        // accept any round type the magazine allows next time.
        if (TaczMagazinesIntegration.isMagazine(stack)
                && stack.m_41720_() instanceof IAmmoBox ammoBox
                && ammoBox.getAmmoCount(stack) <= 0) {
            ammoBox.setAmmoCount(stack, 0);
            ammoBox.setAmmoId(stack, DefaultAssets.EMPTY_AMMO_ID);
        }
    }

    private boolean tickMagazineLoading(ServerPlayer player, PlayerInventoryData data) {
        // Runs only once the player's tick counter reaches `nextTick`.
        PendingMagazineLoad pending = pendingMagazineLoads.get(player.m_20148_());
        if (pending == null || player.f_19797_ < pending.nextTick()) {
            return false;
        }
        boolean moved = loadAmmoBoxNow(data, pending.ammoEntryId(), pending.magazineEntryId(), 1);
        // Loading stops for good when `loadAmmoBoxNow` fails, for example because the rounds ran
        // out, the magazine is full or an entry vanished.
        if (!moved) {
            pendingMagazineLoads.remove(player.m_20148_());
            return false;
        }
        pendingMagazineLoads.put(player.m_20148_(), new PendingMagazineLoad(
                pending.ammoEntryId(),
                pending.magazineEntryId(),
                player.f_19797_ + TaczMagazinesIntegration.getLoadIntervalTicks()
        ));
        return true;
    }

    private boolean tickMagazineUnloading(ServerPlayer player, PlayerInventoryData data) {
        // Runs only once the player's tick counter reaches `nextTick`.
        PendingMagazineUnload pending = pendingMagazineUnloads.get(player.m_20148_());
        if (pending == null || player.f_19797_ < pending.nextTick()) {
            return false;
        }
        Optional<GridItemEntry> optionalMagazine = data.getBackpack().findItem(pending.magazineEntryId());
        if (optionalMagazine.isEmpty() || !(optionalMagazine.get().getStack().m_41720_() instanceof IAmmoBox ammoBox)) {
            pendingMagazineUnloads.remove(player.m_20148_());
            return false;
        }
        ItemStack magazine = optionalMagazine.get().getStack();
        int current = ammoBox.getAmmoCount(magazine);
        ResourceLocation ammoId = ammoBox.getAmmoId(magazine);
        if (current <= 0 || DefaultAssets.EMPTY_AMMO_ID.equals(ammoId)) {
            pendingMagazineUnloads.remove(player.m_20148_());
            return false;
        }
        ItemStack ammoStack = new ItemStack(ModItems.AMMO.get());
        ((IAmmo) ammoStack.m_41720_()).setAmmoId(ammoStack, ammoId);
        // The round is added to the backpack before the magazine count drops, so a full backpack
        // ends the job without losing a round.
        if (data.getBackpack().addStack(ammoStack, 1, 1) <= 0) {
            pendingMagazineUnloads.remove(player.m_20148_());
            return false;
        }
        ammoBox.setAmmoCount(magazine, current - 1);
        // After the last round the magazine is normalized and the job ends; otherwise the next
        // round is scheduled one interval later.
        if (current == 1) {
            normalizeEmptyMagazine(magazine);
            pendingMagazineUnloads.remove(player.m_20148_());
        } else {
            pendingMagazineUnloads.put(player.m_20148_(), new PendingMagazineUnload(
                    pending.magazineEntryId(),
                    player.f_19797_ + TaczMagazinesIntegration.getLoadIntervalTicks()
            ));
        }
        return true;
    }

    private static boolean removeLooseAmmoBridge(
            PlayerInventoryData data,
            SelectedGun selectedGun,
            ItemStack gunStack,
            boolean ownedByBridge
    ) {
        if (!ownedByBridge) {
            return false;
        }
        CompoundTag tag = gunStack.m_41784_();
        tag.m_128473_(BRIDGE_TAG);
        tag.m_128473_("DummyAmmo");
        tag.m_128473_("MaxDummyAmmo");
        data.setEquipmentStack(selectedGun.slotType(), gunStack);
        return true;
    }

    private boolean syncAttachmentProxies(ServerPlayer player, PlayerInventoryData data) {
        // Iterates over a copy of the entries because mappings are removed during the loop.
        Map<Integer, UUID> active = activeAttachmentProxies.get(player.m_20148_());
        if (active == null || active.isEmpty()) {
            return false;
        }

        boolean changed = false;
        for (var proxy : new ArrayList<>(active.entrySet())) {
            // A slot that no longer holds its proxy means the copy was used or moved, so one unit
            // of the backing entry is consumed. For a moved proxy, recovery earlier in the same
            // tick has already put a cleaned copy back, so the net effect is a swap.
            ItemStack current = player.m_150109_().m_8020_(proxy.getKey());
            if (isAttachmentProxyFor(current, proxy.getValue())) {
                continue;
            }

            // The proxy left its slot, so the backing backpack entry is consumed.
            int removed = data.getBackpack().consumeItem(proxy.getValue(), 1);
            active.remove(proxy.getKey());
            changed = removed > 0 || changed;
        }
        return changed;
    }

    private boolean projectAttachments(ServerPlayer player, PlayerInventoryData data, IGun gun, ItemStack gunStack) {
        // Compatible items are attachments the gun allows and any magazine; magazines are not
        // checked against the gun. Each entry is projected once, whatever its quantity.
        Map<Integer, UUID> active = activeAttachmentProxies.computeIfAbsent(player.m_20148_(), ignored -> new LinkedHashMap<>());
        List<GridItemEntry> compatible = data.getBackpack().getItems().stream()
                .filter(item -> item.getQuantity() > 0)
                .filter(item -> item.getStack().m_41720_() instanceof IAttachment
                        || TaczMagazinesIntegration.isMagazine(item.getStack()))
                .filter(item -> TaczMagazinesIntegration.isMagazine(item.getStack())
                        || gun.allowAttachment(gunStack, item.getStack()))
                .toList();
        boolean changed = false;
        changed = clearStaleMagazineReturnProxy(player, active) || changed;

        int entryIndex = 0;
        // Slots holding real items are skipped. Empty or proxy slots receive the next compatible
        // entry, and proxies beyond the list's end are cleared. Example: with 3 entries and a real
        // item in slot 10, slots 11 to 13 get proxies and any proxies in slots 14 to 34 are
        // removed.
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
            // A slot is rewritten only when the item or its tags differ, so an unchanged
            // projection does not count as a change.
            if (!ItemStack.m_41728_(current, projected)) {
                player.m_150109_().m_6836_(slot, projected);
                changed = true;
            }
            active.put(slot, entry.getId());
        }

        // Changes are pushed to the client through the player's inventory menu only when something
        // was written.
        if (changed) {
            player.f_36095_.m_38946_();
        }
        return changed;
    }

    private boolean clearAttachmentProxies(ServerPlayer player) {
        // Only proxies are removed and the backpack is not touched, because proxies are copies of
        // backpack entries.
        boolean changed = false;
        for (int slot = FIRST_ATTACHMENT_SLOT; slot <= LAST_ATTACHMENT_SLOT; slot++) {
            ItemStack current = player.m_150109_().m_8020_(slot);
            if (!isAttachmentProxy(current)) {
                continue;
            }
            player.m_150109_().m_6836_(slot, ItemStack.f_41583_);
            changed = true;
        }
        activeAttachmentProxies.remove(player.m_20148_());
        ItemStack returnSlot = player.m_150109_().m_8020_(MAGAZINE_RETURN_SLOT);
        if (isAttachmentProxy(returnSlot)) {
            player.m_150109_().m_6836_(MAGAZINE_RETURN_SLOT, ItemStack.f_41583_);
            changed = true;
        }
        if (changed) {
            player.f_36095_.m_38946_();
        }
        return changed;
    }

    private static boolean clearStaleMagazineReturnProxy(ServerPlayer player, Map<Integer, UUID> active) {
        // The slot 35 mapping is always dropped, and a proxy left there is cleared.
        ItemStack returnSlot = player.m_150109_().m_8020_(MAGAZINE_RETURN_SLOT);
        active.remove(MAGAZINE_RETURN_SLOT);
        if (!isAttachmentProxy(returnSlot)) {
            return false;
        }
        player.m_150109_().m_6836_(MAGAZINE_RETURN_SLOT, ItemStack.f_41583_);
        return true;
    }

    private static ItemStack createAttachmentProxy(GridItemEntry entry) {
        // A one-item copy tagged as a hand proxy and an attachment proxy, and carrying the backing
        // entry's UUID, which `isAttachmentProxyFor` checks later.
        ItemStack proxy = entry.copyStack();
        proxy.m_41764_(1);
        proxy.m_41784_().m_128379_("ZoneInventoryHandProxy", true);
        proxy.m_41784_().m_128379_(ATTACHMENT_PROXY_TAG, true);
        proxy.m_41784_().m_128362_(ATTACHMENT_ITEM_ID_TAG, entry.getId());
        return proxy;
    }

    private static boolean isAttachmentProxy(ItemStack stack) {
        return !stack.m_41619_()
                && stack.m_41782_()
                && stack.m_41783_().m_128471_(ATTACHMENT_PROXY_TAG);
    }

    private static boolean isAttachmentProxyFor(ItemStack stack, UUID itemId) {
        // True only for a proxy whose stored UUID equals `itemId`; a proxy without a UUID never
        // matches.
        return isAttachmentProxy(stack)
                && stack.m_41783_().m_128403_(ATTACHMENT_ITEM_ID_TAG)
                && itemId.equals(stack.m_41783_().m_128342_(ATTACHMENT_ITEM_ID_TAG));
    }

    private static Optional<SelectedGun> selectedGun(PlayerInventoryData data, int selectedKey) {
        // Hotbar key 1 selects the primary weapon slot and 2 the pistol slot; any other key
        // selects nothing. The stack returned may not be a gun, so callers test for `IGun`.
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

    /**
     * `supplied` is the dummy count written on the previous tick.
     */
    private record ActiveAmmo(int selectedKey, int supplied) {
    }

    private record SelectedGun(EquipmentSlotType slotType, ItemStack stack) {
    }

    /**
     * `nextTick` is compared with the player's tick counter.
     */
    private record PendingMagazineLoad(UUID ammoEntryId, UUID magazineEntryId, int nextTick) {
    }

    private record PendingMagazineUnload(UUID magazineEntryId, int nextTick) {
    }
}
