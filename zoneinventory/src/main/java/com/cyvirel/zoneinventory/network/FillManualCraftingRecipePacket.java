/*
 * Handles a client request to lay out a crafting recipe in the manual crafting grid using items
 * from the backpack. The server first validates the recipe and the grid size: 3x3 when a crafting
 * table is nearby, otherwise 2x2. All moves are made on a copy of the backpack. The current grid
 * items go back into the copy, and one item per ingredient is pulled out into the new grid. Only
 * when every step succeeds is the copy written over the real backpack and the grid replaced, so
 * any early return leaves the real inventory unchanged.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraftforge.network.NetworkEvent;

public record FillManualCraftingRecipePacket(ResourceLocation recipeId) {
    public static void encode(FillManualCraftingRecipePacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.recipeId);
    }

    public static FillManualCraftingRecipePacket decode(FriendlyByteBuf buf) {
        return new FillManualCraftingRecipePacket(buf.m_130281_());
    }

    public static void handle(FillManualCraftingRecipePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The sender is taken before the work is queued, and the queued lambda captures it.
        ServerPlayer player = context.getSender();
        if (player != null) {
            context.enqueueWork(() -> fill(player, packet.recipeId));
        }
        context.setPacketHandled(true);
    }

    private static void fill(ServerPlayer player, ResourceLocation recipeId) {
        Optional<? extends Recipe<?>> optionalRecipe = player.f_8924_.m_129894_().m_44043_(recipeId);
        // An unknown id or a recipe that is not a CraftingRecipe ends the request without a reply.
        if (optionalRecipe.isEmpty() || !(optionalRecipe.get() instanceof CraftingRecipe recipe)) {
            return;
        }
        // Only recipes of type RecipeType.f_44107_ are accepted, and any recipe for which m_5598_
        // is true is rejected.
        if (recipe.m_6671_() != RecipeType.f_44107_ || recipe.m_5598_()) {
            return;
        }

        boolean nearCraftingTable = isNearCraftingTable(player);
        int craftWidth = nearCraftingTable ? 3 : 2;
        int craftHeight = nearCraftingTable ? 3 : 2;
        // The recipe is rejected when m_8004_ returns false for the grid size chosen above.
        if (!recipe.m_8004_(craftWidth, craftHeight)) {
            return;
        }

        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            GridInventory workingBackpack = copyBackpack(data);
            // Grid items that cannot all fit back into the copy abort the request before any
            // ingredient is taken.
            if (!returnGridToBackpack(workingBackpack, data)) {
                return;
            }

            // The grid always has 9 slots with rows of 3, even in 2x2 mode; getTargetSlot maps
            // positions onto that layout.
            NonNullList<ItemStack> nextGrid = NonNullList.m_122780_(9, ItemStack.f_41583_);
            NonNullList<Ingredient> ingredients = recipe.m_7527_();
            int ingredientIndex = 0;

            for (Ingredient ingredient : ingredients) {
                // Ingredients for which m_43947_ is true place nothing but still advance the
                // index, so later ingredients keep their positions in the shape.
                if (ingredient.m_43947_()) {
                    ingredientIndex++;
                    continue;
                }

                // The first matching backpack entry is used, so the order of getItems decides
                // which stack is drawn from.
                Optional<GridItemEntry> source = workingBackpack.getItems()
                        .stream()
                        .filter(item -> ingredient.test(item.getStack()))
                        .findFirst();
                if (source.isEmpty()) {
                    return;
                }

                int craftSlot = getTargetSlot(recipe, ingredientIndex, craftWidth);
                if (craftSlot < 0 || craftSlot >= 9) {
                    return;
                }

                // The single placed stack is built before the consume, while the entry still holds
                // its stack.
                ItemStack placed = source.get().createVanillaStack(1);
                int consumed = workingBackpack.consumeItem(source.get().getId(), 1);
                // Anything other than exactly one consumed item aborts the request, and the copy
                // is discarded.
                if (consumed != 1) {
                    return;
                }

                nextGrid.set(craftSlot, placed);
                ingredientIndex++;
            }

            // The copy is committed by serialising it and loading the result into the live
            // backpack.
            data.getBackpack().deserializeNBT(workingBackpack.serializeNBT());
            for (int i = 0; i < 9; i++) {
                data.getManualCraftingGrid().set(i, nextGrid.get(i));
            }
            data.compactBackpackStacks();
            PlayerInventoryEvents.syncToClient(player);
        });
    }

    /**
     * Builds a backpack of the same size and fills it through an NBT round trip, so edits to it
     * stay apart from the live backpack.
     */
    private static GridInventory copyBackpack(PlayerInventoryData data) {
        GridInventory copy = new GridInventory(
                data.getBackpack().getWidth(),
                data.getBackpack().getHeight()
        );
        copy.deserializeNBT(data.getBackpack().serializeNBT());
        return copy;
    }

    /**
     * Each non-empty grid stack must fit in full. A partial insert returns false, and the partly
     * filled copy is then discarded by the caller.
     */
    private static boolean returnGridToBackpack(GridInventory backpack, PlayerInventoryData data) {
        for (ItemStack stack : data.getManualCraftingGrid()) {
            if (stack.m_41619_()) {
                continue;
            }
            int inserted = backpack.addStack(stack, stack.m_41613_(), 1, 1);
            if (inserted != stack.m_41613_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shaped recipes index over their own width (m_44220_); other recipes index over the grid
     * width. Example: a shaped width of 2 and index 3 give x=1, y=1, so slot 4. A shapeless recipe
     * in a 2x2 grid at index 2 gives x=0, y=1, so slot 3.
     */
    private static int getTargetSlot(CraftingRecipe recipe, int ingredientIndex, int craftWidth) {
        int x;
        int y;
        if (recipe instanceof ShapedRecipe shaped) {
            x = ingredientIndex % shaped.m_44220_();
            y = ingredientIndex / shaped.m_44220_();
        } else {
            x = ingredientIndex % craftWidth;
            y = ingredientIndex / craftWidth;
        }
        return y * 3 + x;
    }

    /**
     * Scans an 11x11x11 cube around the player's block position. It counts only positions whose
     * m_123331_ value against the centre is at most 25, and returns at the first crafting table
     * found.
     */
    private static boolean isNearCraftingTable(ServerPlayer player) {
        BlockPos center = player.m_20183_();
        int radius = 5;
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -radius, -radius),
                center.m_7918_(radius, radius, radius)
        )) {
            if (pos.m_123331_(center) <= radius * radius
                    && player.m_9236_().m_8055_(pos).m_60734_() instanceof CraftingTableBlock) {
                return true;
            }
        }
        return false;
    }
}
