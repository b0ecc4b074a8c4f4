// Stand-in for Minecraft's BarrelBlock (host, not rebuilt).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;

public class BarrelBlock extends Block {
    public static final DirectionProperty f_49042_ = new DirectionProperty("facing");
    public static final BooleanProperty f_49043_ = new BooleanProperty("open");

    public BarrelBlock() {
        // The map color is stone here; Minecraft's barrel uses the wood color.
        super(MapColor.STONE, BarrelBlockEntity::new);
        m_49959_(m_49966_().m_61124_(f_49042_, Direction.NORTH).m_61124_(f_49043_, false));
    }
}
