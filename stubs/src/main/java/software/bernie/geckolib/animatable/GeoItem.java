// Replacement for the GeckoLib mod's GeoItem (small working replacement).
package software.bernie.geckolib.animatable;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/** An animated item; each stack gets its own animation instance id, kept in its tag. */
public interface GeoItem extends SingletonGeoAnimatable {
    /**
     * Ignores level; GeckoLib keeps these ids in the world's saved data.
     */
    String ID_NBT_KEY = "GeckoLibID";
    AtomicLong NEXT_ID = new AtomicLong();

    static long getId(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128441_(ID_NBT_KEY)
                ? stack.m_41783_().m_128454_(ID_NBT_KEY) : Long.MAX_VALUE;
    }

    static long getOrAssignId(ItemStack stack, ServerLevel level) {
        if (!stack.m_41784_().m_128441_(ID_NBT_KEY)) {
            stack.m_41784_().m_128356_(ID_NBT_KEY, NEXT_ID.getAndIncrement());
        }
        return stack.m_41784_().m_128454_(ID_NBT_KEY);
    }
}
