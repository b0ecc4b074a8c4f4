package com.cyvirel.zoneinventory.player;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attached to every player by PlayerInventoryEvents.attachCapabilities; owns that player's single
 * PlayerInventoryData and saves it with the entity.
 */
public final class PlayerInventoryProvider implements ICapabilitySerializable<CompoundTag> {
    /**
     * This one data object lives as long as the provider; every optional handed out, before or
     * after invalidate, serves this same instance.
     */
    private final PlayerInventoryData data = new PlayerInventoryData();
    private LazyOptional<PlayerInventoryData> optional = LazyOptional.of(() -> data);

    /**
     * Answers only the zone inventory capability; every other capability gets an empty optional.
     */
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
        return ModCapabilities.PLAYER_INVENTORY.orEmpty(capability, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        // The saved tag is whatever PlayerInventoryData writes, and deserializeNBT hands it
        // straight back to the same object.
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.deserializeNBT(tag);
    }

    /**
     * Registered as the entity's invalidation listener, so holders of the optional see the data go
     * away with the player. A new optional serves the same data once the player's capabilities are
     * revived (dimension change, the original of a clone).
     */
    public void invalidate() {
        optional.invalidate();
        // The field must be replaced after invalidating, because an invalidated optional stays
        // empty for good. Without this, getCapability would keep answering empty after the
        // capabilities are revived.
        optional = LazyOptional.of(() -> data);
    }
}
