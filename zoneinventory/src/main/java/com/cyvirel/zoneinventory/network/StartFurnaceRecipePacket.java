/*
 * Loads a furnace, blast furnace or smoker from the backpack for a chosen cooking recipe. The
 * handler validates the position, the block entity and container access, resolves the station type
 * and requires the recipe id to name a cooking recipe of that same station type. It then moves as
 * many matching materials as fit into slot 0 and, when a fuel entry is found, as much of it as
 * fits into slot 1. Each amount is consumed from the backpack before it is inserted. A request is
 * refused when slot 1 holds nothing burnable and the backpack offers no fuel that fits. Fuel is
 * chosen by a priority rank, and it must match slot 1's current item when that slot is occupied.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.network.NetworkEvent;

public record StartFurnaceRecipePacket(BlockPos pos, ResourceLocation recipeId) {
    public static void encode(StartFurnaceRecipePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130085_(packet.recipeId);
    }

    public static StartFurnaceRecipePacket decode(FriendlyByteBuf buffer) {
        return new StartFurnaceRecipePacket(buffer.m_130135_(), buffer.m_130281_());
    }

    public static void handle(StartFurnaceRecipePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (!player.m_9236_().m_46749_(packet.pos)) {
                return;
            }
            BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
            if (!(blockEntity instanceof AbstractFurnaceBlockEntity furnace) || !(blockEntity instanceof Container container) || !container.m_6542_(player)) {
                return;
            }

            // Because a null result aborts, only block entities that resolveStationType maps to a
            // station type are served.
            FurnaceStationType stationType = resolveStationType(blockEntity);
            if (stationType == null) {
                return;
            }

            Optional<? extends Recipe<?>> optionalRecipe = player.f_8924_.m_129894_().m_44043_(packet.recipeId);
            // The recipe's type must equal the station's recipe type, so a recipe meant for a
            // different station is rejected.
            if (optionalRecipe.isEmpty() || !(optionalRecipe.get() instanceof AbstractCookingRecipe recipe) || recipe.m_6671_() != stationType.getRecipeType()) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // The material is the first backpack entry that matches any recipe ingredient and
                // still fits in slot 0.
                Optional<GridItemEntry> material = findMaterialForSlot(data.getBackpack(), container, recipe);
                if (material.isEmpty()) {
                    return;
                }
                if (!canInsertSingle(container, 0, material.get().getStack())) {
                    return;
                }

                Optional<GridItemEntry> fuel = findFuelForSlot(data.getBackpack(), container);
                // Either slot 1 already holds something with a positive burn time or the backpack
                // supplies fuel; the furnace is not loaded when neither holds.
                if (!hasUsableFuelInFurnace(container) && fuel.isEmpty()) {
                    return;
                }

                // Example: slot 0 holds 60 of the material, both the item and the container allow
                // 64, and the backpack has 10; room is 64 - 60 = 4, so 4 are moved.
                int materialAmount = getInsertAmount(container, 0, material.get().getStack(), material.get().getQuantity());
                if (materialAmount <= 0) {
                    return;
                }

                data.getBackpack().consumeItem(material.get().getId(), materialAmount);
                insertAmount(container, 0, material.get().getStack(), materialAmount);

                // Fuel is optional at this point because usable fuel may already be in slot 1; a
                // full slot 1 yields 0 and moves nothing.
                fuel.ifPresent(fuelEntry -> {
                    int fuelAmount = getInsertAmount(container, 1, fuelEntry.getStack(), fuelEntry.getQuantity());
                    if (fuelAmount <= 0) {
                        return;
                    }
                    data.getBackpack().consumeItem(fuelEntry.getId(), fuelAmount);
                    insertAmount(container, 1, fuelEntry.getStack(), fuelAmount);
                });

                container.m_6596_();
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
                // The player is sent back into the furnace station screen after the change is
                // synced.
                PlayerInventoryEvents.openFurnaceStation(player, packet.pos, furnace);
            });
        });
        context.setPacketHandled(true);
    }

    private static Optional<GridItemEntry> findMaterial(GridInventory inventory, AbstractCookingRecipe recipe) {
        // A backpack entry matches when any of the recipe's ingredients accepts its stack; the
        // first match in backpack order wins.
        return inventory.getItems().stream().filter(entry -> recipe.m_7527_().stream().anyMatch(ingredient -> ingredient.test(entry.getStack()))).findFirst();
    }

    private static Optional<GridItemEntry> findMaterialForSlot(GridInventory inventory, Container container, AbstractCookingRecipe recipe) {
        return findMaterial(inventory, recipe).filter(entry -> canInsertSingle(container, 0, entry.getStack()));
    }

    private static Optional<GridItemEntry> findFuel(GridInventory inventory) {
        // Only stacks with a positive Forge burn time qualify; the sort is stable on this ordered
        // stream, so entries of equal priority keep their backpack order.
        return inventory.getItems().stream()
                .filter(entry -> ForgeHooks.getBurnTime(entry.getStack(), null) > 0)
                .sorted((left, right) -> Integer.compare(getFuelPriority(left.getStack()), getFuelPriority(right.getStack())))
                .findFirst();
    }

    private static Optional<GridItemEntry> findFuelForSlot(GridInventory inventory, Container container) {
        // An occupied slot 1 can only be topped up with the same item and tags, so the backpack
        // search is narrowed to that stack.
        ItemStack furnaceFuel = container.m_8020_(1);
        if (!furnaceFuel.m_41619_()) {
            // When slot 1 holds something unburnable or is already full, no backpack fuel is
            // offered at all.
            if (ForgeHooks.getBurnTime(furnaceFuel, null) > 0 && canInsertSingle(container, 1, furnaceFuel)) {
                return inventory.getItems().stream().filter(entry -> ItemStack.m_150942_(entry.getStack(), furnaceFuel)).findFirst();
            }
            return Optional.empty();
        }
        // With slot 1 empty, the fuel ranked best by getFuelPriority is used, provided it can go
        // into slot 1.
        return findFuel(inventory).filter(entry -> canInsertFuel(container, entry.getStack()));
    }

    private static boolean hasUsableFuelInFurnace(Container container) {
        ItemStack furnaceFuel = container.m_8020_(1);
        return !furnaceFuel.m_41619_() && ForgeHooks.getBurnTime(furnaceFuel, null) > 0;
    }

    /**
     * Lower numbers are preferred. Three specific items rank 0, one item ranks 1, items accepted
     * by isWoodFuel rank 2 and every other fuel ranks 3.
     */
    private static int getFuelPriority(ItemStack stack) {
        if (stack.m_150930_(Items.f_42413_) || stack.m_150930_(Items.f_42414_) || stack.m_150930_(Items.f_42200_)) {
            return 0;
        }
        if (stack.m_150930_(Items.f_42398_)) {
            return 1;
        }
        if (isWoodFuel(stack)) {
            return 2;
        }
        return 3;
    }

    private static boolean isWoodFuel(ItemStack stack) {
        // Block items are judged by their block's registry path and other items by their own path.
        // For example, a block path containing "planks" counts as wood, and so does an item path
        // containing "boat".
        if (stack.m_41720_() instanceof BlockItem blockItem) {
            String path = blockItem.m_40614_().m_204297_().m_205785_().m_135782_().m_135815_();
            return path.contains("log") || path.contains("wood") || path.contains("planks") || path.contains("slab") || path.contains("fence");
        }

        String path = stack.m_41720_().m_204114_().m_205785_().m_135782_().m_135815_();
        return path.contains("wooden") || path.contains("boat");
    }

    private static boolean canInsertSingle(Container container, int slot, ItemStack template) {
        ItemStack slotStack = container.m_8020_(slot);
        // A slot holding a different item or different tags refuses the insert.
        if (!slotStack.m_41619_() && !ItemStack.m_150942_(slotStack, template)) {
            return false;
        }
        int currentCount = slotStack.m_41619_() ? 0 : slotStack.m_41613_();
        // The limit is the smaller of the stack's own maximum size and the container's maximum;
        // for example, an item that stacks to 16 allows at most 16 even if the container allows
        // 64.
        int limit = Math.min(template.m_41741_(), container.m_6893_());
        return currentCount < limit;
    }

    private static boolean canInsertFuel(Container container, ItemStack template) {
        return ForgeHooks.getBurnTime(template, null) > 0 && canInsertSingle(container, 1, template);
    }

    private static void insertSingle(Container container, int slot, ItemStack template) {
        insertAmount(container, slot, template, 1);
    }

    private static int getInsertAmount(Container container, int slot, ItemStack template, int requested) {
        // A slot that cannot take a single item yields 0, so callers skip the transfer.
        if (!canInsertSingle(container, slot, template)) {
            return 0;
        }

        ItemStack stack = container.m_8020_(slot);
        int current = stack.m_41619_() ? 0 : stack.m_41613_();
        int limit = Math.min(template.m_41741_(), container.m_6893_());
        // The Math.max keeps the result at 0 when the slot already holds more than the limit.
        return Math.min(requested, Math.max(0, limit - current));
    }

    private static void insertAmount(Container container, int slot, ItemStack template, int amount) {
        ItemStack stack = container.m_8020_(slot);
        // An empty slot gets a copy of the template set to the amount, while an occupied slot has
        // its existing stack grown by the amount.
        if (stack.m_41619_()) {
            ItemStack inserted = template.m_41777_();
            inserted.m_41764_(amount);
            container.m_6836_(slot, inserted);
        } else {
            stack.m_41769_(amount);
        }
    }

    private static FurnaceStationType resolveStationType(BlockEntity blockEntity) {
        // Blast furnaces and smokers are tested first because they also pass the general
        // AbstractFurnaceBlockEntity test.
        if (blockEntity instanceof BlastFurnaceBlockEntity) {
            return FurnaceStationType.BLAST_FURNACE;
        }
        if (blockEntity instanceof SmokerBlockEntity) {
            return FurnaceStationType.SMOKER;
        }
        if (blockEntity instanceof AbstractFurnaceBlockEntity) {
            return FurnaceStationType.FURNACE;
        }
        return null;
    }
}
