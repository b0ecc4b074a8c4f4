// Stand-in for Minecraft's Potions (host, not rebuilt). Each constant is registered under its vanilla id.
package net.minecraft.world.item.alchemy;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** Water (named by the mod) and a few more the brewing stand-in uses (stand-in-internal names). */
public final class Potions {
    /**
     * Only six potions exist here; other ids read as EMPTY.
     */
    public static final Potion EMPTY = register("empty", new Potion());
    /** water */
    public static final Potion f_43599_ = register("water", new Potion());
    public static final Potion AWKWARD = register("awkward", new Potion());
    public static final Potion SWIFTNESS = register("swiftness", new Potion());
    public static final Potion STRENGTH = register("strength", new Potion());
    public static final Potion REGENERATION = register("regeneration", new Potion());

    private Potions() {
    }

    private static Potion register(String id, Potion potion) {
        ForgeRegistries.POTIONS.register(new ResourceLocation("minecraft", id), potion);
        return potion;
    }
}
