// Stand-in for Minecraft's Level (host, not rebuilt). Block states and block entities by position,
// entities, game rules, game time and map data; sounds and block events do nothing.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
        ResourceKey.m_135785_(Registries.DIMENSION, new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<BlockPos> powered = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, MapItemSavedData> maps = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    protected RecipeManager recipeManager = new RecipeManager();
    private long gameTime;

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.m_49966_();
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // Sets the state; a change of block replaces the block entity with the new block's one (if any).
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Always reports true, unlike Minecraft, which returns false when nothing changed or the
        // position is outside the world.
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (state.m_60713_(Blocks.AIR)) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        BlockEntity existing = blockEntities.get(key);
        if (old.m_60734_() != state.m_60734_()) {
            if (existing != null) {
                existing.setRemoved();
                blockEntities.remove(key);
            }
            BlockEntity created = state.m_60734_().m_142194_(key, state);
            if (created != null) {
                setBlockEntity(created);
            }
        } else if (existing != null) {
            existing.setBlockState(state);
        }
        return true;
    }

    /**
     * Every position counts as loaded in this stub; Minecraft checks for a loaded chunk.
     */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    /**
     * Every chunk counts as present here, unlike Minecraft, which looks it up.
     */
    public boolean m_7232_(int chunkX, int chunkZ) {
        return true;
    }

    public boolean m_276867_(BlockPos pos) {
        return powered.contains(pos);
    }

    /**
     * Fixed at -64 here; Minecraft takes the world bottom from the dimension type.
     */
    public int m_141937_() {
        return -64;
    }

    // One above the highest non-air block of the column, or the bottom of the world.
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every stored block counts; in Minecraft some heightmap
        // types skip blocks such as non-solid ones.
        int top = m_141937_();
        for (BlockPos pos : states.keySet()) {
            if (pos.m_123341_() == x && pos.m_123343_() == z) {
                top = Math.max(top, pos.m_123342_() + 1);
            }
        }
        return top;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public long m_46467_() {
        return gameTime;
    }

    /**
     * Always the overworld key here, whatever the level stands for.
     */
    public ResourceKey<Level> m_46472_() {
        return OVERWORLD;
    }

    public RecipeManager m_7465_() {
        return recipeManager;
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.INSTANCE;
    }

    public FeatureFlagSet m_246046_() {
        return FeatureFlagSet.ALL;
    }

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public MapItemSavedData m_7489_(String id) {
        return maps.get(id);
    }

    public void m_142325_(String id, MapItemSavedData data) {
        maps.put(id, data);
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void m_7696_(BlockPos pos, Block block, int type, int data) {
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // Stand-in-internal: state the launcher and tests set up and read.
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos key = blockEntity.m_58899_();
        BlockEntity old = blockEntities.put(key, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    public List<Entity> entities() {
        return entities;
    }

    public void setPowered(BlockPos pos, boolean on) {
        if (on) {
            powered.add(pos.m_7949_());
        } else {
            powered.remove(pos);
        }
    }

    public void tickTime() {
        gameTime++;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
