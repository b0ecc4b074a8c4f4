// Stand-in for Minecraft's BlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected Level level;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    private boolean removed;
    private final CompoundTag persistentData = new CompoundTag();

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    public Level m_58904_() {
        return level;
    }

    public BlockPos m_58899_() {
        return worldPosition;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    public boolean m_58901_() {
        return removed;
    }

    /**
     * Empty here, whereas Minecraft marks the chunk for saving.
     */
    public void m_6596_() {
    }

    // Forge's extra data kept with the block entity.
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    // Writes this block entity's own fields; subclasses add theirs.
    protected void m_183515_(CompoundTag tag) {
    }

    public void m_142466_(CompoundTag tag) {
    }

    public CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public CompoundTag m_187482_() {
        CompoundTag tag = m_187480_();
        // Minecraft also writes the type id; this writes only the position.
        tag.m_128405_("x", worldPosition.m_123341_());
        tag.m_128405_("y", worldPosition.m_123342_());
        tag.m_128405_("z", worldPosition.m_123343_());
        return tag;
    }

    // Stand-in-internal: the level places, updates and removes its block entities through these.
    public void setLevel(Level level) {
        this.level = level;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public void setRemoved() {
        this.removed = true;
    }
}
