// Replacement for the Corpse mod's Death (small working replacement).
package de.maxhenkel.corpse.corelib.death;

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A player's death: who, where, the experience level and the items that went into the corpse. */
public class Death {
    private final UUID id = UUID.randomUUID();
    private final UUID playerUUID;
    private final String playerName;
    private final double posX;
    private final double posY;
    private final double posZ;
    private final int experience;
    private final NonNullList<ItemStack> mainInventory;
    private final NonNullList<ItemStack> armorInventory;
    private final NonNullList<ItemStack> offHandInventory;
    private final NonNullList<ItemStack> additionalItems = NonNullList.m_122779_();

    private Death(Player player) {
        this.playerUUID = player.m_20148_();
        this.playerName = player.m_5446_().getString();
        this.posX = player.m_20185_();
        this.posY = player.m_20186_();
        this.posZ = player.m_20189_();
        this.experience = player.f_36078_;
        Inventory inventory = player.m_150109_();
        this.mainInventory = takeAll(inventory.f_35974_);
        this.armorInventory = takeAll(inventory.f_35975_);
        this.offHandInventory = takeAll(inventory.f_35976_);
    }

    /** Moves the player's main, armor and offhand items into a new death. */
    public static Death fromPlayer(Player player) {
        return new Death(player);
    }

    private static NonNullList<ItemStack> takeAll(NonNullList<ItemStack> source) {
        NonNullList<ItemStack> taken = NonNullList.m_122780_(source.size(), ItemStack.f_41583_);
        for (int slot = 0; slot < source.size(); slot++) {
            taken.set(slot, source.get(slot));
            source.set(slot, ItemStack.f_41583_);
        }
        return taken;
    }

    public UUID getId() {
        return id;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public String getPlayerName() {
        return playerName;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public double getPosZ() {
        return posZ;
    }

    public int getExperience() {
        return experience;
    }

    public NonNullList<ItemStack> getMainInventory() {
        return mainInventory;
    }

    public NonNullList<ItemStack> getArmorInventory() {
        return armorInventory;
    }

    public NonNullList<ItemStack> getOffHandInventory() {
        return offHandInventory;
    }

    public NonNullList<ItemStack> getAdditionalItems() {
        return additionalItems;
    }
}
