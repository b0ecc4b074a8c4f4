// Stand-in for Forge's NetworkRegistry (host, not rebuilt).
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** Both ends run this build, so the handshake offers the channel's own version to both predicates. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String v = version.get();
        // A refused version makes every send throw here, not disconnect as in Forge.
        return new SimpleChannel(name, clientAcceptedVersions.test(v) && serverAcceptedVersions.test(v));
    }
}
