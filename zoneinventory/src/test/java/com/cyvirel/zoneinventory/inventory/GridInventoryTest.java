/*
 * Checks GridInventory placement: items go in only when they fit inside the grid without overlap,
 * and a refused move leaves the item where it was.
 */
package com.cyvirel.zoneinventory.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class GridInventoryTest {
    @Test
    void placesMovesAndRefusesOverlapOrOutside() {
        // The grid is 4 columns by 3 rows. The tall item is 1 wide and 3 high, so it fills column
        // 0 from row 0 down to row 2.
        GridInventory grid = new GridInventory(4, 3);
        GridItemEntry tall = new GridItemEntry(new ItemStack(Items.f_42516_), 1, 3, new GridPosition(0, 0));
        GridItemEntry apple = new GridItemEntry(new ItemStack(Items.f_42410_), 1, 1, new GridPosition(2, 0));
        assertTrue(grid.addItem(tall));
        assertTrue(grid.addItem(apple));

        // Column 3 is the last one, since 3 + 1 = 4, so the tall item still fits when moved there.
        assertTrue(grid.moveItem(tall.getId(), new GridPosition(3, 0)));
        assertEquals(new GridPosition(3, 0), tall.getPosition());

        // At row 2, column 3, the apple would sit on the tall item, which now covers rows 0 to 2
        // of column 3.
        assertFalse(grid.moveItem(apple.getId(), new GridPosition(3, 2)), "overlaps the tall item");
        // Starting at row 1, the tall item would need rows 1 to 3, one row past the grid's height.
        assertFalse(grid.moveItem(tall.getId(), new GridPosition(3, 1)), "leaves the grid at the bottom");
        assertFalse(grid.moveItem(apple.getId(), new GridPosition(-1, 0)), "leaves the grid at the left");
        assertEquals(new GridPosition(2, 0), apple.getPosition());
        // A 2-wide item at (2, 0) would cover columns 2 and 3, which hold the apple and the tall
        // item.
        assertFalse(grid.addItem(new GridItemEntry(new ItemStack(Items.f_42410_), 2, 1, new GridPosition(2, 0))));
    }
}
