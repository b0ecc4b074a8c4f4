// Stand-in for Forge's Capability (host, not rebuilt).
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/** One handle per capability type name (see CapabilityManager). */
public class Capability<T> {
    private final String name;
    boolean registered;

    Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isRegistered() {
        return registered;
    }

    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> instance) {
        return this == toCheck ? instance.cast() : LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
