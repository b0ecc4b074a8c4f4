// Replacement for the GeckoLib mod's SingletonGeoAnimatable (small working replacement).
package software.bernie.geckolib.animatable;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * One animatable object (an item) shared by many instances told apart by id. Server and client
 * share one JVM here, so a synced trigger reaches the instance's controllers directly.
 */
public interface SingletonGeoAnimatable extends GeoAnimatable {
    Set<GeoAnimatable> SYNCED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    static void registerSyncedAnimatable(GeoAnimatable animatable) {
        SYNCED.add(animatable);
    }

    /** On the client plays at once; from the server only when this animatable is registered as synced. */
    default void triggerAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
        boolean clientSide = relatedEntity != null && relatedEntity.m_9236_() != null
                && relatedEntity.m_9236_().f_46443_;
        if (clientSide || SYNCED.contains(this)) {
            getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
        }
    }
}
