// Stand-in for Minecraft's ResourceManager (host, not rebuilt).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

/** Finds resources on the class path: "ns:path" is the file assets/ns/path. */
public class ResourceManager {
    public Resource m_215593_(ResourceLocation location) throws FileNotFoundException {
        String file = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader.getResource(file) == null) {
            throw new FileNotFoundException(location.toString());
        }
        return new Resource(() -> {
            InputStream stream = loader.getResourceAsStream(file);
            if (stream == null) {
                throw new FileNotFoundException(location.toString());
            }
            return stream;
        });
    }
}
