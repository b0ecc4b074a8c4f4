// Stand-in for Minecraft's LevelResource (host, not rebuilt).
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");

    // Stand-in-internal: the path under the world folder.
    public final String id;

    public LevelResource(String id) {
        this.id = id;
    }
}
