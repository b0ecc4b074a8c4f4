// Stand-in for Minecraft's AbstractFurnaceBlockEntity (host, not rebuilt). Slots: 0 input, 1 fuel, 2 result.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    // Stand-in-internal progress values (ticks), saved as the vanilla tag keys.
    public int litTime;
    public int cookingProgress;
    public int cookingTotalTime;

    protected AbstractFurnaceBlockEntity(BlockPos pos, BlockState state, String nameKey) {
        super(pos, state, 3, nameKey);
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // An empty bucket is refused as fuel here; Minecraft accepts one in the fuel slot when
        // that slot holds no bucket.
        return slot == 0 || slot == 1 && ForgeHooks.getBurnTime(stack, null) > 0;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128376_("BurnTime", (short) litTime);
        tag.m_128376_("CookTime", (short) cookingProgress);
        tag.m_128376_("CookTimeTotal", (short) cookingTotalTime);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        litTime = tag.m_128448_("BurnTime");
        cookingProgress = tag.m_128448_("CookTime");
        cookingTotalTime = tag.m_128448_("CookTimeTotal");
    }
}
