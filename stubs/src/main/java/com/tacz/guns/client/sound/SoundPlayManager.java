// Replacement for the TACZ mod's SoundPlayManager (small working replacement).
package com.tacz.guns.client.sound;

import com.tacz.guns.client.resource.GunDisplayInstance;

import net.minecraft.world.entity.LivingEntity;

/** Gun sounds; sound does nothing here. */
public final class SoundPlayManager {
    private SoundPlayManager() {
    }

    public static void stopPlayGunSound() {
    }

    public static void playReloadSound(LivingEntity entity, GunDisplayInstance display, boolean noAmmo) {
    }
}
