// Stand-in for Minecraft's MapItem (host, not rebuilt).
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/** A filled map: its tag names a map id whose data the level keeps under "map_<id>". */
public class MapItem extends Item {
    public MapItem(Item.Properties properties) {
        super(properties);
    }

    /** getMapId */
    public static Integer m_151131_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_("map", 99) ? tag.m_128451_("map") : null;
    }

    /** makeKey */
    public static String m_42848_(int id) {
        return "map_" + id;
    }

    /** getSavedData(id, level) */
    public static MapItemSavedData m_151128_(Integer id, Level level) {
        return id == null ? null : level.m_7489_(m_42848_(id));
    }

    /** getSavedData(stack, level) */
    public static MapItemSavedData m_42853_(ItemStack stack, Level level) {
        return m_151128_(m_151131_(stack), level);
    }

    /** onCraftedBy: a map marked for scaling or locking gets new map data (one scale up, or locked) under a new id */
    @Override
    public void m_7836_(ItemStack stack, Level level, Player player) {
        CompoundTag tag = stack.m_41783_();
        MapItemSavedData data = m_42853_(stack, level);
        if (tag == null || data == null) {
            return;
        }
        MapItemSavedData made = null;
        if (tag.m_128425_("map_scale_direction", 99)) {
            int scale = Math.min(4, data.f_77890_ + tag.m_128451_("map_scale_direction"));
            int size = 128 << scale;
            made = new MapItemSavedData(Math.floorDiv(data.centerX + 64, size) * size + size / 2 - 64,
                    Math.floorDiv(data.centerZ + 64, size) * size + size / 2 - 64, (byte) scale, false);
            tag.m_128473_("map_scale_direction");
        } else if (tag.m_128471_("map_to_lock")) {
            made = new MapItemSavedData(data.centerX, data.centerZ, data.f_77890_, true);
            tag.m_128473_("map_to_lock");
        }
        if (made != null) {
            // A free id is found by probing from 0 here; Minecraft instead takes the next id from
            // the level's map id counter.
            int id = 0;
            while (level.m_7489_(m_42848_(id)) != null) {
                id++;
            }
            level.m_142325_(m_42848_(id), made);
            tag.m_128405_("map", id);
        }
    }
}
