// Stand-in for Forge's FMLEnvironment (host, not rebuilt).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side; the launcher runs client and server together, so CLIENT unless it sets otherwise. */
    public static Dist dist = Dist.CLIENT;
}
