// Stand-in for Minecraft's ChestBlock (host, not rebuilt).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.MapColor;

public class ChestBlock extends Block {
    public static final DirectionProperty FACING = new DirectionProperty("facing");
    public static final EnumProperty<ChestType> f_51479_ = new EnumProperty<>("type");

    public ChestBlock() {
        super(MapColor.STONE, ChestBlockEntity::new);
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH).m_61124_(f_51479_, ChestType.SINGLE));
    }

    // The side the other half of a double chest is on, seen from this half.
    public static Direction m_51584_(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        boolean left = state.m_61143_(f_51479_) == ChestType.LEFT;
        return switch (facing) {
            case NORTH -> left ? Direction.EAST : Direction.WEST;
            case EAST -> left ? Direction.SOUTH : Direction.NORTH;
            case SOUTH -> left ? Direction.WEST : Direction.EAST;
            case WEST -> left ? Direction.NORTH : Direction.SOUTH;
            // Up and down give the facing back here, whereas Minecraft's clockwise turn throws for
            // them.
            default -> facing;
        };
    }
}
