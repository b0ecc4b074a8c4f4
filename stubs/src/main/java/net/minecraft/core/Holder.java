// Stand-in for Minecraft's Holder (host, not rebuilt).
package net.minecraft.core;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();

    // A registered value with its registry key (the key is looked up when first asked).
    class Reference<T> implements Holder<T> {
        private final Supplier<ResourceKey<T>> key;
        private final T value;

        public Reference(Supplier<ResourceKey<T>> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> m_205785_() {
            return key.get();
        }

        @Override
        public T m_203334_() {
            return value;
        }
    }
}
