// Stand-in for Minecraft's BrewingStandBlockEntity (host, not rebuilt). Slots: 0-2 bottles, 3 ingredient, 4 blaze powder.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    // Brew progress and remaining fuel charges, read by their runtime names.
    private int f_58976_;
    private int f_58979_;

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 5, "container.brewing");
    }

    // Stand-in-internal setters for the launcher and tests.
    public void setBrewTime(int brewTime) {
        this.f_58976_ = brewTime;
    }

    public void setFuel(int fuel) {
        this.f_58979_ = fuel;
    }
}
