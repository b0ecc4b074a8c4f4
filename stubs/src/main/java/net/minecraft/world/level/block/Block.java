// Stand-in for Minecraft's Block (host, not rebuilt).
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    // Stand-in-internal: the color maps draw for this block.
    public final MapColor mapColor;
    private final BiFunction<BlockPos, BlockState, BlockEntity> blockEntityFactory;
    private final Holder.Reference<Block> holder =
        new Holder.Reference<>(() -> ResourceKey.m_135785_(Registries.BLOCK, ForgeRegistries.BLOCKS.getKey(this)), this);
    private BlockState defaultState = new BlockState(this, Map.of());

    public Block() {
        this(MapColor.STONE, null);
    }

    // Stand-in-internal: a block whose placement creates a block entity through the factory.
    public Block(MapColor mapColor, BiFunction<BlockPos, BlockState, BlockEntity> blockEntityFactory) {
        this.mapColor = mapColor;
        this.blockEntityFactory = blockEntityFactory;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    // Null for blocks without a block entity.
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // In Minecraft this method belongs to EntityBlock, not Block; here every block answers it.
        return blockEntityFactory == null ? null : blockEntityFactory.apply(pos, state);
    }

    public Item m_5456_() {
        Item item = ForgeRegistries.ITEMS.getValue(ForgeRegistries.BLOCKS.getKey(this));
        return item == null ? Items.f_41852_ : item;
    }

    public Component m_49954_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return Component.m_237115_(id == null ? "block.unknown" : "block." + id.m_135827_() + "." + id.m_135815_());
    }

    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(m_5456_());
    }

    public Holder.Reference<Block> m_204297_() {
        return holder;
    }

    @Override
    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
    }
}
