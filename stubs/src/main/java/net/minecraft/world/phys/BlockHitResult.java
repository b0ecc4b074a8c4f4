// Stand-in for Minecraft's BlockHitResult (host, not rebuilt).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Carries no hit location, face or inside flag, unlike Minecraft's.
 */
public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final boolean miss;

    public BlockHitResult(BlockPos pos, boolean miss) {
        this.pos = pos;
        this.miss = miss;
    }

    public BlockPos m_82425_() {
        return pos;
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
