// Stand-in for Minecraft's Blocks (host, not rebuilt). Each constant is registered under its vanilla id.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    /**
     * The enchanting table here has no block entity, unlike Minecraft's.
     */
    public static final Block f_50201_ = register("enchanting_table", new Block());
    public static final Block f_50617_ = register("loom", new Block());
    public static final Block f_50621_ = register("cartography_table", new Block());
    public static final Block f_50623_ = register("grindstone", new Block());
    public static final Block f_50625_ = register("smithing_table", new Block());
    public static final Block f_50679_ = register("stonecutter", new Block());
    // Stand-in-internal constants the launcher and tests place in the level.
    public static final Block AIR = register("air", new Block(MapColor.f_283808_, null));
    public static final Block STONE = register("stone", new Block());
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block BARREL = register("barrel", new BarrelBlock());
    /**
     * The furnace, blast furnace, smoker, brewing stand, beacon and jukebox are plain Block
     * instances here, not Minecraft's own block classes for them.
     */
    public static final Block FURNACE = register("furnace", new Block(MapColor.STONE, FurnaceBlockEntity::new));
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(MapColor.STONE, BlastFurnaceBlockEntity::new));
    public static final Block SMOKER = register("smoker", new Block(MapColor.STONE, SmokerBlockEntity::new));
    public static final Block BREWING_STAND = register("brewing_stand", new Block(MapColor.STONE, BrewingStandBlockEntity::new));
    public static final Block BEACON = register("beacon", new Block(MapColor.STONE, BeaconBlockEntity::new));
    public static final Block JUKEBOX = register("jukebox", new Block(MapColor.STONE, JukeboxBlockEntity::new));
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock());
    public static final Block ANVIL = register("anvil", new AnvilBlock());
    public static final Block TORCH = register("torch", new TorchBlock());
    public static final Block REDSTONE_TORCH = register("redstone_torch", new RedstoneTorchBlock());
    public static final Block LANTERN = register("lantern", new LanternBlock());
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock());

    static {
        for (DyeColor color : DyeColor.values()) {
            register(color.m_41065_() + "_banner", new BannerBlock(color));
        }
    }

    private Blocks() {
    }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }

    // Stand-in-internal: makes sure the constants exist (and are registered).
    public static void bootstrap() {
    }
}
