// Stand-in for Minecraft's BlockItem (host, not rebuilt).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/** The item form of a block. */
public class BlockItem extends Item {
    private Block block;
    private final ResourceLocation blockId;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        this.blockId = null;
    }

    // Stand-in-internal: a vanilla block item naming its block by id; the block is looked up (or made plain) when first asked.
    public BlockItem(String blockId, Item.Properties properties) {
        super(properties);
        this.blockId = new ResourceLocation("minecraft", blockId);
    }

    /** getBlock */
    public Block m_40614_() {
        if (block == null) {
            if (!ForgeRegistries.BLOCKS.containsKey(blockId)) {
                ForgeRegistries.BLOCKS.register(blockId, new Block());
            }
            block = ForgeRegistries.BLOCKS.getValue(blockId);
        }
        return block;
    }

    @Override
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(m_40614_());
        return id == null ? super.m_5524_() : "block." + id.m_135827_() + "." + id.m_135815_();
    }
}
