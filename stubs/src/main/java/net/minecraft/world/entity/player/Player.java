// Stand-in for Minecraft's Player (host, not rebuilt). Inventory, abilities, food, experience,
// menus, known recipes and received chat messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;

public class Player extends LivingEntity {
    private static final EntityType<Player> TYPE = new EntityType<>("entity.minecraft.player");

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final Set<Recipe<?>> knownRecipes = new HashSet<>();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public int f_36078_;
    public float f_36080_;
    // Stand-in-internal state the launcher and tests set or read.
    public boolean spectator;
    public int permissionLevel;
    public final List<Component> receivedMessages = new ArrayList<>();

    protected Player(Level level, UUID id, String name) {
        super(TYPE, level);
        this.uuid = id;
        this.name = name;
        this.eyeHeight = 1.62;
        this.f_36095_ = new InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public FoodData m_36324_() {
        return foodData;
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    @Override
    public Component m_5446_() {
        // Plain name text; vanilla's adds team formatting plus hover and click events.
        return Component.m_237113_(name);
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    public boolean m_36341_() {
        return crouching;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.armorIndex);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.armorIndex, stack);
        }
    }

    // Throws the stack from eye height along the look direction; it can be picked up after 2 seconds.
    // As in Forge, ItemTossEvent is posted first, and a cancelled toss leaves the item out of the world.
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        entity.m_32010_(40);
        if (traceItem) {
            entity.m_32052_(m_20148_());
        }
        var look = m_20154_();
        // Adds no random spread, unlike vanilla's throw.
        entity.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        if (MinecraftForge.EVENT_BUS.post(new ItemTossEvent(entity, this))) {
            return null;
        }
        m_9236_().m_7967_(entity);
        return entity;
    }

    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
        }
    }

    // Adds (or with a negative amount removes) points, moving through levels as they fill up.
    public void m_6756_(int points) {
        // Works in whole points, rounding the stored progress first, whereas vanilla keeps a float
        // fraction. For example, at level 0 (7 points needed) with progress 0.5, round(3.5) is 4,
        // and giving 10 points makes 14. That fills level 0, leaving level 1 with 7 of 9 points,
        // so the progress becomes 7/9.
        int inLevel = Math.round(f_36080_ * xpNeeded(f_36078_)) + points;
        while (inLevel >= xpNeeded(f_36078_)) {
            inLevel -= xpNeeded(f_36078_);
            f_36078_++;
        }
        while (inLevel < 0 && f_36078_ > 0) {
            f_36078_--;
            inLevel += xpNeeded(f_36078_);
        }
        f_36080_ = Math.max(0, inLevel) / (float) xpNeeded(f_36078_);
    }

    private static int xpNeeded(int level) {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    public int m_7281_(Collection<? extends Recipe<?>> recipes) {
        int added = 0;
        for (Recipe<?> recipe : recipes) {
            if (knownRecipes.add(recipe)) {
                added++;
            }
        }
        return added;
    }

    public void m_6915_() {
        f_36096_ = f_36095_;
    }

    public void m_213846_(Component message) {
        receivedMessages.add(message);
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    // Stand-in-internal: the player's name and learned recipes.
    public String getPlainName() {
        return name;
    }

    public Set<Recipe<?>> knownRecipes() {
        return knownRecipes;
    }
}
