// Stand-in for Forge's GenericEvent (host, not rebuilt).
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

/** An event dispatched by the generic argument of the listener's parameter as well. */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
