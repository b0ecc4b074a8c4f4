/*
 * Handles a server-bound request to add one banner pattern to a banner in the player's grid
 * backpack and spend one dye from it. The client names the loom position, the banner, dye and
 * optional template entries by UUID, and a pattern id. encode and decode carry these fields in the
 * same order. On the server thread, handle checks the loom, the entries, the pattern count and the
 * template. It then either rewrites a single banner in place or splits a stack after a dry run on
 * a copy of the backpack, takes the dye, compacts the backpack and resyncs the client.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record ApplyLoomPatternPacket(BlockPos pos, UUID bannerItemId, UUID dyeItemId, UUID templateItemId,
                                     ResourceLocation patternId) {

    /**
     * Fields are written in the order decode reads them, so the two methods must change together.
     */
    public static void encode(ApplyLoomPatternPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130077_(packet.bannerItemId);
        buffer.m_130077_(packet.dyeItemId);
        // A null template id is replaced by new UUID(0L, 0L) so the field always takes up space in
        // the buffer; decode maps that same value back to null.
        buffer.m_130077_(packet.templateItemId == null ? new UUID(0L, 0L) : packet.templateItemId);
        buffer.m_130085_(packet.patternId);
    }

    public static ApplyLoomPatternPacket decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        UUID bannerItemId = buffer.m_130259_();
        UUID dyeItemId = buffer.m_130259_();
        UUID templateItemId = buffer.m_130259_();
        ResourceLocation patternId = buffer.m_130281_();
        return new ApplyLoomPatternPacket(pos, bannerItemId, dyeItemId, templateItemId.getMostSignificantBits() == 0L
                && templateItemId.getLeastSignificantBits() == 0L ? null : templateItemId, patternId);
    }

    /**
     * The work runs later on the server thread through enqueueWork, while the packet is marked
     * handled straight away whatever the checks decide.
     */
    public static void handle(ApplyLoomPatternPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A missing sender or a failed loom check drops the request silently, before any
            // backpack data is read.
            if (player == null || !isNearLoom(player, packet.pos)) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                Optional<GridItemEntry> optionalBanner = data.getBackpack().findItem(packet.bannerItemId);
                Optional<GridItemEntry> optionalDye = data.getBackpack().findItem(packet.dyeItemId);
                if (optionalBanner.isEmpty() || optionalDye.isEmpty()) {
                    return;
                }

                GridItemEntry bannerEntry = optionalBanner.get();
                GridItemEntry dyeEntry = optionalDye.get();
                // Two copies are taken: originalBannerStack keeps the unpatterned banner for the
                // remainder of a split, while bannerStack receives the new layer, so the backpack
                // entry is untouched until setStack runs.
                ItemStack originalBannerStack = bannerEntry.copyStack();
                int originalBannerQuantity = bannerEntry.getQuantity();
                ItemStack bannerStack = bannerEntry.copyStack();
                ItemStack dyeStack = dyeEntry.getStack();
                // The dye item is bound here because its colour is needed when the pattern is
                // applied.
                if (!(bannerStack.m_41720_() instanceof BannerItem) || !(dyeStack.m_41720_() instanceof DyeItem dyeItem)) {
                    return;
                }
                // Banners whose count from BannerBlockEntity.m_58504_ is already 6 or more are
                // refused.
                if (BannerBlockEntity.m_58504_(bannerStack) >= 6) {
                    return;
                }

                // Ids outside the fixed pattern table give null and end the request.
                LoomPatternData pattern = LoomPatternData.byId(packet.patternId);
                if (pattern == null) {
                    return;
                }
                // The template entry only has to be present and of the right item; nothing in this
                // handler consumes it.
                if (pattern.requiresTemplate()) {
                    if (packet.templateItemId == null) {
                        return;
                    }
                    Optional<GridItemEntry> template = data.getBackpack().findItem(packet.templateItemId);
                    if (template.isEmpty() || !pattern.isTemplateItem(template.get().getStack())) {
                        return;
                    }
                }

                // The layer goes onto the copy only; the backpack sees it at setStack below.
                applyPattern(bannerStack, pattern.hashName(), dyeItem.m_41089_());
                // Example: a stack of 5 becomes one patterned banner in the existing entry plus 4
                // plain banners added with the same width and height.
                if (originalBannerQuantity > 1) {
                    int remainingOriginalBanners = originalBannerQuantity - 1;
                    // The split is tried on a copy first, so a backpack with no room for the
                    // remainder ends the request with nothing changed.
                    if (!canSplitSelectedBannerStack(
                            data.getBackpack(),
                            bannerEntry,
                            dyeEntry,
                            originalBannerStack,
                            bannerStack,
                            remainingOriginalBanners)) {
                        return;
                    }
                    bannerEntry.setStack(bannerStack);
                    bannerEntry.setQuantity(1);
                    data.getBackpack().addStack(originalBannerStack, remainingOriginalBanners,
                            bannerEntry.getWidth(), bannerEntry.getHeight());
                } else {
                    bannerEntry.setStack(bannerStack);
                }
                // consumeItem returns how many it removed; the result is checked against 1 before
                // compacting and syncing.
                if (data.getBackpack().consumeItem(dyeEntry.getId(), 1) != 1) {
                    return;
                }
                // Compacting runs before the sync, so the client receives the merged layout.
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Replays the real split on a copy made by an NBT round trip of the backpack, with the same
     * steps in the same order: patterned banner set to quantity 1, remainder added, one dye
     * consumed. It returns true only if every step succeeds on the copy.
     */
    private static boolean canSplitSelectedBannerStack(GridInventory inventory, GridItemEntry bannerEntry,
                                                       GridItemEntry dyeEntry, ItemStack originalBannerStack,
                                                       ItemStack patternedBannerStack, int remainingOriginalBanners) {
        GridInventory simulation = new GridInventory(inventory.getWidth(), inventory.getHeight());
        simulation.deserializeNBT(inventory.serializeNBT());

        Optional<GridItemEntry> simulationBanner = simulation.findItem(bannerEntry.getId());
        if (simulationBanner.isEmpty()) {
            return false;
        }

        simulationBanner.get().setStack(patternedBannerStack);
        simulationBanner.get().setQuantity(1);

        int addedOriginalBanners = simulation.addStack(originalBannerStack, remainingOriginalBanners,
                bannerEntry.getWidth(), bannerEntry.getHeight());
        // A partial insert counts as failure; for example, adding only 3 of 4 remaining banners
        // gives false.
        if (addedOriginalBanners != remainingOriginalBanners) {
            return false;
        }

        // Checking the dye after the remainder is placed matches the order used on the live
        // backpack.
        return simulation.consumeItem(dyeEntry.getId(), 1) == 1;
    }

    /**
     * Appends one compound holding the pattern's hash name and the dye colour's integer to the
     * Patterns list under BlockEntityTag, so the new layer goes after any existing ones.
     */
    private static void applyPattern(ItemStack bannerStack, String hashName, DyeColor color) {
        CompoundTag blockEntityTag = bannerStack.m_41698_("BlockEntityTag");
        ListTag patterns = blockEntityTag.m_128437_("Patterns", 10);
        CompoundTag patternTag = new CompoundTag();
        patternTag.m_128359_("Pattern", hashName);
        patternTag.m_128405_("Color", color.m_41060_());
        patterns.add(patternTag);
        // Storing the list back under Patterns keeps the entry even when the tag had no list
        // before.
        blockEntityTag.m_128365_("Patterns", patterns);
    }

    /**
     * Needs the position loaded, the block there to be Blocks.f_50617_, and the player's m_20275_
     * value to the block centre (each coordinate plus 0.5) to be at most 64.0.
     */
    private static boolean isNearLoom(ServerPlayer player, BlockPos pos) {
        return player.m_9236_().m_46749_(pos)
                && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50617_)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }

    /**
     * Maps a pattern id in the minecraft namespace to the hash name written into banner NBT;
     * templateItem is null for patterns that need no template.
     */
    private record LoomPatternData(ResourceLocation id, String hashName, Item templateItem) {
        private static LoomPatternData byId(ResourceLocation id) {
            // A linear search over a table that patterns() builds anew on each call; unknown ids
            // return null.
            for (LoomPatternData pattern : patterns()) {
                if (pattern.id.equals(id)) {
                    return pattern;
                }
            }
            return null;
        }

        private boolean requiresTemplate() {
            return templateItem != null;
        }

        private boolean isTemplateItem(ItemStack stack) {
            // Without a template requirement any stack passes.
            return !requiresTemplate() || stack.m_150930_(templateItem);
        }

        /**
         * Holds forty entries: the first thirty-four need no template, and the last six each need
         * the Items constant given with them.
         */
        private static LoomPatternData[] patterns() {
            return new LoomPatternData[]{
                    p("square_bottom_left", "bl"),
                    p("square_bottom_right", "br"),
                    p("square_top_left", "tl"),
                    p("square_top_right", "tr"),
                    p("stripe_bottom", "bs"),
                    p("stripe_top", "ts"),
                    p("stripe_left", "ls"),
                    p("stripe_right", "rs"),
                    p("stripe_center", "cs"),
                    p("stripe_middle", "ms"),
                    p("stripe_downright", "drs"),
                    p("stripe_downleft", "dls"),
                    p("stripe_small", "ss"),
                    p("cross", "cr"),
                    p("straight_cross", "sc"),
                    p("triangle_bottom", "bt"),
                    p("triangle_top", "tt"),
                    p("triangles_bottom", "bts"),
                    p("triangles_top", "tts"),
                    p("diagonal_left", "ld"),
                    p("diagonal_right", "rd"),
                    p("diagonal_left_mirror", "lud"),
                    p("diagonal_right_mirror", "rud"),
                    p("circle_middle", "mc"),
                    p("rhombus_middle", "mr"),
                    p("half_vertical", "vh"),
                    p("half_horizontal", "hh"),
                    p("half_vertical_mirror", "vhr"),
                    p("half_horizontal_mirror", "hhb"),
                    p("border", "bo"),
                    p("curly_border", "cbo"),
                    p("gradient", "gra"),
                    p("gradient_up", "gru"),
                    p("bricks", "bri"),
                    p("flower", "flo", Items.f_42720_),
                    p("creeper", "cre", Items.f_42721_),
                    p("skull", "sku", Items.f_42722_),
                    p("mojang", "moj", Items.f_42723_),
                    p("globe", "glb", Items.f_186364_),
                    p("piglin", "pig", Items.f_42725_)
            };
        }

        private static LoomPatternData p(String id, String hashName) {
            return p(id, hashName, null);
        }

        /**
         * Every id is built in the minecraft namespace, so packet ids from other namespaces never
         * match.
         */
        private static LoomPatternData p(String id, String hashName, Item templateItem) {
            return new LoomPatternData(new ResourceLocation("minecraft", id), hashName, templateItem);
        }
    }
}
