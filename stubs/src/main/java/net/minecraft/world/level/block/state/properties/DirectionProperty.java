// Stand-in for Minecraft's DirectionProperty (host, not rebuilt).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    public DirectionProperty(String name) {
        super(name);
    }
}
