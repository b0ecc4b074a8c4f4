/*
 * Server-side opening of the survival mod's stations through this mod's own screens. tryOpen
 * resolves the clicked block, redirecting a heater_top to pos.m_7495_(). It then sends either a
 * sewing-station packet carrying only the position, or an external-container packet with a
 * container snapshot, slot count, name and fuel state. It returns whether it handled the block.
 * containerTypeAt applies the same redirection to classify a position.
 */
package com.cyvirel.zoneinventory.integration.lso;

import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.OpenExternalContainerPacket;
import com.cyvirel.zoneinventory.network.OpenLsoSewingStationPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class LsoStationIntegration {
    private static final String MOD_ID = "legendarysurvivaloverhaul";
    private static final ResourceLocation SEWING_TABLE = id("sewing_table");
    private static final ResourceLocation HEATER = id("heater");
    private static final ResourceLocation HEATER_TOP = id("heater_top");
    private static final ResourceLocation COOLER = id("cooler");

    private LsoStationIntegration() {
    }

    public static boolean tryOpen(ServerPlayer player, BlockPos pos, BlockEntity blockEntity) {
        // Returns false before any lookup of the mod's blocks when the survival mod is not loaded.
        if (!ModList.get().isLoaded(MOD_ID)) {
            return false;
        }
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(player.m_9236_().m_8055_(pos).m_60734_());
        // For a heater_top, both the position and the block entity are replaced by those at
        // pos.m_7495_(), and the block id is read again there. This lets the heater checks below
        // and the packet use the heater's own data.
        if (HEATER_TOP.equals(blockId)) {
            pos = pos.m_7495_();
            blockEntity = player.m_9236_().m_7702_(pos);
            blockId = ForgeRegistries.BLOCKS.getKey(player.m_9236_().m_8055_(pos).m_60734_());
        }

        if (SEWING_TABLE.equals(blockId)) {
            ModNetwork.sendToPlayer(new OpenLsoSewingStationPacket(pos), player);
            return true;
        }

        ExternalContainerType type = HEATER.equals(blockId) ? ExternalContainerType.LSO_HEATER
                : COOLER.equals(blockId) ? ExternalContainerType.LSO_COOLER
                : null;
        // When the block id matches neither heater nor cooler, the block entity's class name
        // suffix is checked instead; for example, a class ending in .HeaterBlockEntity maps to
        // LSO_HEATER.
        if (type == null && blockEntity != null) {
            String className = blockEntity.getClass().getName();
            if (className.endsWith(".HeaterBlockEntity")) {
                type = ExternalContainerType.LSO_HEATER;
            } else if (className.endsWith(".CoolerBlockEntity")) {
                type = ExternalContainerType.LSO_COOLER;
            }
        }
        // A matched type still needs a block entity that implements Container; otherwise the
        // method falls through to false.
        if (type != null && blockEntity instanceof Container container) {
            CompoundTag tag = blockEntity.m_187480_();
            // Negative fuel values are clamped to 0, and lit depends only on fuelTime, so a
            // fuelTime of 0 shows as unlit even when the position is powered.
            int fuelTime = Math.max(0, tag.m_128451_("fuelTime"));
            int fuelDuration = Math.max(0, tag.m_128451_("fuelDuration"));
            boolean lit = fuelTime > 0;
            boolean powered = player.m_9236_().m_276867_(pos);
            ModNetwork.sendToPlayer(new OpenExternalContainerPacket(PlayerInventoryEvents.createContainerSnapshot(container).serializeNBT(),
                    type, pos, container.m_6643_(),
                    (blockEntity instanceof Nameable nameable) ? nameable.m_5446_() : Component.m_237115_(type.getDisplayNameKey()),
                    true, fuelTime, fuelDuration, lit, powered), player);
            return true;
        }
        return false;
    }

    /**
     * No mod-loaded check or class-name fallback happens here. Any position that is not a heater
     * or cooler, including a block with no registry key, is reported as CRATE.
     */
    public static ExternalContainerType containerTypeAt(ServerPlayer player, BlockPos pos) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(player.m_9236_().m_8055_(pos).m_60734_());
        if (HEATER_TOP.equals(blockId)) {
            blockId = ForgeRegistries.BLOCKS.getKey(player.m_9236_().m_8055_(pos.m_7495_()).m_60734_());
        }
        if (HEATER.equals(blockId)) {
            return ExternalContainerType.LSO_HEATER;
        }
        if (COOLER.equals(blockId)) {
            return ExternalContainerType.LSO_COOLER;
        }
        return ExternalContainerType.CRATE;
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
