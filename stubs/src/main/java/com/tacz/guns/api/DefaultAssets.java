// Replacement for the TACZ mod's DefaultAssets (small working replacement).
package com.tacz.guns.api;

import net.minecraft.resources.ResourceLocation;

/** Ids standing for "no gun" and "no ammo". */
public final class DefaultAssets {
    public static final ResourceLocation EMPTY_GUN_ID = new ResourceLocation("tacz", "empty");
    public static final ResourceLocation EMPTY_AMMO_ID = new ResourceLocation("tacz", "empty");

    private DefaultAssets() {
    }
}
