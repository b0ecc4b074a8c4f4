/*
 * Lets a server player view and empty corpses from the Corpse library through the grid inventory.
 * open checks access and the m_20280_ range limit, then builds a GridInventory snapshot of the
 * corpse's Death. It sends that snapshot in an OpenExternalContainerPacket and records the corpse
 * in OPEN_CORPSES. takeAll serves only the corpse recorded for that player at the given position.
 * It restores any stored inventory tokens, moves the remaining stacks into the backpack, strips
 * tokens and proxy stacks from the Death, and then calls open again so the client receives a fresh
 * snapshot.
 */
package com.cyvirel.zoneinventory.integration.corpse;

import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.OpenExternalContainerPacket;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import com.cyvirel.zoneinventory.player.ZoneHeldItemBridge;

import de.maxhenkel.corpse.Main;
import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.entities.CorpseEntity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

final class CorpseContainerBridge {
    /**
     * Keyed by the player's m_20148_() and holding the corpse's m_20148_(); one entry per player,
     * overwritten by each successful open.
     */
    private static final Map<UUID, UUID> OPEN_CORPSES = new ConcurrentHashMap<>();

    private CorpseContainerBridge() {
    }

    static boolean open(ServerPlayer player, CorpseEntity corpse) {
        // A rejected open leaves OPEN_CORPSES untouched, so an earlier entry for this player
        // survives.
        if (!canAccess(player, corpse) || player.m_20280_(corpse) > 64.0D) {
            return false;
        }
        GridInventory snapshot = createSnapshot(corpse.getDeath());
        OPEN_CORPSES.put(player.m_20148_(), corpse.m_20148_());
        ModNetwork.sendToPlayer(new OpenExternalContainerPacket(
                snapshot.serializeNBT(),
                ExternalContainerType.CORPSE,
                corpse.m_20183_(),
                snapshot.getItemCount(),
                corpse.m_5446_()), player);
        return true;
    }

    static boolean takeAll(ServerPlayer player, BlockPos pos) {
        UUID corpseId = OPEN_CORPSES.get(player.m_20148_());
        // Everything is rechecked against the current world. The recorded UUID must resolve
        // through m_284548_().m_8791_ to a CorpseEntity whose m_20183_ equals pos, and that corpse
        // must still be within 64.0 and accessible.
        if (corpseId == null
                || !(player.m_284548_().m_8791_(corpseId) instanceof CorpseEntity corpse)
                || !corpse.m_20183_().equals(pos)
                || player.m_20280_(corpse) > 64.0D
                || !canAccess(player, corpse)) {
            return false;
        }

        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(inventory -> {
            Death death = corpse.getDeath();

            // Tokens are restored before ordinary items move, so those items land in the already
            // restored backpack. Otherwise restore would collect them from the old data and re-add
            // them.
            for (ItemStack stack : death.getAdditionalItems()) {
                if (isInventoryToken(stack)) {
                    CorpseInventoryTokenHandler.restore(player, inventory,
                            stack.m_41783_().m_128469_(CorpseInventoryTokenHandler.INVENTORY_TAG).m_6426_());
                }
            }
            moveOrdinaryItems(inventory.getBackpack(), death.getMainInventory());
            moveOrdinaryItems(inventory.getBackpack(), death.getArmorInventory());
            moveOrdinaryItems(inventory.getBackpack(), death.getOffHandInventory());
            moveOrdinaryItems(inventory.getBackpack(), death.getAdditionalItems());

            // Tokens and proxy stacks are removed from the Death so they are neither shown nor
            // taken again; ordinary stacks that did not fully fit remain with reduced counts.
            clearInternalItems(death.getMainInventory());
            clearInternalItems(death.getArmorInventory());
            clearInternalItems(death.getOffHandInventory());
            clearInternalItems(death.getAdditionalItems());
            inventory.compactBackpackStacks();
            PlayerInventoryEvents.syncToClient(player);
        });
        // open re-adds the entry and resends the snapshot. takeAll still returns true if the
        // capability is absent or the re-open is rejected.
        OPEN_CORPSES.remove(player.m_20148_());
        open(player, corpse);
        return true;
    }

    private static GridInventory createSnapshot(Death death) {
        GridInventory snapshot = new GridInventory(14, 25 * 40);
        addVisibleItems(snapshot, death.getMainInventory());
        addVisibleItems(snapshot, death.getArmorInventory());
        addVisibleItems(snapshot, death.getOffHandInventory());
        // A token is shown as the serialized contents it carries, protected spyglass included,
        // rather than as the token item itself.
        for (ItemStack stack : death.getAdditionalItems()) {
            if (isInventoryToken(stack)) {
                CorpseInventoryTokenHandler.addSerializedContents(snapshot,
                        stack.m_41783_().m_128469_(CorpseInventoryTokenHandler.INVENTORY_TAG));
            } else {
                addVisibleItem(snapshot, stack);
            }
        }
        return snapshot;
    }

    private static void addVisibleItems(GridInventory snapshot, List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            addVisibleItem(snapshot, stack);
        }
    }

    private static void addVisibleItem(GridInventory snapshot, ItemStack stack) {
        if (stack.m_41619_() || ZoneHeldItemBridge.isProxy(stack)
                || ZoneHeldItemBridge.isQuickUseProxy(stack)) {
            return;
        }
        snapshot.addStack(stack, stack.m_41613_(), 1, 1);
    }

    /**
     * Shrinks each source stack by the count addStack reports as inserted, so a stack of 32 with
     * 20 inserted leaves 12 in the Death.
     */
    private static void moveOrdinaryItems(GridInventory backpack, List<ItemStack> stacks) {
        for (ItemStack stack : stacks) {
            if (stack.m_41619_() || isInventoryToken(stack) || ZoneHeldItemBridge.isProxy(stack)
                    || ZoneHeldItemBridge.isQuickUseProxy(stack)) {
                continue;
            }
            int inserted = backpack.addStack(stack, stack.m_41613_(), 1, 1);
            if (inserted > 0) {
                stack.m_41774_(inserted);
            }
        }
    }

    /**
     * Only the CORPSE_INVENTORY_TOKEN item whose tag contains INVENTORY_TAG counts; the same item
     * without that key is treated as an ordinary stack.
     */
    private static boolean isInventoryToken(ItemStack stack) {
        return stack.m_150930_(ExampleMod.CORPSE_INVENTORY_TOKEN.get())
                && stack.m_41783_() != null
                && stack.m_41783_().m_128441_(CorpseInventoryTokenHandler.INVENTORY_TAG);
    }

    /**
     * Overwrites matching slots with ItemStack.f_41583_ instead of removing them, so list sizes
     * and slot positions stay the same.
     */
    private static void clearInternalItems(NonNullList<ItemStack> stacks) {
        for (int slot = 0; slot < stacks.size(); slot++) {
            ItemStack stack = stacks.get(slot);
            if (isInventoryToken(stack)
                    || ZoneHeldItemBridge.isProxy(stack)
                    || ZoneHeldItemBridge.isQuickUseProxy(stack)) {
                stacks.set(slot, ItemStack.f_41583_);
            }
        }
    }

    /**
     * With onlyOwnerAccess off, every player is allowed. Otherwise access goes to operators per
     * m_20310_ at m_7022_(), to the owner, to anyone when the corpse has no owner UUID, and to
     * anyone on a skeleton corpse when skeletonAccess is on.
     */
    private static boolean canAccess(ServerPlayer player, CorpseEntity corpse) {
        if (!Main.SERVER_CONFIG.onlyOwnerAccess.get()) {
            return true;
        }
        boolean operator = player.m_20310_(player.f_8924_.m_7022_());
        boolean owner = corpse.getCorpseUUID().isEmpty()
                || corpse.getCorpseUUID().get().equals(player.m_20148_());
        return operator || owner
                || (Main.SERVER_CONFIG.skeletonAccess.get() && corpse.isSkeleton());
    }
}
