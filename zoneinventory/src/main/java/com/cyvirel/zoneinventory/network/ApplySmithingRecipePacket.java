/*
 * Applies a smithing recipe chosen on the client to items in the player's backpack or in an
 * equipment slot. handle checks that the player stands near the station and that the id resolves
 * to a SmithingRecipe of the required type. tryApply then resolves the base, equipment slot first
 * and backpack entry second, and finds the template and addition either by id or as the first
 * backpack entry the recipe accepts. It fills a three-slot container to test and assemble the
 * result. On success it consumes one template and one addition, replaces the base with the result,
 * compacts the backpack, plays the station sound and resyncs the client.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkEvent;

/**
 * stationPos and recipeId are always sent, and the other four fields may be null. A null template
 * or addition id makes the server search the backpack, and a null base id or slot leaves that base
 * source unused.
 */
public record ApplySmithingRecipePacket(
        BlockPos stationPos,
        UUID templateItemId,
        UUID baseItemId,
        EquipmentSlotType equipmentSlot,
        UUID additionItemId,
        ResourceLocation recipeId
) {

    public static void encode(ApplySmithingRecipePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.stationPos);
        // Each nullable field is sent as a presence flag followed by its value only when the flag
        // is true. decode reads the flags in the same order, so adding a field means changing both
        // methods.
        buffer.writeBoolean(packet.templateItemId != null);
        if (packet.templateItemId != null) {
            buffer.m_130077_(packet.templateItemId);
        }
        buffer.writeBoolean(packet.baseItemId != null);
        if (packet.baseItemId != null) {
            buffer.m_130077_(packet.baseItemId);
        }
        buffer.writeBoolean(packet.equipmentSlot != null);
        if (packet.equipmentSlot != null) {
            buffer.m_130068_(packet.equipmentSlot);
        }
        buffer.writeBoolean(packet.additionItemId != null);
        if (packet.additionItemId != null) {
            buffer.m_130077_(packet.additionItemId);
        }
        buffer.m_130085_(packet.recipeId);
    }

    public static ApplySmithingRecipePacket decode(FriendlyByteBuf buffer) {
        BlockPos stationPos = buffer.m_130135_();
        UUID templateItemId = buffer.readBoolean() ? buffer.m_130259_() : null;
        UUID baseItemId = buffer.readBoolean() ? buffer.m_130259_() : null;
        EquipmentSlotType equipmentSlot = buffer.readBoolean() ? buffer.m_130066_(EquipmentSlotType.class) : null;
        UUID additionItemId = buffer.readBoolean() ? buffer.m_130259_() : null;
        return new ApplySmithingRecipePacket(stationPos, templateItemId, baseItemId, equipmentSlot, additionItemId, buffer.m_130281_());
    }

    public static void handle(ApplySmithingRecipePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The station check runs before any recipe lookup or inventory access, so a request
            // from too far away or at the wrong block changes nothing.
            if (player == null || !isNearSmithingTable(player, packet.stationPos)) {
                return;
            }

            // The recipe is resolved by id on the server. A missing id, a recipe that is not a
            // SmithingRecipe, or one of another type ends the request.
            Optional<? extends Recipe<?>> optionalRecipe = player.f_8924_.m_129894_().m_44043_(packet.recipeId);
            if (optionalRecipe.isEmpty()
                    || !(optionalRecipe.get() instanceof SmithingRecipe recipe)
                    || recipe.m_6671_() != RecipeType.f_44113_) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                tryApply(
                        player,
                        data.getBackpack(),
                        data,
                        packet.stationPos,
                        packet.templateItemId,
                        packet.baseItemId,
                        packet.equipmentSlot,
                        packet.additionItemId,
                        recipe
                );
            });
        });
        context.setPacketHandled(true);
    }

    private static void tryApply(
            ServerPlayer player,
            GridInventory inventory,
            PlayerInventoryData data,
            BlockPos stationPos,
            UUID templateItemId,
            UUID baseItemId,
            EquipmentSlotType equipmentSlot,
            UUID additionItemId,
            SmithingRecipe recipe
    ) {
        Optional<GridItemEntry> optionalBase = baseItemId == null
                ? Optional.empty()
                : inventory.findItem(baseItemId);
        Optional<ItemStack> optionalEquipmentBase = equipmentSlot == null
                ? Optional.empty()
                : data.getEquipmentStack(equipmentSlot);
        // When both a slot and a base id are sent, the equipment-slot stack takes priority over
        // the backpack entry.
        ItemStack baseStack = optionalEquipmentBase.orElseGet(() -> optionalBase.map(GridItemEntry::getStack).orElse(ItemStack.f_41583_));
        if (baseStack.m_41619_() || !recipe.m_266343_(baseStack)) {
            return;
        }

        // A sent template or addition id must name an entry the recipe accepts in that role. A
        // null id takes the first accepted backpack entry in getItems order.
        Optional<GridItemEntry> optionalTemplate = templateItemId == null
                ? findIngredient(inventory, recipe::m_266166_)
                : inventory.findItem(templateItemId).filter(entry -> recipe.m_266166_(entry.getStack()));
        Optional<GridItemEntry> optionalAddition = additionItemId == null
                ? findIngredient(inventory, recipe::m_266253_)
                : inventory.findItem(additionItemId).filter(entry -> recipe.m_266253_(entry.getStack()));
        if (optionalTemplate.isEmpty() || optionalAddition.isEmpty()) {
            return;
        }

        // The container holds the template in slot 0, the base in slot 1 and the addition in slot
        // 2, each as a one-item stack. This is the layout given to the recipe's match and assemble
        // calls.
        SimpleContainer container = new SimpleContainer(3);
        container.m_6836_(0, optionalTemplate.get().createVanillaStack(1));
        container.m_6836_(1, baseStack.m_255036_(1));
        container.m_6836_(2, optionalAddition.get().createVanillaStack(1));
        if (!recipe.m_5818_(container, player.m_9236_())) {
            return;
        }

        ItemStack result = recipe.m_5874_(container, player.m_9236_().m_9598_());
        if (result.m_41619_()) {
            return;
        }

        // Consumption starts only after the match and a non-empty result, so a failed recipe
        // leaves the inventory unchanged.
        inventory.consumeItem(optionalTemplate.get().getId(), 1);
        inventory.consumeItem(optionalAddition.get().getId(), 1);
        if (optionalEquipmentBase.isPresent()) {
            data.setEquipmentStack(equipmentSlot, result);
        } else {
            // If the base did not come from the equipment slot and no backpack base exists, the
            // method returns even though the template and addition were already consumed.
            if (optionalBase.isEmpty()) {
                return;
            }

            GridItemEntry baseEntry = optionalBase.get();
            // A base entry holding one item is turned into the result in place. From a stack of 3,
            // one is consumed and the result is added as its own backpack stack, leaving 2 of the
            // base.
            if (baseEntry.getQuantity() <= 1) {
                baseEntry.setStack(result);
            } else {
                inventory.consumeItem(baseEntry.getId(), 1);
                inventory.addStack(result, result.m_41613_(), 1, 1);
            }
        }
        inventory.compactStacks();

        StationSoundHelper.play(player, stationPos, SoundEvents.f_12471_);
        PlayerInventoryEvents.syncToClient(player);
    }

    private static Optional<GridItemEntry> findIngredient(GridInventory inventory, Predicate<ItemStack> predicate) {
        return inventory.getItems().stream()
                .filter(entry -> predicate.test(entry.getStack()))
                .findFirst();
    }

    // The block must be a smithing table within 8 blocks (squared distance 64) of the player.
    private static boolean isNearSmithingTable(ServerPlayer player, BlockPos pos) {
        return player.m_9236_().m_46749_(pos)
                && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50625_)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }
}
