/*
 * Moves a dying player's zone inventory into the corpse as one token item, and opens corpse
 * entities through CorpseContainerBridge when they are interacted with. captureBeforeDrops runs at
 * highest priority on the living-death event. It stores a snapshot, with Curios slots copied into
 * its Equipment tag, in pendingInventories under the player's UUID. onPlayerDeath then takes that
 * snapshot, or serializes the inventory as it stands if none was stored, and attaches it to a
 * token. Neither death handler does anything while the game rule f_46133_ is on.
 */
package com.cyvirel.zoneinventory.integration.corpse;

import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;

import de.maxhenkel.corpse.corelib.death.PlayerDeathEvent;
import de.maxhenkel.corpse.entities.CorpseEntity;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class CorpsePlayerDeathHandler {
    /**
     * Filled by captureBeforeDrops and emptied by onPlayerDeath. An entry stays here if the second
     * event never fires for that player.
     */
    private final Map<UUID, CompoundTag> pendingInventories = new ConcurrentHashMap<>();

    /**
     * HIGHEST priority lets the snapshot be taken before lower-priority listeners of the same
     * death event run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void captureBeforeDrops(final LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            final CompoundTag inventory = data.serializeNBT();
            final CompoundTag equipment = inventory.m_128469_("Equipment");
            // Curios slot contents are written into the equipment compound, so the snapshot also
            // records what is worn there.
            CuriosEquipmentBridge.copyCuriosSlotsToEquipmentTag(player, equipment);
            // The updated compound is put back under Equipment so the snapshot carries it, whether
            // or not the tag already existed.
            inventory.m_128365_("Equipment", equipment);
            // Vanishing items are stripped here, so the token built from this snapshot never
            // carries them.
            pendingInventories.put(player.m_20148_(), removeVanishingItems(inventory));
        });
    }

    @SubscribeEvent
    public void openCorpse(final PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof CorpseEntity corpse)) {
            return;
        }
        // The interaction is cancelled with SUCCESS only when the bridge reports that it opened
        // the corpse; otherwise the default interaction proceeds.
        if (!CorpseContainerBridge.open(player, corpse)) {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    @SubscribeEvent
    public void onPlayerDeath(final PlayerDeathEvent event) {
        if (event.getPlayer().m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }

        event.getPlayer().getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            // Removing the entry means a snapshot is used once and cannot attach to a later death
            // of the same player.
            final CompoundTag saved = pendingInventories.remove(event.getPlayer().m_20148_());
            final CompoundTag zoneInventory = saved != null ? saved : removeVanishingItems(data.serializeNBT());
            final ItemStack token = new ItemStack(ExampleMod.CORPSE_INVENTORY_TOKEN.get());
            token.m_41784_().m_128365_("ZoneInventoryCorpseData", zoneInventory);
            event.getDeath().getAdditionalItems().add(token);
            // BACKPACK and NIGHT_VISION items now sit inside the token's Equipment. One matching
            // loose stack is taken out of the death lists so the same item is not in the corpse
            // twice.
            removeCuriosDuplicates(event, zoneInventory);
            // The token carries the zone inventory now, so the drop pass finds only the
            // death-persistent part left.
            data.retainDeathPersistentItems();
        });
    }

    private static CompoundTag removeVanishingItems(final CompoundTag original) {
        final PlayerInventoryData copy = new PlayerInventoryData();
        copy.deserializeNBT(original);
        copy.removeVanishingItems();
        return copy.serializeNBT();
    }

    /**
     * For each of the two slots present in Equipment, the stack is rebuilt and one match is
     * removed. The search runs through additional items, main, armor, then off-hand, and stops at
     * the first list where a removal happens.
     */
    private static void removeCuriosDuplicates(final PlayerDeathEvent event, final CompoundTag zoneInventory) {
        final CompoundTag equipment = zoneInventory.m_128469_("Equipment");
        for (final EquipmentSlotType slot : new EquipmentSlotType[]{EquipmentSlotType.BACKPACK, EquipmentSlotType.NIGHT_VISION}) {
            if (!equipment.m_128441_(slot.name())) {
                continue;
            }
            final ItemStack equipped = ItemStack.m_41712_(equipment.m_128469_(slot.name()));
            if (!removeFirstMatching(event.getDeath().getAdditionalItems(), equipped)
                    && !removeFirstMatching(event.getDeath().getMainInventory(), equipped)
                    && !removeFirstMatching(event.getDeath().getArmorInventory(), equipped)) {
                removeFirstMatching(event.getDeath().getOffHandInventory(), equipped);
            }
        }
    }

    /**
     * Replaces the first stack that matches target under ItemStack.m_150942_ with
     * ItemStack.f_41583_, so the list keeps its size, and reports whether a stack was replaced.
     */
    private static boolean removeFirstMatching(final List<ItemStack> stacks, final ItemStack target) {
        if (target.m_41619_()) {
            return false;
        }
        for (int index = 0; index < stacks.size(); index++) {
            if (ItemStack.m_150942_(stacks.get(index), target)) {
                stacks.set(index, ItemStack.f_41583_);
                return true;
            }
        }
        return false;
    }
}
