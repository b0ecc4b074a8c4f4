/*
 * Moves one backpack entry into a named equipment slot on the server at a client's request. decode
 * rebuilds the record, and handle runs on the server work queue. It looks the item up in the
 * player's backpack by UUID and checks it against isAllowedInSlot. It then takes one of three
 * paths: grenade assignment on the player data, a Curios-backed slot through
 * CuriosEquipmentBridge, or a direct swap into the equipment slot with the old item returned to
 * the backpack. Each path that completes plays an equip sound and resyncs the player's inventory
 * to the client.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GrenadeRules;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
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

/**
 * Carries only the target slot and the UUID of a backpack entry, and the server resolves the
 * actual stack from the player's own data.
 */
public record AssignEquipmentSlotPacket(EquipmentSlotType slotType, UUID itemId) {

    /**
     * The slot is written first and the item id second, which is the order decode reads them back
     * in.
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
        // Lookups and inventory edits run inside enqueueWork, so they happen on the main server
        // thread rather than on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // getSender is null when no server player sent the packet, so there is no inventory to
            // change.
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(capability -> {
                PlayerInventoryData data = (PlayerInventoryData) capability;
                Optional<GridItemEntry> optionalEntry = data.getBackpack().findItem(packet.itemId);
                // A Curios slot skips isAllowedInSlot entirely and leaves acceptance to the
                // bridge, while every other slot must pass the item-type rule. An unknown UUID
                // ends the request with no sync.
                if (optionalEntry.isEmpty()
                        || !(CuriosEquipmentBridge.isCuriosEquipmentSlot(packet.slotType)
                        || isAllowedInSlot(optionalEntry.get().getStack(), packet.slotType))) {
                    return;
                }

                // Only the offhand takes more than one item. It takes the entry quantity capped by
                // the value m_41741_ returns for the entry's stack, so a quantity of 40 with a cap
                // of 16 equips 16. Every other slot takes exactly 1.
                int equippedQuantity = packet.slotType == EquipmentSlotType.OFFHAND
                        ? Math.min(optionalEntry.get().getQuantity(), optionalEntry.get().getStack().m_41741_())
                        : 1;
                ItemStack equippedStack = optionalEntry.get().createVanillaStack(equippedQuantity);
                // In the grenade branch, assignGrenadeItem records the entry by id, and nothing is
                // set in an equipment stack or consumed from the backpack. equippedStack only
                // feeds the sound.
                if (packet.slotType == EquipmentSlotType.GRENADES) {
                    if (!data.assignGrenadeItem(packet.itemId)) {
                        return;
                    }
                    EquipmentSoundHelper.playEquipOrUnequipSound(player, equippedStack);
                    PlayerInventoryEvents.syncToClient(player);
                    return;
                }

                // The bridge performs the Curios assignment and reports success, and equippedStack
                // is again only used to choose the sound.
                if (CuriosEquipmentBridge.isCuriosEquipmentSlot(packet.slotType)) {
                    boolean assigned = CuriosEquipmentBridge.assignFromBackpack(player, data, optionalEntry.get(), packet.slotType);
                    if (!assigned) {
                        return;
                    }
                    EquipmentSoundHelper.playEquipOrUnequipSound(player, equippedStack);
                    PlayerInventoryEvents.syncToClient(player);
                    return;
                }

                // The old item goes back to the backpack before the new one is consumed. If it
                // does not fully fit, the part that did not fit goes back into the slot and the
                // method returns.
                Optional<ItemStack> previous = data.setEquipmentStack(packet.slotType, equippedStack);
                if (previous.isPresent()) {
                    // addStack is asked to place the full count of the old stack, and its return
                    // value is how many actually went in.
                    int added = data.getBackpack().addStack(previous.get(), previous.get().m_41613_(), 1, 1);
                    // On a partial fit the old stack is reduced by the amount added and written
                    // back over the new one. For example, 5 old items with 3 added leaves 2 in the
                    // slot, and the new item is not consumed. This path syncs but plays no sound.
                    if (added != previous.get().m_41613_()) {
                        previous.get().m_41774_(added);
                        data.setEquipmentStack(packet.slotType, previous.get());
                        PlayerInventoryEvents.syncToClient(player);
                        return;
                    }
                }

                // The new item is taken out of the backpack only after the old one has been
                // stored. If fewer than equippedQuantity are removed, any previous stack is
                // written back to the slot and no sync is sent.
                int removed = data.getBackpack().consumeItem(packet.itemId, equippedQuantity);
                if (removed != equippedQuantity) {
                    previous.ifPresent(stack -> data.setEquipmentStack(packet.slotType, stack));
                    return;
                }
                EquipmentSoundHelper.playEquipOrUnequipSound(player, equippedStack);
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * This is the item-type rule for non-Curios slots. Empty stacks are rejected for every slot,
     * and block items are rejected everywhere except the offhand, before the per-slot switch runs.
     * The binocular slot accepts one fixed vanilla item, the backpack slot accepts the mod's two
     * backpack items, and any slot type not listed returns false.
     */
    public static boolean isAllowedInSlot(ItemStack stack, EquipmentSlotType slotType) {
        if (stack.m_41619_()) {
            return false;
        }
        if (stack.m_41720_() instanceof BlockItem && slotType != EquipmentSlotType.OFFHAND) {
            return false;
        }
        return switch (slotType) {
            case PRIMARY_WEAPON, PISTOL, KNIFE -> isWeaponItem(stack.m_41720_());
            case GRENADES -> GrenadeRules.isGrenade(stack);
            case BINOCULARS -> stack.m_150930_(Items.f_151059_);
            case OFFHAND -> isAllowedOffhandItem(stack);
            case HELMET -> isArmorFor(stack, EquipmentSlot.HEAD);
            case CHEST -> isArmorFor(stack, EquipmentSlot.CHEST);
            case LEGS -> isArmorFor(stack, EquipmentSlot.LEGS);
            case BOOTS -> isArmorFor(stack, EquipmentSlot.FEET);
            case BACKPACK -> stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get()) || stack.m_150930_(ExampleMod.TRAVELER_BACKPACK.get());
            default -> false;
        };
    }

    /**
     * True only for armor items whose reported slot equals the requested vanilla slot, so a chest
     * piece cannot go into the helmet slot.
     */
    private static boolean isArmorFor(ItemStack stack, EquipmentSlot slot) {
        return stack.m_41720_() instanceof ArmorItem armorItem && armorItem.m_40402_() == slot;
    }

    /**
     * Checks run in this order: the configured item list, then the sword and shield toggles, then
     * any configured keyword found in the registry path. The path is lowercased first, so only
     * lowercase keywords can match; with the keyword "torch", a path of "soul_torch" passes.
     */
    private static boolean isAllowedOffhandItem(ItemStack stack) {
        Item item = stack.m_41720_();
        if (Config.offhandAllowedItems.contains(item)) {
            return true;
        }
        if (Config.offhandAllowSwords && item instanceof SwordItem) {
            return true;
        }
        if (Config.offhandAllowShields && item instanceof ShieldItem) {
            return true;
        }

        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(item);
        // An item without a registry key can pass only through the list and class checks above.
        if (registryName == null) {
            return false;
        }
        String path = registryName.m_135815_().toLowerCase(Locale.ROOT);
        for (String keyword : Config.offhandAllowedPathKeywords) {
            if (path.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Vanilla weapon and tool classes pass first, and other items pass by substring on the
     * lowercased registry path. For example, "ak_rifle" matches "rifle". Any path containing
     * "grenade" or "knife" also passes, so such items fit the primary, pistol and knife slots
     * alike.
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
        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(item);
        if (registryName == null) {
            return false;
        }
        String path = registryName.m_135815_().toLowerCase(Locale.ROOT);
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
