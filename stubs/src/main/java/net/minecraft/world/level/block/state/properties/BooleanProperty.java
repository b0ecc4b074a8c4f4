// Stand-in for Minecraft's BooleanProperty (host, not rebuilt).
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String name) {
        super(name);
    }
}
