// Stand-in for Minecraft's Potions (host, not rebuilt). Each constant is registered under its vanilla id.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.registries.ForgeRegistries;

/** Water (named by the mod) and a few more the brewing stand-in uses (stand-in-internal names). */
public final class Potions {
    public static final Potion EMPTY = register("empty", new Potion());
    /** water */
    public static final Potion f_43599_ = register("water", new Potion());
    public static final Potion AWKWARD = register("awkward", new Potion());
    public static final Potion SWIFTNESS = register("swiftness", new Potion(new MobEffectInstance(MobEffects.f_19596_, 3600)));
    public static final Potion STRENGTH = register("strength", new Potion(new MobEffectInstance(MobEffects.f_19600_, 3600)));
    public static final Potion REGENERATION = register("regeneration", new Potion(new MobEffectInstance(MobEffects.f_19605_, 900)));

    private Potions() {
    }

    private static Potion register(String id, Potion potion) {
        ForgeRegistries.POTIONS.register(new ResourceLocation("minecraft", id), potion);
        return potion;
    }
}
