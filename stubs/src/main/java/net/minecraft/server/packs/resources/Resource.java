// Stand-in for Minecraft's Resource (host, not rebuilt).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** One resource file; opening gives its bytes. */
public class Resource {
    private final IoSupplier opener;

    @FunctionalInterface
    interface IoSupplier {
        InputStream get() throws IOException;
    }

    Resource(IoSupplier opener) {
        this.opener = opener;
    }

    public InputStream m_215507_() throws IOException {
        return opener.get();
    }
}
