/*
 * Gives GeckoLib fixed model, texture and animation locations for the PDA item in the
 * zoneinventory namespace. Every method ignores the animatable, so all PDA instances share the
 * same three resources.
 */
package com.cyvirel.zoneinventory.client.model;

import com.cyvirel.zoneinventory.item.PdaItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public final class PdaItemModel extends GeoModel<PdaItem> {
    /**
     * Paths are resolved against the namespace's asset root, as ResourceLocation does for client
     * resources.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("zoneinventory", "geo/item/pda.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("zoneinventory", "textures/item/pda.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("zoneinventory", "animations/item/pda.animation.json");

    @Override
    public ResourceLocation getModelResource(PdaItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(PdaItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(PdaItem animatable) {
        return ANIMATION;
    }
}
