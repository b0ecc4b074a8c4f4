// Stand-in for Forge's INBTSerializable (host, not rebuilt).
package net.minecraftforge.common.util;

public interface INBTSerializable<T> {
    T serializeNBT();

    void deserializeNBT(T nbt);
}
