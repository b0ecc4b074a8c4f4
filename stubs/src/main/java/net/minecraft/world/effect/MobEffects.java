// Stand-in for Minecraft's MobEffects (host, not rebuilt). Each constant is registered under its vanilla id.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    /** movement_speed */
    public static final MobEffect f_19596_ = register(1, "speed");
    /** movement_slowdown */
    public static final MobEffect f_19597_ = register(2, "slowness");
    /** dig_speed */
    public static final MobEffect f_19598_ = register(3, "haste");
    /** damage_boost */
    public static final MobEffect f_19600_ = register(5, "strength");
    /** jump */
    public static final MobEffect f_19603_ = register(8, "jump_boost");
    /** confusion */
    public static final MobEffect f_19604_ = register(9, "nausea");
    /** regeneration */
    public static final MobEffect f_19605_ = register(10, "regeneration");
    /** damage_resistance */
    public static final MobEffect f_19606_ = register(11, "resistance");
    /** hunger */
    public static final MobEffect f_19612_ = register(17, "hunger");

    private MobEffects() {
    }

    private static MobEffect register(int id, String name) {
        MobEffect effect = new MobEffect(id);
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("minecraft", name), effect);
        return effect;
    }

    // Stand-in-internal: loads (and registers) the constants.
    static void bootstrap() {
    }
}
