// Stand-in for Forge's CapabilityToken (host, not rebuilt).
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;

/** Subclassed anonymously so that its generic argument names the capability type. */
public abstract class CapabilityToken<T> {
    protected CapabilityToken() {
    }

    String getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0].getTypeName();
    }
}
