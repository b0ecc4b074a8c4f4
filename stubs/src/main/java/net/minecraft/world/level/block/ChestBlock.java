// Stand-in for Minecraft's ChestBlock (host, not rebuilt).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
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
            default -> facing;
        };
    }

    // getContainer: a single chest's own slots, or a double chest's two halves as one container,
    // the RIGHT half's slots first. The other half counts only when it is the same block, facing
    // the same way, and the other type. Cats and blocks above (the blocked check) are not modelled.
    public static Container m_51511_(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        if (!(level.m_7702_(pos) instanceof ChestBlockEntity chest)) {
            return null;
        }
        ChestType type = state.m_61143_(f_51479_);
        if (type == ChestType.SINGLE) {
            return chest;
        }
        Direction side = m_51584_(state);
        BlockPos otherPos = pos.m_7918_(side.m_122429_(), 0, side.m_122431_());
        BlockState other = level.m_8055_(otherPos);
        if (!other.m_60713_(block) || other.m_61143_(f_51479_) == ChestType.SINGLE || other.m_61143_(f_51479_) == type
                || other.m_61143_(FACING) != state.m_61143_(FACING)
                || !(level.m_7702_(otherPos) instanceof ChestBlockEntity otherChest)) {
            return chest;
        }
        return type == ChestType.RIGHT ? new CompoundContainer(chest, otherChest) : new CompoundContainer(otherChest, chest);
    }
}
