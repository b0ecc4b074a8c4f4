/*
 * Plays an item-dependent sound at the player's position when equipment goes on or comes off.
 * Armor items use the sound their `ArmorItem` reports, and every other item uses one fixed default
 * sound.
 */
package com.cyvirel.zoneinventory.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

final class EquipmentSoundHelper {
    private EquipmentSoundHelper() {
    }

    static void playEquipOrUnequipSound(ServerPlayer player, ItemStack stack) {
        // An empty stack plays nothing.
        if (stack.m_41619_()) {
            return;
        }

        // The sound plays in the `PLAYERS` source at volume 1 and pitch 1, with a null first
        // argument to `m_6263_`.
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                getEquipOrUnequipSound(stack),
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );
    }

    static SoundEvent getEquipOrUnequipSound(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem armor ? armor.m_150681_() : SoundEvents.f_11678_;
    }
}
