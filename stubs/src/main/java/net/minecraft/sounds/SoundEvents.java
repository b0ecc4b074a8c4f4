// Stand-in for Minecraft's SoundEvents (host, not rebuilt).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Vanilla sounds the mod plays, under their vanilla ids. */
public class SoundEvents {
    public static final SoundEvent f_11671_ = of("block.anvil.use");
    public static final SoundEvent f_11678_ = of("item.armor.equip_generic");
    public static final SoundEvent f_11715_ = of("block.blastfurnace.fire_crackle");
    public static final SoundEvent f_11724_ = of("block.barrel.close");
    public static final SoundEvent f_11725_ = of("block.barrel.open");
    public static final SoundEvent f_11747_ = of("block.chest.close");
    public static final SoundEvent f_11749_ = of("block.chest.open");
    public static final SoundEvent f_11887_ = of("block.enchantment_table.use");
    public static final SoundEvent f_11907_ = of("block.furnace.fire_crackle");
    public static final SoundEvent f_11998_ = of("block.grindstone.use");
    public static final SoundEvent f_12019_ = of("entity.item.pickup");
    public static final SoundEvent f_12471_ = of("block.smithing_table.use");
    public static final SoundEvent f_12472_ = of("block.smoker.smoke");
    public static final SoundEvent f_12493_ = of("ui.cartography_table.take_result");
    public static final SoundEvent f_12494_ = of("ui.stonecutter.take_result");

    /**
     * Each event is only created here and never added to the sound event registry, which Minecraft
     * does for every vanilla sound.
     */
    private static SoundEvent of(String id) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", id));
    }
}
