// Stand-in for Minecraft's JukeboxBlockEntity (host, not rebuilt). One record slot; a record plays
// from when it starts until its length (plus one second) has passed in game ticks.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BaseContainerBlockEntity {
    private boolean playing;
    private long recordStartedTick;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 1, "block.minecraft.jukebox");
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    // Putting a record in starts it; emptying the slot stops it.
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        super.m_6836_(slot, stack);
        if (stack.m_41720_() instanceof RecordItem && level != null) {
            m_271687_();
        } else if (stack.m_41619_()) {
            playing = false;
        }
    }

    // Sets the record without starting or stopping playback.
    public void m_272139_(ItemStack stack) {
        super.m_6836_(0, stack);
    }

    public boolean m_272025_() {
        if (playing && level != null && m_8020_(0).m_41720_() instanceof RecordItem record
                && level.m_46467_() >= recordStartedTick + record.m_43036_() + 20) {
            playing = false;
        }
        return playing;
    }

    public void m_271687_() {
        recordStartedTick = level == null ? 0 : level.m_46467_();
        playing = true;
    }

    public void m_272088_() {
        playing = false;
    }
}
