/*
 * Checks that after start and two ticks the logged-in player's grid holds exactly one starter
 * backpack and the binoculars equipment slot holds the expected item, on the server's capability
 * and in the client mirror alike.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import java.util.List;
import launcher.Launcher;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class LauncherStartTest {
    @Test
    void loggedInPlayerGetsStarterBackpackAndSpyglassOnServerAndClient() {
        Launcher launcher = Launcher.start(List.of());
        // Two ticks let the starter kit be given and synced before either side is read.
        launcher.tick(2);

        PlayerInventoryData data = data(launcher);
        assertTrue(hasOne(data.getBackpack().getItems()), "server backpack holds the starter backpack");
        assertTrue(data.getEquipmentStack(EquipmentSlotType.BINOCULARS).orElseThrow().m_150930_(Items.f_151059_));

        assertTrue(hasOne(PlayerInventory.getBackpack().getItems()), "client mirror holds the starter backpack");
        // The client returns an Optional; a missing item becomes the empty stack, so this check
        // fails instead of throwing.
        assertTrue(PlayerInventory.getEquipmentStack(EquipmentSlotType.BINOCULARS).orElse(ItemStack.f_41583_).m_150930_(Items.f_151059_));
    }

    /**
     * hasOne asserts the count of exactly one itself, so any other count fails here; it always
     * returns true, only to feed the caller's assertTrue and its message.
     */
    private static boolean hasOne(List<GridItemEntry> entries) {
        long backpacks = entries.stream().filter(entry -> entry.getStack().m_150930_(ExampleMod.SIMPLE_BACKPACK.get())).count();
        assertEquals(1, backpacks);
        return true;
    }
}
