/*
 * Handles a client request, on the server, to move one backpack item, picked by its UUID, into an
 * equipment slot. decode reads the slot type and then the UUID, in the order encode wrote them.
 * handle then runs on the server thread: it looks the item up in the player's backpack and checks
 * isAllowedInSlot for every slot that CuriosEquipmentBridge does not claim. It then takes one of
 * three paths: grenade assignment by id, CuriosEquipmentBridge.assignFromBackpack, or a direct
 * slot swap that returns the old stack to the backpack before the new item is consumed. Each path
 * that changes state plays the equip sound and resyncs the inventory to the client.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.integration.flashierflashlights.FlashierFlashlightsIntegration;
import com.cyvirel.zoneinventory.integration.lrtactical.LrTacticalIntegration;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GrenadeRules;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public record AssignEquipmentSlotPacket(EquipmentSlotType slotType, UUID itemId) {
    /**
     * Field order here must match decode: slot type first, then the UUID.
     */
    public static void encode(AssignEquipmentSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.slotType);
        buffer.m_130077_(packet.itemId);
    }

    public static AssignEquipmentSlotPacket decode(FriendlyByteBuf buffer) {
        return new AssignEquipmentSlotPacket(buffer.m_130066_(EquipmentSlotType.class), buffer.m_130259_());
    }

    public static void handle(AssignEquipmentSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued for the server thread, and setPacketHandled below is called without
        // waiting for it to run.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sender there is no player to act on, so the request is dropped.
            if (player == null) {
                return;
            }

            // If the player lacks the inventory capability, nothing happens.
            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                Optional<GridItemEntry> optionalEntry = data.getBackpack().findItem(packet.itemId);
                // An id that is not in the backpack ends the request with no change.
                if (optionalEntry.isEmpty()) {
                    return;
                }
                // Slots for which isCuriosEquipmentSlot is true skip the local item rules;
                // CuriosEquipmentBridge.assignFromBackpack decides for them further down.
                if (!CuriosEquipmentBridge.isCuriosEquipmentSlot(packet.slotType)
                        && !isAllowedInSlot(optionalEntry.get().getStack(), packet.slotType)) {
                    return;
                }

                // Only the offhand takes a full stack; every other slot holds a single item
                int equippedQuantity = packet.slotType == EquipmentSlotType.OFFHAND
                        ? Math.min(optionalEntry.get().getQuantity(), optionalEntry.get().getStack().m_41741_())
                        : 1;
                // Built before any branch so every path can pass it to the equip sound; for
                // grenades and CuriosEquipmentBridge slots it is used only for that sound.
                ItemStack equippedStack = optionalEntry.get().createVanillaStack(equippedQuantity);
                // Grenades are assigned by item id through the capability data rather than by
                // placing a stack, so consumeItem is never called on this path.
                if (packet.slotType == EquipmentSlotType.GRENADES) {
                    if (!data.assignGrenadeItem(packet.itemId)) {
                        return;
                    }
                    EquipmentSoundHelper.playEquipOrUnequipSound(player, equippedStack);
                    PlayerInventoryEvents.syncToClient(player);
                    return;
                }
                if (CuriosEquipmentBridge.isCuriosEquipmentSlot(packet.slotType)) {
                    if (!CuriosEquipmentBridge.assignFromBackpack(player, data, optionalEntry.get(), packet.slotType)) {
                        return;
                    }
                    EquipmentSoundHelper.playEquipOrUnequipSound(player, equippedStack);
                    PlayerInventoryEvents.syncToClient(player);
                    return;
                }

                // setEquipmentStack puts the new stack in the slot first and hands back whatever
                // it replaced, so the swap can be rolled back if a later step fails.
                Optional<ItemStack> previous = data.setEquipmentStack(packet.slotType, equippedStack);
                if (previous.isPresent()) {
                    // Move the previously equipped stack back into the backpack
                    int added = data.getBackpack().addStack(previous.get(), previous.get().m_41613_(), 1, 1);
                    // If the old stack only partly fits back, the part that did not fit goes back
                    // into the slot and the backpack item is not consumed.
                    if (added != previous.get().m_41613_()) {
                        // Leaves in the old stack only the part the backpack did not take; for 5
                        // items with 3 added, 2 return to the slot, as the comment above says.
                        previous.get().m_41774_(added);
                        // This overwrites the new stack that was just placed, so the equip is
                        // abandoned and only the partial return is synced.
                        data.setEquipmentStack(packet.slotType, previous.get());
                        PlayerInventoryEvents.syncToClient(player);
                        return;
                    }
                }

                // The new item leaves the backpack only after the old one has found room;
                // equippedQuantity is 1 except for the offhand.
                int removed = data.getBackpack().consumeItem(packet.itemId, equippedQuantity);
                if (removed != equippedQuantity) {
                    // If fewer items were removed than were equipped, the old stack is put back
                    // into the slot and nothing is synced.
                    previous.ifPresent(oldStack -> data.setEquipmentStack(packet.slotType, oldStack));
                    return;
                }
                EquipmentSoundHelper.playEquipOrUnequipSound(player, equippedStack);
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Checks a stack against the local rules for one slot type; handle calls it for every slot
     * that is not a CuriosEquipmentBridge slot.
     */
    public static boolean isAllowedInSlot(ItemStack stack, EquipmentSlotType slotType) {
        // A stack for which m_41619_ is true fits no slot.
        if (stack.m_41619_()) {
            return false;
        }
        // Block items are turned away from every slot but the offhand, and even there they must
        // still pass isAllowedOffhandItem.
        if (stack.m_41720_() instanceof BlockItem && slotType != EquipmentSlotType.OFFHAND) {
            return false;
        }

        return switch (slotType) {
            case PRIMARY_WEAPON, PISTOL -> isWeaponItem(stack.m_41720_());
            // KNIFE accepts everything isWeaponItem accepts plus LrTacticalIntegration melee
            // weapons, so any item that fits PRIMARY_WEAPON or PISTOL also fits here.
            case KNIFE -> isWeaponItem(stack.m_41720_()) || LrTacticalIntegration.isMeleeWeapon(stack);
            case GRENADES -> GrenadeRules.isGrenade(stack);
            case BINOCULARS -> stack.m_150930_(Items.f_151059_);
            case OFFHAND -> isAllowedOffhandItem(stack);
            case HELMET -> isArmorFor(stack, EquipmentSlot.HEAD);
            case CHEST -> isArmorFor(stack, EquipmentSlot.CHEST);
            case LEGS -> isArmorFor(stack, EquipmentSlot.LEGS);
            case BOOTS -> isArmorFor(stack, EquipmentSlot.FEET);
            case BACKPACK -> stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get())
                    || stack.m_150930_(ExampleMod.TRAVELER_BACKPACK.get());
            // Any slot type not listed above is rejected.
            default -> false;
        };
    }

    /**
     * True only for an ArmorItem whose m_40402_ value equals the given vanilla slot; HELMET maps
     * to HEAD and BOOTS to FEET.
     */
    private static boolean isArmorFor(ItemStack stack, EquipmentSlot slot) {
        return stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot;
    }

    /**
     * Checks run from most specific to broadest: flashlights, the configured item list, swords and
     * shields when those flags are on, then registry path keywords; the first match allows the
     * item.
     */
    private static boolean isAllowedOffhandItem(ItemStack stack) {
        if (FlashierFlashlightsIntegration.isFlashlight(stack)) return true;
        Item item = stack.m_41720_();
        if (Config.offhandAllowedItems.contains(item)) return true;
        if (Config.offhandAllowSwords && item instanceof SwordItem) return true;
        if (Config.offhandAllowShields && item instanceof ShieldItem) return true;

        // An item with no registry key cannot be matched by keyword, so it is refused.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        if (key == null) return false;
        // Only the path is lowercased, not the configured keywords, so a keyword must be lowercase
        // to ever match.
        String path = key.m_135815_().toLowerCase(Locale.ROOT);
        for (String keyword : Config.offhandAllowedPathKeywords) {
            if (path.contains(keyword)) return true;
        }
        return false;
    }

    /**
     * Vanilla weapon and tool classes pass directly, so pickaxes, axes, shovels, hoes, shears,
     * fishing rods and flint and steel all count as weapons.
     */
    private static boolean isWeaponItem(Item item) {
        if (item instanceof SwordItem
                || item instanceof BowItem
                || item instanceof CrossbowItem
                || item instanceof TridentItem
                || item instanceof DiggerItem
                || item instanceof ShearsItem
                || item instanceof FishingRodItem
                || item instanceof FlintAndSteelItem) {
            return true;
        }

        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        if (key == null) {
            return false;
        }

        // Modded weapons are recognized by keywords in their registry path
        String path = key.m_135815_().toLowerCase(Locale.ROOT);
        // These are plain substring tests on the path, not the namespace, so paths like
        // "combat_knife" or "heavy_shotgun" match; "shotgun" is already covered by "gun".
        return path.contains("gun")
                || path.contains("rifle")
                || path.contains("pistol")
                || path.contains("shotgun")
                || path.contains("smg")
                || path.contains("sniper")
                || path.contains("revolver")
                || path.contains("launcher")
                || path.contains("grenade")
                || path.contains("weapon")
                || path.contains("knife");
    }
}
