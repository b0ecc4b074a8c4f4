// Stand-in for Minecraft's ShaderInstance (host, not rebuilt).
package net.minecraft.client.renderer;

/** A named shader program; there is no GL behind it. */
public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
