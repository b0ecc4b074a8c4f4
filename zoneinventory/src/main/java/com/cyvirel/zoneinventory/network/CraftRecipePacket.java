/*
 * Handles a client request to craft a recipe by id, one or more times, using only items in the
 * backpack. handle validates the recipe, clamps the requested count and calls tryCraftOnce until
 * one attempt fails. Each attempt builds a CraftPlan that reserves one backpack unit per
 * ingredient inside a 3x3 TransientCraftingContainer. It rehearses the consumption and the
 * insertion of the result and remainders on a copied GridInventory, then repeats the same steps on
 * the real backpack. Compaction and a client sync happen only when at least one craft succeeded.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server to craft a recipe from the backpack contents.
 *
 * Recipes that do not fit a 2x2 grid require a crafting table near the player.
 * Special recipes and non-crafting recipe types are ignored.
 */
public record CraftRecipePacket(ResourceLocation recipeId, int requestedCrafts) {
    
    // Encoder: recipe id plus the requested number of crafts.
    public static void encode(CraftRecipePacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.recipeId);
        buf.m_130130_(msg.requestedCrafts);
    }
    
    // Decoder corresponding to encode().
    public static CraftRecipePacket decode(FriendlyByteBuf buf) {
        return new CraftRecipePacket(buf.m_130281_(), buf.m_130242_());
    }
    
    // Server-side crafting handler. Every batch item is simulated on a copied
    // GridInventory before mutating the real backpack, so failed crafts cannot
    // partially consume ingredients.
    public static void handle(CraftRecipePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // An unknown id gives an empty Optional and stops here, as does any recipe that is not
            // a CraftingRecipe.
            Optional<? extends Recipe<?>> optionalRecipe = player.f_8924_.m_129894_().m_44043_(msg.recipeId);
            if (optionalRecipe.isEmpty()) return;
            if (!(optionalRecipe.get() instanceof CraftingRecipe recipe)) return;
            if (recipe.m_6671_() != RecipeType.f_44107_ || recipe.m_5598_()) return;
            if (!recipe.m_8004_(2, 2) && !isNearCraftingTable(player)) return;

            // Clamps the client count between 1 and the cap from getMaximumCraftsPerClick. With a
            // cap of 16, a request of 100 becomes 16, and a request of 0 or a negative request
            // becomes 1.
            int requested = Math.max(1, Math.min(msg.requestedCrafts, getMaximumCraftsPerClick(player, recipe)));
            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                int crafted = 0;
                // Stops at the first failed attempt. Crafts that already succeeded stay applied.
                for (int craftIndex = 0; craftIndex < requested; craftIndex++) {
                    if (!tryCraftOnce(player, data, recipe)) {
                        break;
                    }
                    crafted++;
                }
                if (crafted > 0) {
                    data.compactBackpackStacks();
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        ctx.setPacketHandled(true);
    }

    private static boolean tryCraftOnce(ServerPlayer player, PlayerInventoryData data, CraftingRecipe recipe) {
        CraftPlan plan = createCraftPlan(data.getBackpack(), recipe, player);
        if (plan == null) {
            return false;
        }

        // The simulation is an NBT round-trip copy, so the checks below never touch the real
        // backpack.
        GridInventory simulation = new GridInventory(data.getBackpack().getWidth(), data.getBackpack().getHeight());
        simulation.deserializeNBT(data.getBackpack().serializeNBT());
        if (!applyPlanToInventory(simulation, plan)) {
            return false;
        }

        // If m_5874_ gives an empty stack, a copy of m_8043_ is used instead. If both are empty,
        // the craft fails.
        ItemStack result = recipe.m_5874_(plan.container, player.m_9236_().m_9598_());
        if (result.m_41619_()) {
            result = recipe.m_8043_(player.m_9236_().m_9598_()).m_41777_();
        }
        if (result.m_41619_() || !addAllOrNothing(simulation, result)) {
            return false;
        }

        // Remainders are computed from the plan's container and must also fit into the simulation,
        // after the result and in the same order.
        NonNullList<ItemStack> remainingItems = recipe.m_7457_(plan.container);
        for (ItemStack remaining : remainingItems) {
            if (!remaining.m_41619_() && !addAllOrNothing(simulation, remaining)) {
                return false;
            }
        }

        // Replays on the real backpack the steps that succeeded on the identical simulation, in
        // the same order. The counts returned by addStack below are not checked.
        if (!applyPlanToInventory(data.getBackpack(), plan)) {
            return false;
        }
        data.getBackpack().addStack(result, result.m_41613_(), 1, 1);
        for (ItemStack remaining : remainingItems) {
            if (!remaining.m_41619_()) {
                data.getBackpack().addStack(remaining, remaining.m_41613_(), 1, 1);
            }
        }
        return true;
    }

    /**
     * Walks the ingredients in recipe order. Ingredients for which m_43947_ is true are skipped,
     * but ingredientIndex still advances so grid positions stay aligned. For each ingredient, it
     * takes the first matching entry that still has unreserved units, and records that entry's id
     * once per unit. For example, an entry of quantity 2 can serve two ingredients, and a third
     * ingredient must find another entry. Returns null if any ingredient has no candidate or maps
     * outside the nine slots.
     */
    private static CraftPlan createCraftPlan(GridInventory inventory, CraftingRecipe recipe, ServerPlayer player) {
        NonNullList<Ingredient> ingredients = recipe.m_7527_();
        TransientCraftingContainer container = new TransientCraftingContainer(player.f_36095_, 3, 3);
        List<UUID> consumedEntryIds = new ArrayList<>();

        int ingredientIndex = 0;
        for (Ingredient ingredient : ingredients) {
            if (ingredient.m_43947_()) {
                ingredientIndex++;
                continue;
            }

            Optional<GridItemEntry> optionalEntry = inventory.getItems().stream()
                    .filter(entry -> !consumedEntryIds.contains(entry.getId())
                            || countOccurrences(consumedEntryIds, entry.getId()) < entry.getQuantity())
                    .filter(entry -> ingredient.test(entry.getStack()))
                    .findFirst();
            if (optionalEntry.isEmpty()) {
                return null;
            }

            GridItemEntry entry = optionalEntry.get();
            // Each slot gets a one-item stack, which the recipe later reads to produce the result
            // and the remainders.
            ItemStack stack = entry.createVanillaStack(1);
            int slotIndex = getCraftingSlotIndex(recipe, ingredientIndex);
            if (slotIndex < 0 || slotIndex >= 9) {
                return null;
            }
            container.m_6836_(slotIndex, stack);
            consumedEntryIds.add(entry.getId());
            ingredientIndex++;
        }

        return new CraftPlan(container, consumedEntryIds);
    }

    /**
     * Shaped recipes are laid out row by row at their own width inside the 3x3 grid. For example,
     * width 2 and index 3 give x=1, y=1, slot 4. Other recipes use the index directly.
     */
    private static int getCraftingSlotIndex(CraftingRecipe recipe, int ingredientIndex) {
        if (recipe instanceof ShapedRecipe shapedRecipe) {
            int recipeWidth = shapedRecipe.m_44220_();
            int x = ingredientIndex % recipeWidth;
            int y = ingredientIndex / recipeWidth;
            return y * 3 + x;
        }

        return ingredientIndex;
    }

    /**
     * Returns 64 when m_8043_ is empty. Otherwise returns the integer quotient of m_41741_ by
     * m_41613_, at least 1; for example, 64 and 4 give 16.
     */
    private static int getMaximumCraftsPerClick(ServerPlayer player, CraftingRecipe recipe) {
        ItemStack result = recipe.m_8043_(player.m_9236_().m_9598_());
        if (result.m_41619_()) {
            return 64;
        }

        return Math.max(1, result.m_41741_() / Math.max(1, result.m_41613_()));
    }

    /**
     * Scans the 11x11x11 cube around the player. It counts only positions whose m_123331_ to the
     * player is at most 25, the radius squared, and returns at the first CraftingTableBlock.
     */
    private static boolean isNearCraftingTable(ServerPlayer player) {
        BlockPos playerPos = player.m_20183_();
        int radius = 5;
        for (BlockPos pos : BlockPos.m_121940_(playerPos.m_7918_(-radius, -radius, -radius), playerPos.m_7918_(radius, radius, radius))) {
            if (pos.m_123331_(playerPos) <= radius * radius
                    && player.m_9236_().m_8055_(pos).m_60734_() instanceof CraftingTableBlock) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan over the reserved ids. createCraftPlan keeps that list at nine ids or fewer.
     */
    private static int countOccurrences(List<UUID> ids, UUID id) {
        int count = 0;
        for (UUID current : ids) {
            if (current.equals(id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Consumes one unit per recorded id, so an id listed twice loses two units. Returns false at
     * the first id that cannot give exactly one.
     */
    private static boolean applyPlanToInventory(GridInventory inventory, CraftPlan plan) {
        for (UUID itemId : plan.consumedEntryIds) {
            if (inventory.consumeItem(itemId, 1) != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the whole stack on a further copy and copies the state back only if every item fit. A
     * partial addStack therefore leaves the inventory unchanged.
     */
    private static boolean addAllOrNothing(GridInventory inventory, ItemStack stack) {
        GridInventory simulation = new GridInventory(inventory.getWidth(), inventory.getHeight());
        simulation.deserializeNBT(inventory.serializeNBT());
        int added = simulation.addStack(stack, stack.m_41613_(), 1, 1);
        if (added != stack.m_41613_()) {
            return false;
        }
        inventory.deserializeNBT(simulation.serializeNBT());
        return true;
    }

    /**
     * Pairs the filled crafting container with the reserved entry ids, one id per unit to consume.
     */
    private record CraftPlan(TransientCraftingContainer container, List<UUID> consumedEntryIds) {
    }
}
