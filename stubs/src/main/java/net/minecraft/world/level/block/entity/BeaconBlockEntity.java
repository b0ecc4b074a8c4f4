// Stand-in for Minecraft's BeaconBlockEntity (host, not rebuilt). Holds its pyramid level and chosen effects.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Nameable;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.state.BlockState;

public class BeaconBlockEntity extends BlockEntity implements Nameable {
    // The effects each pyramid tier unlocks.
    public static final MobEffect[][] f_58646_ = {
        {MobEffects.f_19596_, MobEffects.f_19598_},
        {MobEffects.f_19606_, MobEffects.f_19603_},
        {MobEffects.f_19600_},
        {MobEffects.f_19605_}
    };

    // Stand-in-internal: the launcher and tests set the pyramid level.
    public int levels;
    private MobEffect primaryPower;
    private MobEffect secondaryPower;

    public BeaconBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.m_128405_("Primary", MobEffect.m_216882_(primaryPower));
        tag.m_128405_("Secondary", MobEffect.m_216882_(secondaryPower));
        tag.m_128405_("Levels", levels);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Any effect id is accepted here; Minecraft keeps only effects listed in f_58646_.
        primaryPower = MobEffect.m_19453_(tag.m_128451_("Primary"));
        secondaryPower = MobEffect.m_19453_(tag.m_128451_("Secondary"));
    }

    /**
     * Always the default beacon title; Minecraft shows the custom name when one is set.
     */
    public Component m_7755_() {
        return Component.m_237115_("container.beacon");
    }

}
