// Stand-in for Minecraft's MobEffect (host, not rebuilt).
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** A status effect with its vanilla numeric id. */
public class MobEffect {
    private static final Map<Integer, MobEffect> BY_ID = new HashMap<>();
    private final int id;

    // Stand-in-internal: the numeric id is the vanilla one (1 speed ... 17 hunger).
    public MobEffect(int id) {
        this.id = id;
        BY_ID.put(id, this);
    }

    /** byId */
    public static MobEffect m_19453_(int id) {
        MobEffects.bootstrap();
        return BY_ID.get(id);
    }

    /** getId: 0 for none */
    public static int m_216882_(MobEffect effect) {
        return effect == null ? 0 : effect.id;
    }

    /** getDescriptionId */
    public String m_19481_() {
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return key == null ? "effect.unknown" : "effect." + key.m_135827_() + "." + key.m_135815_();
    }

    /** getDisplayName */
    public Component m_19482_() {
        return Component.m_237115_(m_19481_());
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.MOB_EFFECTS.getKey(this));
    }
}
