/*
 * Crafts stonecutter recipes straight from the backpack when a stonecutter block is within five
 * blocks of the player. The requested count is clamped to a range derived from the result's stack
 * size. Each craft consumes one matching input and adds the result, and crafting stops at the
 * first craft that fails. Every craft is tried on a copy of the backpack before the real backpack
 * is changed. When at least one craft succeeds, the backpack is compacted, a sound is played at
 * the stonecutter and the inventory is synced.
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
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkEvent;

public record StonecutterRecipePacket(ResourceLocation recipeId, int requestedCrafts) {
    public static void encode(StonecutterRecipePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130085_(packet.recipeId);
        buffer.m_130130_(packet.requestedCrafts);
    }

    public static StonecutterRecipePacket decode(FriendlyByteBuf buffer) {
        return new StonecutterRecipePacket(buffer.m_130281_(), buffer.m_130242_());
    }

    public static void handle(StonecutterRecipePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            BlockPos stationPos = findNearbyStonecutter(player);
            if (stationPos == null) {
                return;
            }

            Optional<? extends Recipe<?>> found = player.f_8924_.m_129894_().m_44043_(packet.recipeId);
            // The recipe id must resolve to a stonecutter recipe of the stonecutting type; any
            // other recipe is ignored.
            if (found.isEmpty() || !(found.get() instanceof StonecutterRecipe recipe) || recipe.m_6671_() != RecipeType.f_44112_) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Example: a result of 2 items that stack to 64 allows 64 / 2 = 32 crafts, so a
                // request for 100 becomes 32, and a request of 0 or less becomes 1.
                int requested = Math.max(1, Math.min(packet.requestedCrafts, getMaximumCrafts(recipe, player)));
                int crafted = 0;
                for (int craft = 0; craft < requested; craft++) {
                    if (!tryCraftOnce(player, data, recipe)) {
                        break;
                    }
                    crafted++;
                }
                // Nothing is compacted, played or synced when no craft succeeded.
                if (crafted > 0) {
                    data.compactBackpackStacks();
                    StationSoundHelper.play(player, stationPos, SoundEvents.f_12494_);
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }

    private static boolean tryCraftOnce(ServerPlayer player, PlayerInventoryData data, StonecutterRecipe recipe) {
        if (recipe.m_7527_().isEmpty()) {
            return false;
        }

        GridInventory backpack = data.getBackpack();
        // Only the recipe's first ingredient is tested, and the first backpack entry it accepts is
        // used as input.
        GridItemEntry input = backpack.getItems().stream()
                .filter(entry -> recipe.m_7527_().get(0).test(entry.getStack()))
                .findFirst()
                .orElse(null);
        if (input == null) {
            return false;
        }

        ItemStack inputStack = input.createVanillaStack(1);
        ItemStack result = recipe.m_5874_(new SimpleContainer(inputStack), player.m_9236_().m_9598_());
        if (result.m_41619_()) {
            // When assembling from the single input gives an empty stack, a copy of the recipe's
            // plain result is used instead.
            result = recipe.m_8043_(player.m_9236_().m_9598_()).m_41777_();
        }
        if (result.m_41619_()) {
            return false;
        }

        // Dry run on a copy so the real backpack is only touched when the result fits
        GridInventory simulation = new GridInventory(backpack.getWidth(), backpack.getHeight());
        simulation.deserializeNBT(backpack.serializeNBT());
        // The copy is rebuilt through an NBT round trip; the craft is refused unless exactly one
        // input is consumed there and the full result count is added.
        if (simulation.consumeItem(input.getId(), 1) != 1 || simulation.addStack(result, result.m_41613_(), 1, 1) != result.m_41613_()) {
            return false;
        }

        if (backpack.consumeItem(input.getId(), 1) != 1) {
            return false;
        }
        // The real backpack repeats the same two steps only after the copy proved they succeed.
        backpack.addStack(result, result.m_41613_(), 1, 1);
        return true;
    }

    private static int getMaximumCrafts(StonecutterRecipe recipe, ServerPlayer player) {
        ItemStack result = recipe.m_8043_(player.m_9236_().m_9598_());
        // With an empty result the cap is 64; otherwise it is the result's maximum stack size
        // divided by its count, and it is never below 1.
        return result.m_41619_() ? 64 : Math.max(1, result.m_41741_() / Math.max(1, result.m_41613_()));
    }

    private static BlockPos findNearbyStonecutter(ServerPlayer player) {
        BlockPos center = player.m_20183_();
        int radius = 5;
        // The loop walks an 11 by 11 by 11 cube around the player's position.
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius, radius, radius))) {
            // Positions are compared against radius squared (25), which keeps the search to a
            // sphere of radius 5; the first match in iteration order is returned.
            if (pos.m_123331_(center) <= radius * radius && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50679_)) {
                return pos.m_7949_();
            }
        }
        return null;
    }
}
