// Replacement for the TACZ mod's NetworkHandler (small working replacement).
package com.tacz.guns.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

/** TACZ's channel; messages sent to an entity and its watchers are kept in order, with their target. */
public final class NetworkHandler {
    private static final List<Sent> SENT = new ArrayList<>();

    private NetworkHandler() {
    }

    public static synchronized void sendToTrackingEntityAndSelf(Entity centerEntity, Object message) {
        SENT.add(new Sent(centerEntity, message));
    }

    public static synchronized List<Sent> getSentMessages() {
        return List.copyOf(SENT);
    }

    public record Sent(Entity target, Object message) {
    }
}
