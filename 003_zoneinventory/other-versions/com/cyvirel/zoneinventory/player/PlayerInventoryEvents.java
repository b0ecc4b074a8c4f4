/*
 * Runs the server side of a grid-backpack inventory, with custom hunger and thirst, entirely
 * through static Forge event handlers. On each player tick's END phase it applies passive
 * regeneration and drains hunger and thirst, which are kept as floats in persistent-data tags. It
 * then reconciles the PlayerInventoryData capability: stacks found in vanilla inventory lists or
 * on the cursor are moved into the backpack grid, and the client is resynced when anything
 * changed. Custom hunger is the value that matters, and the vanilla food level is only a buffer
 * derived from it; eating, drinking, block breaking and attacking feed the same drain and restore
 * paths. Right-clicks on workstations, containers and merchants are cancelled and replaced by
 * packets that open the mod's own screens, with containers sent as a grid snapshot whose entry ids
 * encode slot indices. Pickups, deaths, respawns and cloning move items between the world and the
 * capability data.
 */
package com.cyvirel.zoneinventory.player;

import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.inventory.ItemGridSizeHelper;
import com.cyvirel.zoneinventory.network.BrewingStationHelper;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.OpenAnvilStationPacket;
import com.cyvirel.zoneinventory.network.OpenBeaconStationPacket;
import com.cyvirel.zoneinventory.network.OpenCartographyStationPacket;
import com.cyvirel.zoneinventory.network.OpenCraftingStationPacket;
import com.cyvirel.zoneinventory.network.OpenEnchantingStationPacket;
import com.cyvirel.zoneinventory.network.OpenExternalContainerPacket;
import com.cyvirel.zoneinventory.network.OpenFurnaceStationPacket;
import com.cyvirel.zoneinventory.network.OpenGrindstoneStationPacket;
import com.cyvirel.zoneinventory.network.OpenLoomStationPacket;
import com.cyvirel.zoneinventory.network.OpenMerchantTradePacket;
import com.cyvirel.zoneinventory.network.OpenSmithingStationPacket;
import com.cyvirel.zoneinventory.network.OpenStonecutterStationPacket;
import com.cyvirel.zoneinventory.network.RestoreStaminaPacket;
import com.cyvirel.zoneinventory.network.SyncHungerStatusPacket;
import com.cyvirel.zoneinventory.network.SyncPlayerInventoryPacket;
import com.cyvirel.zoneinventory.network.SyncSleepStatusPacket;
import com.cyvirel.zoneinventory.network.SyncThirstStatusPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Nameable;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SmokerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zoneinventory", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerInventoryEvents {

    /**
     * Key under which attachCapabilities adds the inventory provider to each Player entity.
     */
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("zoneinventory", "player_inventory");
    /**
     * Regeneration adds 0.025 health every 10 ticks, which is 0.05 per second at 20 ticks per
     * second, or one point every 400 ticks, and only while custom hunger is above zero.
     */
    private static final int PASSIVE_HEALTH_REGEN_INTERVAL_TICKS = 10;
    private static final float PASSIVE_HEALTH_REGEN_AMOUNT = 0.025F;
    /**
     * Counts consecutive ticks at zero hunger; removed as soon as hunger is positive again.
     */
    private static final String STARVATION_TICKS_TAG = "zoneinventory:starvation_ticks";
    /**
     * Fractional hunger drain carried across ticks and events; only whole points are ever taken
     * from HUNGER_TAG.
     */
    private static final String HUNGER_DRAIN_PROGRESS_TAG = "zoneinventory:hunger_drain_progress";
    /**
     * Custom hunger in the range 0 to MAX_HUNGER, kept in the player's persistent data rather than
     * in the vanilla food data.
     */
    private static final String HUNGER_TAG = "zoneinventory:hunger";
    private static final float MAX_HUNGER = 20.0F;
    /**
     * Lower bound for the vanilla food level that maintainVanillaFoodBuffer writes, however low
     * custom hunger falls.
     */
    private static final int VANILLA_SPRINT_FOOD_BUFFER = 7;
    /**
     * Starvation damage starts after 200 ticks at zero hunger, then repeats every 80 ticks at 1.0
     * each.
     */
    private static final int STARVATION_GRACE_TICKS = 200;
    private static final int STARVATION_DAMAGE_INTERVAL_TICKS = 80;
    private static final float STARVATION_DAMAGE_AMOUNT = 1.0F;
    /**
     * Per-tick base drain rates, one chosen per tick. At the idle rate one hunger point lasts
     * about 6,667 ticks, at the sprinting rate 1,000 ticks. The block-break and attack amounts are
     * added once per event, not per tick.
     */
    private static final float HUNGER_DRAIN_SLEEPING = 0.00001F;
    private static final float HUNGER_DRAIN_IDLE = 0.00015F;
    private static final float HUNGER_DRAIN_WALKING = 0.00035F;
    private static final float HUNGER_DRAIN_SPRINTING = 0.00100F;
    private static final float HUNGER_DRAIN_BLOCK_BREAK = 0.00600F;
    private static final float HUNGER_DRAIN_ATTACK = 0.01000F;
    /**
     * Extra per-tick drain for each step of the effect found by getHungerEffectDrain, counting
     * from one.
     */
    private static final float HUNGER_EFFECT_DRAIN_PER_LEVEL = 0.00600F;
    /**
     * Thirst in the range 0 to MAX_THIRST, created full on first read.
     */
    private static final String THIRST_TAG = "zoneinventory:thirst";
    private static final String DEHYDRATION_TICKS_TAG = "zoneinventory:dehydration_ticks";
    private static final float MAX_THIRST = 100.0F;
    /**
     * From full, 100 / 0.006 gives about 16,667 ticks before thirst reaches zero.
     */
    private static final float THIRST_DRAIN_PER_TICK = 0.006F;
    /**
     * A drink sets thirst to this value outright, so any drink fills thirst completely.
     */
    private static final float DRINK_THIRST_RESTORE = 100.0F;
    private static final float DRINK_STAMINA_RESTORE = 50.0F;
    /**
     * Dehydration has no grace period: 2.0 damage every 100 ticks spent at zero thirst.
     */
    private static final int DEHYDRATION_DAMAGE_INTERVAL_TICKS = 100;
    private static final float DEHYDRATION_DAMAGE_AMOUNT = 2.0F;
    /**
     * Grid footprint passed to addStack for the starter backpack.
     */
    private static final int STARTER_BACKPACK_WIDTH = 1;
    private static final int STARTER_BACKPACK_HEIGHT = 1;

    /**
     * Villagers get a translatable component built from the key prefix plus a value read through
     * their villager data; any other merchant falls back to the component from its m_6095_ call.
     */
    public static Component getMerchantProfessionName(AbstractVillager merchant) {
        if (merchant instanceof Villager villager) {
            return Component.m_237115_("entity.minecraft.villager." + villager.m_7141_().m_35571_().f_35600_());
        }
        return merchant.m_6095_().m_20676_();
    }

    /**
     * Static handlers only; the class is never instantiated.
     */
    private PlayerInventoryEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // At START, server players have the vanilla food buffers zeroed before vanilla's own food
        // handling runs during the tick. Client players at START fall through and are dropped by
        // the phase check below.
        if (event.player instanceof ServerPlayer serverPlayer && event.phase == TickEvent.Phase.START) {
            clearVanillaFoodBuffers(serverPlayer);
            return;
        }

        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (event.player instanceof ServerPlayer serverPlayer) {
            // Natural regeneration is forced off on every END tick before custom regen runs, so
            // vanilla food-based healing does not run alongside tickPassiveHealthRegen.
            disableVanillaNaturalRegeneration(serverPlayer);
            tickPassiveHealthRegen(serverPlayer);
            tickZoneHunger(serverPlayer);
            tickThirst(serverPlayer);
            // Quick-use activity is sampled before and after QuickUseTracker.tick. If it was
            // active on either side, reconciliation below is skipped, so it never runs in a tick
            // where quick use started, ran or ended.
            boolean quickUseWasActive = QuickUseTracker.isActive(serverPlayer);
            QuickUseTracker.tick(serverPlayer);
            boolean quickUseIsActive = QuickUseTracker.isActive(serverPlayer);
            // Status packets go out once every 20 ticks of the player's tick counter: a statistic
            // value read from the player's stats, then hunger and thirst.
            if (serverPlayer.f_19797_ % 20 == 0) {
                ModNetwork.sendToPlayer(new SyncSleepStatusPacket(
                        serverPlayer.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12992_))
                ), serverPlayer);
                syncHungerToClient(serverPlayer);
                syncThirstToClient(serverPlayer);
            }
            serverPlayer.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                if (quickUseWasActive || quickUseIsActive) {
                    return;
                }
                // Reconciliation is also skipped while the stack returned by m_21211_ is a
                // quick-use proxy.
                if (ZoneHeldItemBridge.isQuickUseProxy(serverPlayer.m_21211_())) {
                    return;
                }
                // Each step is written as step() || changed so that every step runs even after an
                // earlier one reported a change. apply always runs after them, and a full sync is
                // sent only when something changed.
                boolean changed = ZoneHeldItemBridge.syncProxyChanges(serverPlayer, data);
                changed = moveVanillaMainInventoryToBackpack(serverPlayer, data) || changed;
                changed = data.compactBackpackStacks() || changed;
                ZoneHeldItemBridge.apply(serverPlayer, data);
                if (changed) {
                    syncToClient(serverPlayer);
                }
            });
        }
    }

    private static void tickPassiveHealthRegen(ServerPlayer player) {
        // Regen is skipped when any of the player-state guards fails, when hunger is zero, or once
        // the first health value reaches the second. getHunger may create the hunger tag here on a
        // player's first tick.
        if (!player.m_6084_()
                || player.m_5833_()
                || getHunger(player) <= 0.0F
                || player.m_21223_() >= player.m_21233_()) {
            return;
        }
        // Uses the same tick counter as the 20-tick sync, so regen lands on ticks that are
        // multiples of 10.
        if (player.f_19797_ % PASSIVE_HEALTH_REGEN_INTERVAL_TICKS == 0) {
            player.m_5634_(PASSIVE_HEALTH_REGEN_AMOUNT);
        }
    }

    private static void tickZoneHunger(ServerPlayer player) {
        // Both drain paths share these guards, so players excluded by the m_7500_ or m_5833_
        // checks neither lose hunger nor take starvation damage.
        if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) {
            return;
        }
        // Zeroing the buffers and then rewriting the vanilla food level every tick undoes any
        // change vanilla made to them since the previous tick.
        clearVanillaFoodBuffers(player);
        maintainVanillaFoodBuffer(player);

        // One base rate per tick: the m_5803_ check wins; otherwise movement above the threshold
        // picks sprint or walk by m_20142_; otherwise the idle rate applies.
        float drain = HUNGER_DRAIN_IDLE;
        if (player.m_5803_()) {
            drain = HUNGER_DRAIN_SLEEPING;
        } else {
            double horizontalSpeedSqr = player.m_20184_().f_82479_ * player.m_20184_().f_82479_
                    + player.m_20184_().f_82481_ * player.m_20184_().f_82481_;
            // 0.0004 is 0.02 squared, so the check means moving faster than 0.02 per tick on the
            // two summed velocity components, without taking a square root.
            boolean moving = horizontalSpeedSqr > 0.0004;
            if (moving) {
                drain = player.m_20142_() ? HUNGER_DRAIN_SPRINTING : HUNGER_DRAIN_WALKING;
            }
        }

        // Effect drain adds to the base rate. With the effect's value at 0, an idle player drains
        // 0.00015 + 0.006 = 0.00615 per tick, about one point every 163 ticks.
        drain += getHungerEffectDrain(player);
        addCustomHungerDrain(player, drain);
        // Runs after the drain so that a point lost on this tick already counts toward starvation.
        tickStarvationDamage(player);
    }

    private static float getHungerEffectDrain(ServerPlayer player) {
        // Returns 0 when the effect is absent. Otherwise it returns 0.006 times the instance's
        // value plus one, so values 0 and 1 give 0.006 and 0.012.
        MobEffectInstance hunger = player.m_21124_(MobEffects.f_19612_);
        if (hunger == null) {
            return 0.0F;
        }
        return HUNGER_EFFECT_DRAIN_PER_LEVEL * (hunger.m_19564_() + 1);
    }

    /**
     * Sets two values of the vanilla food data to zero. It is called at START and again inside
     * tickZoneHunger.
     */
    private static void clearVanillaFoodBuffers(ServerPlayer player) {
        player.m_36324_().m_38717_(0.0F);
        player.m_36324_().m_150378_(0.0F);
    }

    private static void maintainVanillaFoodBuffer(ServerPlayer player) {
        // The result is ceil of hunger, capped at 19 and floored at 7. Hunger 20 gives 19, 12.2
        // gives 13, and 3.0 or 0 give 7. Vanilla therefore stays below its maximum of 20, where it
        // would refuse ordinary food, and above 6, the level at or below which vanilla forbids
        // sprinting.
        int desiredFoodLevel = Math.max(
                VANILLA_SPRINT_FOOD_BUFFER,
                Math.min(19, (int) Math.ceil(getHunger(player)))
        );
        // Writes only on a difference, so a steady hunger value causes no write.
        if (player.m_36324_().m_38702_() != desiredFoodLevel) {
            player.m_36324_().m_38705_(desiredFoodLevel);
        }
    }

    private static float getHunger(ServerPlayer player) {
        CompoundTag persistentData = player.getPersistentData();
        // The first read creates HUNGER_TAG from the vanilla food level clamped to 0..20, so a
        // player with no tag starts from their vanilla value instead of zero.
        if (!persistentData.m_128441_(HUNGER_TAG)) {
            setHunger(player, Math.max(0.0F, Math.min(MAX_HUNGER, player.m_36324_().m_38702_())));
        }
        return persistentData.m_128457_(HUNGER_TAG);
    }

    private static void setHunger(ServerPlayer player, float hunger) {
        // Every hunger write clamps, so food that would overshoot simply fills to 20 and drain
        // never goes below 0.
        player.getPersistentData().m_128350_(HUNGER_TAG, Math.max(0.0F, Math.min(MAX_HUNGER, hunger)));
    }

    private static void addCustomHungerDrain(ServerPlayer player, float amount) {
        // Zero or negative amounts, and drain while hunger is already empty, leave the progress
        // tag untouched, so progress does not pile up during starvation.
        if (amount <= 0.0F || getHunger(player) <= 0.0F) {
            return;
        }

        CompoundTag persistentData = player.getPersistentData();
        // Example: stored progress 0.998 plus an attack's 0.01 gives 1.008. One point is removed,
        // the vanilla level is re-derived, and 0.008 is saved for later.
        float progress = persistentData.m_128457_(HUNGER_DRAIN_PROGRESS_TAG) + amount;
        int foodToRemove = (int) progress;
        if (foodToRemove > 0) {
            setHunger(player, getHunger(player) - foodToRemove);
            maintainVanillaFoodBuffer(player);
            progress -= foodToRemove;
        }
        persistentData.m_128350_(HUNGER_DRAIN_PROGRESS_TAG, progress);
    }

    private static void disableVanillaNaturalRegeneration(ServerPlayer player) {
        // The rule read into naturalRegeneration belongs to the rule set of the player's level, so
        // switching it to false affects every player there, not only this one; it is written only
        // when found true.
        var naturalRegeneration = player.m_284548_().m_46469_().m_46170_(GameRules.f_46139_);
        if (!naturalRegeneration.m_46223_()) {
            return;
        }
        naturalRegeneration.m_46246_(false, player.m_20194_());
    }

    private static void tickStarvationDamage(ServerPlayer player) {
        CompoundTag persistentData = player.getPersistentData();
        // Any positive hunger clears the counter, so even a little food restarts the full 200-tick
        // grace period.
        if (getHunger(player) > 0.0F) {
            persistentData.m_128473_(STARVATION_TICKS_TAG);
            return;
        }

        int starvationTicks = persistentData.m_128451_(STARVATION_TICKS_TAG) + 1;
        persistentData.m_128405_(STARVATION_TICKS_TAG, starvationTicks);

        if (starvationTicks < STARVATION_GRACE_TICKS) {
            return;
        }
        // With a grace of 200 and an interval of 80, damage of 1.0 lands on starvation ticks 200,
        // 280, 360 and so on.
        if ((starvationTicks - STARVATION_GRACE_TICKS) % STARVATION_DAMAGE_INTERVAL_TICKS == 0) {
            player.m_6469_(player.m_269291_().m_269064_(), STARVATION_DAMAGE_AMOUNT);
        }
    }

    @SubscribeEvent
    public static void onPlayerBreakBlock(BlockEvent.BreakEvent event) {
        // Each block break by a player outside the m_7500_ and m_5833_ checks adds 0.006 to the
        // drain progress at once, independent of the per-tick rate.
        if (event.getPlayer() instanceof ServerPlayer player && !player.m_7500_() && !player.m_5833_()) {
            addCustomHungerDrain(player, HUNGER_DRAIN_BLOCK_BREAK);
        }
    }

    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        // Each attack adds 0.01 under the same player checks as block breaking.
        if (event.getEntity() instanceof ServerPlayer player && !player.m_7500_() && !player.m_5833_()) {
            addCustomHungerDrain(player, HUNGER_DRAIN_ATTACK);
        }
    }

    @SubscribeEvent
    public static void finishQuickUse(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack usedStack = event.getItem();
        // Consumption effects apply to every finished use by a server player, proxy or not, before
        // the proxy check below.
        applyConsumedItemEffects(player, usedStack, event.getResultStack());
        if (!ZoneHeldItemBridge.isQuickUseProxy(usedStack)) {
            return;
        }
        // When the tracker completes the use itself, the event's result is emptied and the
        // backpack is not touched here.
        if (QuickUseTracker.finishNow(player, event.getResultStack())) {
            event.setResultStack(ItemStack.f_41583_);
            return;
        }

        ZoneHeldItemBridge.getQuickUseItemId(usedStack).ifPresent(itemId ->
                player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                    // The proxy stands for a backpack item, so one unit of the id it references is
                    // removed from the backpack grid.
                    int removed = data.getBackpack().consumeItem(itemId, 1);
                    // Nothing removed means the referenced item no longer exists, so quick-slot
                    // references to it are cleared and the client is resynced.
                    if (removed <= 0) {
                        data.clearQuickSlotReferences(itemId);
                        syncToClient(player);
                        return;
                    }

                    // When the last unit has been used, references are cleared so the quick slot
                    // does not point at a missing entry.
                    if (data.getBackpack().findItem(itemId).isEmpty()) {
                        data.clearQuickSlotReferences(itemId);
                    }

                    ItemStack resultStack = event.getResultStack();
                    // A leftover result that is a real item and not a proxy goes into the
                    // backpack, and the event's result is emptied so no vanilla slot receives it.
                    if (!resultStack.m_41619_() && !ZoneHeldItemBridge.isQuickUseProxy(resultStack)) {
                        data.getBackpack().addStack(resultStack, 1, 1);
                        event.setResultStack(ItemStack.f_41583_);
                    }
                    syncToClient(player);
                }));
    }

    public static void applyConsumedItemEffects(ServerPlayer player, ItemStack usedStack) {
        // Entry point for callers outside the finish event. It passes an empty result stack, so
        // isDrinkResult never matches and isDrink alone decides the thirst restore.
        applyConsumedItemEffects(player, usedStack, ItemStack.f_41583_);
    }

    private static void applyConsumedItemEffects(ServerPlayer player, ItemStack usedStack, ItemStack resultStack) {
        // The three effects run independently, so an item that is both food and a drink triggers
        // all three.
        healFromConsumedFood(player, usedStack);
        restoreHungerFromConsumedFood(player, usedStack);
        restoreThirstFromDrink(player, usedStack, resultStack);
    }

    private static void healFromConsumedFood(ServerPlayer player, ItemStack usedStack) {
        if (usedStack.m_41619_() || !player.m_6084_() || player.m_21223_() >= player.m_21233_()) {
            return;
        }
        FoodProperties foodProperties = usedStack.getFoodProperties(player);
        // Both food handlers read the same m_38744_ value from the food properties: here it
        // becomes healing, and in the next method it becomes hunger.
        if (foodProperties == null || foodProperties.m_38744_() <= 0) {
            return;
        }
        player.m_5634_(foodProperties.m_38744_());
    }

    private static void restoreHungerFromConsumedFood(ServerPlayer player, ItemStack usedStack) {
        if (usedStack.m_41619_() || !player.m_6084_()) {
            return;
        }
        FoodProperties foodProperties = usedStack.getFoodProperties(player);
        if (foodProperties == null || foodProperties.m_38744_() <= 0) {
            return;
        }
        // Example: hunger 15.5 plus a value of 6 gives 21.5, clamped to 20, and the vanilla level
        // then becomes 19.
        setHunger(player, getHunger(player) + foodProperties.m_38744_());
        maintainVanillaFoodBuffer(player);
        // Synced at once instead of waiting for the 20-tick status sync.
        syncHungerToClient(player);
    }

    private static void tickThirst(ServerPlayer player) {
        if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) {
            return;
        }
        // The drain is clamped at 0 by setThirst; re-reading after the write decides whether
        // dehydration counting applies on this tick.
        setThirst(player, getThirst(player) - THIRST_DRAIN_PER_TICK);
        if (getThirst(player) > 0.0F) {
            // Any thirst above zero clears the dehydration counter.
            player.getPersistentData().m_128473_(DEHYDRATION_TICKS_TAG);
            return;
        }

        int dehydrationTicks = player.getPersistentData().m_128451_(DEHYDRATION_TICKS_TAG) + 1;
        player.getPersistentData().m_128405_(DEHYDRATION_TICKS_TAG, dehydrationTicks);
        // Unlike starvation there is no grace period: 2.0 damage lands on dehydration ticks 100,
        // 200, 300 and so on.
        if (dehydrationTicks % DEHYDRATION_DAMAGE_INTERVAL_TICKS != 0) {
            return;
        }
        player.m_6469_(player.m_269291_().m_269483_(), DEHYDRATION_DAMAGE_AMOUNT);
    }

    private static void restoreThirstFromDrink(ServerPlayer player, ItemStack usedStack, ItemStack resultStack) {
        // Either test qualifies: isDrink on the used stack alone, or a matching used-to-result
        // pair from isDrinkResult.
        if (!isDrink(usedStack) && !isDrinkResult(usedStack, resultStack)) {
            return;
        }
        // Thirst is set to full rather than increased, the dehydration counter is cleared, the
        // effect passed to m_21195_ is removed, and the client is resynced right away.
        setThirst(player, DRINK_THIRST_RESTORE);
        player.getPersistentData().m_128473_(DEHYDRATION_TICKS_TAG);
        player.m_21195_(MobEffects.f_19604_);
        syncThirstToClient(player);
        restoreStaminaFromDrink(player);
    }

    private static void restoreStaminaFromDrink(ServerPlayer player) {
        // The stamina restore of 50 is sent as a packet, with no server-side value changed here.
        ModNetwork.sendToPlayer(new RestoreStaminaPacket(DRINK_STAMINA_RESTORE), player);
    }

    private static boolean isDrink(ItemStack stack) {
        // A stack counts as a drink when it is non-null, non-empty, not a ThrowablePotionItem, not
        // either of the two excluded items, and either has the DRINK use animation or is one of
        // three listed items.
        return stack != null
                && !stack.m_41619_()
                && !(stack.m_41720_() instanceof ThrowablePotionItem)
                && !stack.m_150930_(Items.f_42736_)
                && !stack.m_150930_(Items.f_42739_)
                && (stack.m_41780_() == UseAnim.DRINK
                || stack.m_150930_(Items.f_42589_)
                || stack.m_150930_(Items.f_42787_)
                || stack.m_150930_(Items.f_42455_));
    }

    private static boolean isDrinkResult(ItemStack usedStack, ItemStack resultStack) {
        // Matches only two specific used-to-result item pairs; both stacks must be non-null and
        // non-empty.
        return usedStack != null
                && !usedStack.m_41619_()
                && resultStack != null
                && !resultStack.m_41619_()
                && ((usedStack.m_150930_(Items.f_42589_) && resultStack.m_150930_(Items.f_42590_))
                || (usedStack.m_150930_(Items.f_42455_) && resultStack.m_150930_(Items.f_42446_)));
    }

    private static float getThirst(ServerPlayer player) {
        CompoundTag persistentData = player.getPersistentData();
        // A missing tag is created at MAX_THIRST, so thirst starts full for any player seen for
        // the first time.
        if (!persistentData.m_128441_(THIRST_TAG)) {
            persistentData.m_128350_(THIRST_TAG, MAX_THIRST);
        }
        return persistentData.m_128457_(THIRST_TAG);
    }

    private static void setThirst(ServerPlayer player, float thirst) {
        // Every write clamps to 0..MAX_THIRST.
        player.getPersistentData().m_128350_(THIRST_TAG, Math.max(0.0F, Math.min(MAX_THIRST, thirst)));
    }

    private static void syncThirstToClient(ServerPlayer player) {
        // getThirst may create the tag here if it does not exist yet.
        ModNetwork.sendToPlayer(new SyncThirstStatusPacket(getThirst(player)), player);
    }

    private static void syncHungerToClient(ServerPlayer player) {
        ModNetwork.sendToPlayer(new SyncHungerStatusPacket(getHunger(player)), player);
    }

    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only Player entities get the inventory capability. The listener added below invalidates
        // the provider when the entity's capabilities are invalidated.
        if (!(event.getObject() instanceof Player)) {
            return;
        }

        PlayerInventoryProvider provider = new PlayerInventoryProvider();
        event.addCapability(ID, provider);
        event.addListener(provider::invalidate);
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // keepInventory is read from the game rules of the new player's level.
        boolean keepInventory = event.getEntity().m_9236_().m_46469_().m_46207_(GameRules.f_46133_);
        // The original's capabilities are revived so they can be read after death, and invalidated
        // again once copying is done.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(oldData ->
                event.getEntity().getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(newData -> {
                    // A death without keepInventory copies only the death-persistent part, which
                    // dropZoneInventoryOnDeath has already pruned with retainDeathPersistentItems.
                    // Every other clone copies everything.
                    if (event.isWasDeath() && !keepInventory) {
                        newData.copyDeathPersistentFrom(oldData);
                    } else {
                        newData.copyFrom(oldData);
                    }
                }));
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Starter items are granted before the first sync, so the client's first snapshot
            // already contains them.
            grantStarterItemsIfNeeded(serverPlayer);
            syncToClient(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void playerRespawned(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // The new player entity after respawn gets a fresh full snapshot.
            syncToClient(serverPlayer);
        }
    }

    @SubscribeEvent
    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Dimension changes resend the snapshot as well.
            syncToClient(serverPlayer);
        }
    }

    public static void syncToClient(ServerPlayer player) {
        // Compacts stacks and reapplies the held-item proxy before serializing, so the packet
        // reflects the state the server just settled on. syncDataToClient does the same without
        // the apply call.
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            data.compactBackpackStacks();
            ZoneHeldItemBridge.apply(player, data);
            ModNetwork.sendToPlayer(new SyncPlayerInventoryPacket(serializeForClient(player, data)), player);
        });
    }

    private static void grantStarterItemsIfNeeded(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            // The backpack flag is set whether or not a backpack was added here, so a player who
            // already has one in the grid or the BACKPACK slot never receives a second.
            if (!data.isStarterBackpackGranted()) {
                if (!hasSimpleBackpack(data)) {
                    ItemStack backpack = new ItemStack(ExampleMod.SIMPLE_BACKPACK.get());
                    data.getBackpack().addStack(backpack, STARTER_BACKPACK_WIDTH, STARTER_BACKPACK_HEIGHT, 1);
                }
                data.setStarterBackpackGranted(true);
            }

            if (!data.isStarterSpyglassGranted()) {
                // An occupied BINOCULARS slot is moved into the backpack first. If addStack
                // reports fewer than the full count, the lambda returns with the spyglass flag
                // still unset, so the grant is tried again at the next login.
                ItemStack currentBinoculars = data.getEquipmentStack(EquipmentSlotType.BINOCULARS).orElse(ItemStack.f_41583_);
                if (!currentBinoculars.m_41619_()) {
                    int moved = data.getBackpack().addStack(currentBinoculars, currentBinoculars.m_41613_(), 1, 1);
                    if (moved != currentBinoculars.m_41613_()) {
                        return;
                    }
                }
                // The spyglass goes straight into the equipment slot, and the flag is set only
                // after it is placed.
                data.setEquipmentStack(EquipmentSlotType.BINOCULARS, StarterSpyglassHelper.create());
                data.setStarterSpyglassGranted(true);
            }
        });
    }

    private static boolean hasSimpleBackpack(PlayerInventoryData data) {
        // Checks the backpack grid first, then the BACKPACK equipment slot; an empty slot counts
        // as no backpack.
        boolean inBackpack = data.getBackpack().getItems().stream()
                .anyMatch(entry -> entry.getStack().m_150930_(ExampleMod.SIMPLE_BACKPACK.get()));
        if (inBackpack) {
            return true;
        }

        return data.getEquipmentStack(EquipmentSlotType.BACKPACK)
                .map(stack -> stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get()))
                .orElse(false);
    }

    public static void syncDataToClient(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            // Compacts before serializing but leaves the held-item proxy as it is.
            data.compactBackpackStacks();
            ModNetwork.sendToPlayer(new SyncPlayerInventoryPacket(serializeForClient(player, data)), player);
        });
    }

    private static CompoundTag serializeForClient(ServerPlayer player, PlayerInventoryData data) {
        CompoundTag tag = data.serializeNBT();
        // The Equipment compound is taken from the serialized data, gets the GRENADES stack
        // written under its enum name (replacing any entry there), receives the Curios slots, and
        // is then stored back under the same key.
        CompoundTag equipmentTag = tag.m_128469_("Equipment");
        data.getEquipmentStack(EquipmentSlotType.GRENADES).ifPresent(stack -> {
            CompoundTag stackTag = new CompoundTag();
            stack.m_41739_(stackTag);
            equipmentTag.m_128365_(EquipmentSlotType.GRENADES.name(), stackTag);
        });
        CuriosEquipmentBridge.copyCuriosSlotsToEquipmentTag(player, equipmentTag);
        tag.m_128365_("Equipment", equipmentTag);
        return tag;
    }

    @SubscribeEvent
    public static void pickupItem(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemEntity itemEntity = event.getItem();
        ItemStack groundStack = itemEntity.m_32055_();
        // An empty ground stack is cancelled with nothing taken.
        if (groundStack.m_41619_()) {
            event.setCanceled(true);
            return;
        }

        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            // addStack returns how many items it took. When it takes none, the entity stays
            // unchanged, but the event is still cancelled below, so vanilla never picks the item
            // up into its own lists.
            int added = data.getBackpack().addStack(groundStack, 1, 1);
            if (added <= 0) {
                return;
            }
            data.compactBackpackStacks();
            player.m_7938_(itemEntity, added);
            // Pitch is ((a - b) * 0.7 + 1) * 2, with a and b random floats in [0, 1), so it ranges
            // from about 0.6 to 3.4, at volume 0.2.
            player.m_6330_(
                    SoundEvents.f_12019_,
                    SoundSource.PLAYERS,
                    0.2F,
                    ((player.m_217043_().m_188501_() - player.m_217043_().m_188501_()) * 0.7F + 1.0F) * 2.0F
            );
            // The ground stack shrinks by the amount taken. A partial pickup leaves the rest on
            // the ground, and an emptied entity is removed.
            groundStack.m_41774_(added);
            if (groundStack.m_41619_()) {
                itemEntity.m_146870_();
            }
            syncToClient(player);
        });
        // Cancelled for every server-player pickup, so all items reach the player only through the
        // backpack path above.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void dropZoneInventoryOnDeath(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // With keepInventory set nothing is dropped here, and clonePlayer then copies the whole
        // data.
        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }

        // Proxy stacks are removed from the vanilla drops first. Backpack and equipment entries
        // are then added, and retainDeathPersistentItems prunes the data before clonePlayer copies
        // its persistent part.
        removeProxyDrops(event);
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            dropBackpackEntries(event, player, data);
            dropEquipmentEntries(event, player, data);
            data.retainDeathPersistentItems();
        });
    }

    @SubscribeEvent
    public static void openMerchantTradePanel(PlayerInteractEvent.EntityInteract event) {
        // Only the main-hand interaction is handled, so one click does not open the panel twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getTarget() instanceof AbstractVillager merchant)) {
            return;
        }
        // While quick use is active the interaction is cancelled with FAIL.
        if (QuickUseTracker.isActive(player)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }
        // Merchants that fail any of the three checks, including an empty list from m_6616_, are
        // left to vanilla handling.
        if (!merchant.m_6084_() || merchant.m_6162_() || merchant.m_6616_().isEmpty()) {
            return;
        }

        // The event is cancelled with SUCCESS and m_7189_ is called with the player. The packet
        // carries the entity id, a villager-only int (0 for other merchants), the name, and the
        // same list from m_6616_.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        merchant.m_7189_(player);
        ModNetwork.sendToPlayer(new OpenMerchantTradePacket(
                merchant.m_19879_(),
                merchant instanceof Villager villager
                        ? villager.m_7141_().m_35576_()
                        : 0,
                getMerchantProfessionName(merchant),
                merchant.m_6616_()
        ), player);
    }

    @SubscribeEvent
    public static void openExternalContainer(PlayerInteractEvent.RightClickBlock event) {
        // Only the main hand is handled, as with merchants.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Quick use blocks every block interaction handled here with FAIL.
        if (QuickUseTracker.isActive(player)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }
        // When the player-state check on the next line holds and either hand holds an item, the
        // click is left to vanilla.
        boolean hasHeldItem = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (player.m_36341_() && hasHeldItem) {
            return;
        }

        // Branches are tried in a fixed order: the beacon block entity, then block checks (six by
        // block identity, anvil and crafting table by class), then furnace-type block entities,
        // brewing stands, and finally any Container. Each match cancels with SUCCESS, calls
        // playStationInteractionEffect and sends its own open packet.
        if (event.getLevel().m_7702_(event.getPos()) instanceof BeaconBlockEntity beacon) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            openBeaconStation(player, event.getPos(), beacon);
            return;
        }

        if (event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50625_)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            ModNetwork.sendToPlayer(new OpenSmithingStationPacket(event.getPos()), player);
            return;
        }

        if (event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50201_)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            ModNetwork.sendToPlayer(new OpenEnchantingStationPacket(event.getPos()), player);
            return;
        }

        if (event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof AnvilBlock) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            ModNetwork.sendToPlayer(new OpenAnvilStationPacket(event.getPos()), player);
            return;
        }

        if (event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50623_)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            ModNetwork.sendToPlayer(new OpenGrindstoneStationPacket(event.getPos()), player);
            return;
        }

        if (event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50679_)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            // The stonecutter packet is the only station packet sent without a position.
            ModNetwork.sendToPlayer(new OpenStonecutterStationPacket(), player);
            return;
        }

        if (event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50617_)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            ModNetwork.sendToPlayer(new OpenLoomStationPacket(event.getPos()), player);
            return;
        }

        if (event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50621_)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            ModNetwork.sendToPlayer(new OpenCartographyStationPacket(event.getPos()), player);
            return;
        }

        if (event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof CraftingTableBlock) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            // The crafting packet is sent with true rather than a position.
            ModNetwork.sendToPlayer(new OpenCraftingStationPacket(true), player);
            return;
        }

        // The block entity is looked up once and reused for the remaining branches.
        BlockEntity blockEntity = event.getLevel().m_7702_(event.getPos());
        if (blockEntity instanceof AbstractFurnaceBlockEntity furnace) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // Furnaces are the only branch that passes a sound, chosen by furnace subclass.
            playStationInteractionEffect(player, event.getPos(), getFurnaceInteractionSound(furnace));
            openFurnaceStation(player, event.getPos(), furnace);
            return;
        }

        if (blockEntity instanceof BrewingStandBlockEntity brewingStand) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            // Brewing stands are handed off entirely to BrewingStationHelper.openAndRefillFuel.
            BrewingStationHelper.openAndRefillFuel(player, event.getPos(), brewingStand);
            return;
        }

        // Block entities that are not a Container fall through to vanilla without the event being
        // cancelled.
        if (!(blockEntity instanceof Container container)) {
            return;
        }
        // Both checks must pass before anything opens: m_6542_ on the container and, for a
        // BaseContainerBlockEntity, m_7525_. A failure leaves the event to vanilla.
        if (!container.m_6542_(player)
                || (container instanceof BaseContainerBlockEntity lockable && !lockable.m_7525_(player))) {
            return;
        }

        // A double chest is snapshotted as one container, so the slot count in the packet and the
        // slot indices encoded in entry ids cover both halves in the order getWholeContainer
        // gives.
        Container wholeContainer = getWholeContainer(player, event.getPos(), container);
        GridInventory externalInventory = createContainerSnapshot(wholeContainer);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        playStationInteractionEffect(player, event.getPos(), null);
        // The open state set here, such as a barrel's property, stays until
        // stopExternalContainerOpenEffect runs for the same position.
        startExternalContainerOpenEffect(player, event.getPos(), blockEntity);
        ModNetwork.sendToPlayer(new OpenExternalContainerPacket(
                externalInventory.serializeNBT(),
                ExternalContainerType.CRATE,
                event.getPos(),
                wholeContainer.m_6643_(),
                getExternalContainerDisplayName(player, event.getPos(), container)
        ), player);
    }

    /**
     * One half of a double chest stands for the whole chest, as the chest's own menu does: the
     * RIGHT half's slots come first, then the LEFT half's. Any other container is itself.
     */
    public static Container getWholeContainer(ServerPlayer player, BlockPos pos, Container container) {
        BlockState blockState = player.m_9236_().m_8055_(pos);
        if (blockState.m_60734_() instanceof ChestBlock chestBlock) {
            // The chest helper is called with true as its last argument; a null result falls back
            // to the clicked container.
            Container whole = ChestBlock.m_51511_(chestBlock, blockState, player.m_9236_(), pos, true);
            return whole != null ? whole : container;
        }
        return container;
    }

    public static Component getExternalContainerDisplayName(ServerPlayer player, BlockPos pos, Container container) {
        // The name is resolved in this order: a Nameable block entity whose m_8077_ is true, the
        // double-chest key for a non-SINGLE chest, any Nameable's name, then the block's name. If
        // the position is not loaded or has no block entity, the container's own name is used if
        // it is Nameable, otherwise the CRATE display key.
        if (player.m_9236_().m_46749_(pos)) {
            BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
            if (blockEntity instanceof Nameable nameable && nameable.m_8077_()) {
                return nameable.m_5446_();
            }
            if (blockEntity != null) {
                BlockState blockState = blockEntity.m_58900_();
                if (blockEntity instanceof ChestBlockEntity
                        && blockState.m_61138_(ChestBlock.f_51479_)
                        && blockState.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
                    return Component.m_237115_("container.chestDouble");
                }
                if (blockEntity instanceof Nameable nameable) {
                    return nameable.m_5446_();
                }
                return blockEntity.m_58900_().m_60734_().m_49954_();
            }
        }
        if (container instanceof Nameable nameable) {
            return nameable.m_5446_();
        }
        return Component.m_237115_(ExternalContainerType.CRATE.getDisplayNameKey());
    }

    private static void startExternalContainerOpenEffect(ServerPlayer player, BlockPos pos, BlockEntity blockEntity) {
        // Chests and barrels use vanilla-style effects. Any other block entity gets a reflective
        // startOpen(Player) call, then m_6596_, then a block update with its unchanged state and
        // flag 3 so clients receive it.
        if (playVanillaContainerEffect(player, pos, blockEntity, true)) {
            return;
        }
        invokeContainerOpenMethod(blockEntity, "startOpen", player);
        blockEntity.m_6596_();
        player.m_9236_().m_7260_(pos, blockEntity.m_58900_(), blockEntity.m_58900_(), 3);
    }

    public static void stopExternalContainerOpenEffect(ServerPlayer player, BlockPos pos) {
        // The closing counterpart returns early when the position is not loaded or holds no block
        // entity, then mirrors the open path with open=false and stopOpen.
        if (!player.m_9236_().m_46749_(pos)) {
            return;
        }
        BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
        if (blockEntity == null) {
            return;
        }
        if (playVanillaContainerEffect(player, pos, blockEntity, false)) {
            return;
        }
        invokeContainerOpenMethod(blockEntity, "stopOpen", player);
        blockEntity.m_6596_();
        player.m_9236_().m_7260_(pos, blockEntity.m_58900_(), blockEntity.m_58900_(), 3);
    }

    private static boolean playVanillaContainerEffect(ServerPlayer player, BlockPos pos, BlockEntity blockEntity, boolean open) {
        // Returns true when a vanilla-style effect was played, so the caller skips its reflective
        // fallback.
        if (blockEntity instanceof ChestBlockEntity) {
            playChestEffect(player, pos, open);
            return true;
        }
        if (blockEntity instanceof BarrelBlockEntity) {
            playBarrelEffect(player, pos, open);
            return true;
        }
        return false;
    }

    private static void playChestEffect(ServerPlayer player, BlockPos pos, boolean open) {
        BlockState state = player.m_9236_().m_8055_(pos);
        // Sends block event 1 to the chest's block, with 1 for open and 0 for closed.
        player.m_9236_().m_7696_(pos, state.m_60734_(), 1, open ? 1 : 0);

        // Only one half of a double chest plays the sound.
        if (!state.m_61138_(ChestBlock.f_51479_) || state.m_61143_(ChestBlock.f_51479_) == ChestType.LEFT) {
            return;
        }
        // The sound starts at the block centre. A RIGHT half shifts half a block along the
        // direction from ChestBlock.m_51584_, and a SINGLE chest stays centred. Volume is 0.5 and
        // pitch 0.9 to 1.0.
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + 0.5D;
        double z = pos.m_123343_() + 0.5D;
        if (state.m_61143_(ChestBlock.f_51479_) == ChestType.RIGHT) {
            Direction direction = ChestBlock.m_51584_(state);
            x += direction.m_122429_() * 0.5D;
            z += direction.m_122431_() * 0.5D;
        }
        player.m_9236_().m_6263_(null,
                x,
                y,
                z,
                open ? SoundEvents.f_11749_ : SoundEvents.f_11747_,
                SoundSource.BLOCKS,
                0.5F,
                player.m_9236_().f_46441_.m_188501_() * 0.1F + 0.9F);
    }

    private static void playBarrelEffect(ServerPlayer player, BlockPos pos, boolean open) {
        BlockState state = player.m_9236_().m_8055_(pos);
        // The open property is written only if the state has it, with flag 3. The sound plays half
        // a block from the centre along the f_49042_ direction; for example, a direction with y
        // step 1 gives y + 1.0.
        if (state.m_61138_(BarrelBlock.f_49043_)) {
            player.m_9236_().m_7731_(pos, state.m_61124_(BarrelBlock.f_49043_, open), 3);
        }
        Direction direction = state.m_61143_(BarrelBlock.f_49042_);
        player.m_9236_().m_6263_(null,
                pos.m_123341_() + 0.5D + direction.m_122429_() / 2.0D,
                pos.m_123342_() + 0.5D + direction.m_122430_() / 2.0D,
                pos.m_123343_() + 0.5D + direction.m_122431_() / 2.0D,
                open ? SoundEvents.f_11725_ : SoundEvents.f_11724_,
                SoundSource.BLOCKS,
                0.5F,
                player.m_9236_().f_46441_.m_188501_() * 0.1F + 0.9F);
    }

    private static void invokeContainerOpenMethod(BlockEntity blockEntity, String methodName, ServerPlayer player) {
        try {
            // getMethod finds only public methods taking exactly one Player, inherited ones
            // included. A missing method and an exception thrown by the method itself (wrapped in
            // InvocationTargetException, a ReflectiveOperationException) are both swallowed.
            blockEntity.getClass().getMethod(methodName, Player.class).invoke(blockEntity, player);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    private static void playStationInteractionEffect(ServerPlayer player, BlockPos pos, SoundEvent sound) {
        // m_6674_ is always called for the main hand. A sound plays at the block centre, volume
        // 0.8 and pitch 1.0, only when one is given.
        player.m_6674_(InteractionHand.MAIN_HAND);
        if (sound == null) {
            return;
        }
        player.m_9236_().m_6263_(
                null,
                pos.m_123341_() + 0.5D,
                pos.m_123342_() + 0.5D,
                pos.m_123343_() + 0.5D,
                sound,
                SoundSource.BLOCKS,
                0.8F,
                1.0F
        );
    }

    private static SoundEvent getFurnaceInteractionSound(AbstractFurnaceBlockEntity furnace) {
        // Blast furnace is checked before smoker; any other AbstractFurnaceBlockEntity gets the
        // default sound.
        if (furnace instanceof BlastFurnaceBlockEntity) {
            return SoundEvents.f_11715_;
        }
        if (furnace instanceof SmokerBlockEntity) {
            return SoundEvents.f_12472_;
        }
        return SoundEvents.f_11907_;
    }

    @SubscribeEvent
    public static void consumePlacedBlock(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Nothing is consumed when the player's f_35937_ ability flag is set.
        if (player.m_150110_().f_35937_) {
            return;
        }

        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            // A negative index means the selected hotbar key is not a build slot, so the placement
            // consumes nothing from the backpack.
            int buildSlotIndex = ZoneHeldItemBridge.buildSlotIndexFromKey(data.getSelectedHotbarKey());
            if (buildSlotIndex < 0) {
                return;
            }
            data.getBuildHotbarItemId(buildSlotIndex).ifPresent(itemId -> {
                // One unit of the slot's item id is removed from the backpack per placed block.
                // The slot is cleared when none remain, and the client is resynced only when a
                // unit was removed.
                int removed = data.getBackpack().consumeItem(itemId, 1);
                if (removed > 0) {
                    if (data.getBackpack().findItem(itemId).isEmpty()) {
                        data.clearBuildHotbarSlot(buildSlotIndex);
                    }
                    syncToClient(player);
                }
            });
        });
    }

    @SubscribeEvent
    public static void preventProxyToss(ItemTossEvent event) {
        // A proxy toss is cancelled and the held proxy reapplied so the stack stays in place.
        if (!ZoneHeldItemBridge.isProxy(event.getEntity().m_32055_())) {
            return;
        }
        event.setCanceled(true);
        // The toss is cancelled for any proxy; the proxy is reapplied only when the tossing player
        // is a ServerPlayer with the capability.
        if (event.getPlayer() instanceof ServerPlayer player) {
            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data ->
                    ZoneHeldItemBridge.apply(player, data));
        }
    }

    private static boolean moveVanillaMainInventoryToBackpack(ServerPlayer player, PlayerInventoryData data) {
        // Sweeps the main list, then two more vanilla lists, then the stack carried by the
        // f_36096_ menu. Each call sits left of || so that all of them run. A stack that addStack
        // only partly takes stays where it was, holding the remainder.
        boolean changed = false;
        changed = moveVanillaMainInventoryItemsToBackpack(player, data) || changed;
        changed = moveVanillaInventoryListToBackpack(player.m_150109_().f_35976_, data) || changed;
        changed = moveVanillaInventoryListToBackpack(player.m_150109_().f_35975_, data) || changed;

        // The carried stack is shrunk in place and replaced by EMPTY once it is used up.
        ItemStack carriedStack = player.f_36096_.m_142621_();
        if (!carriedStack.m_41619_()) {
            int added = data.getBackpack().addStack(carriedStack, 1, 1);
            if (added > 0) {
                carriedStack.m_41774_(added);
                if (carriedStack.m_41619_()) {
                    player.f_36096_.m_142503_(ItemStack.f_41583_);
                }
                changed = true;
            }
        }

        return changed;
    }

    private static void removeProxyDrops(LivingDropsEvent event) {
        // Proxy stacks are removed from the drop list and their entities discarded, so only real
        // items reach the world.
        var iterator = event.getDrops().iterator();
        while (iterator.hasNext()) {
            ItemEntity drop = iterator.next();
            if (ZoneHeldItemBridge.isProxy(drop.m_32055_())) {
                iterator.remove();
                drop.m_146870_();
            }
        }
    }

    private static void dropBackpackEntries(LivingDropsEvent event, ServerPlayer player, PlayerInventoryData data) {
        // Every backpack entry is offered for dropping; dropGridEntry decides what is actually
        // dropped.
        for (var entry : data.getBackpack().getItems()) {
            dropGridEntry(event, player, entry);
        }
    }

    private static void dropGridEntry(LivingDropsEvent event, ServerPlayer player, GridItemEntry entry) {
        // Protected starter spyglass entries are kept out of the drops.
        if (StarterSpyglassHelper.isProtected(entry.getStack())) {
            return;
        }
        // The quantity is split into vanilla-sized stacks: 130 of an item that stacks to 64 drops
        // as 64, 64 and 2. Math.max keeps the chunk size at least 1, so the loop ends even if a
        // stack reports 0.
        int remaining = entry.getQuantity();
        int maxStackSize = Math.max(1, entry.getStack().m_41741_());
        while (remaining > 0) {
            int amount = Math.min(remaining, maxStackSize);
            event.getDrops().add(createDeathDrop(player, entry.createVanillaStack(amount)));
            remaining -= amount;
        }
    }

    private static void dropEquipmentEntries(LivingDropsEvent event, ServerPlayer player, PlayerInventoryData data) {
        for (EquipmentSlotType slotType : EquipmentSlotType.values()) {
            // GRENADES is never dropped from equipment, and a protected spyglass in any slot is
            // filtered out as well.
            if (slotType == EquipmentSlotType.GRENADES) {
                continue;
            }
            data.getEquipmentStack(slotType)
                    .filter(stack -> !StarterSpyglassHelper.isProtected(stack))
                    .ifPresent(stack -> event.getDrops().add(createDeathDrop(player, stack)));
        }
    }

    private static ItemEntity createDeathDrop(ServerPlayer player, ItemStack stack) {
        // Spawned 0.25 above the player's position. The entity then gets 40 through m_32010_ and
        // the player's UUID through m_32052_.
        ItemEntity drop = new ItemEntity(
                player.m_9236_(),
                player.m_20185_(),
                player.m_20186_() + 0.25,
                player.m_20189_(),
                stack.m_41777_()
        );
        drop.m_32010_(40);
        drop.m_32052_(player.m_20148_());

        // Horizontal motion is (r - 0.5) * 0.18, which lies in [-0.09, 0.09); vertical motion is r
        // * 0.12 + 0.08, which lies in [0.08, 0.20), so drops scatter slightly and pop upward.
        double xMotion = (player.m_217043_().m_188500_() - 0.5) * 0.18;
        double yMotion = player.m_217043_().m_188500_() * 0.12 + 0.08;
        double zMotion = (player.m_217043_().m_188500_() - 0.5) * 0.18;
        drop.m_20334_(xMotion, yMotion, zMotion);
        return drop;
    }

    private static boolean moveVanillaInventoryListToBackpack(List<ItemStack> stacks, PlayerInventoryData data) {
        boolean changed = false;
        // Same sweep as the main-list pass but with no skipped index. Empty and proxy stacks stay,
        // and a slot is set to EMPTY once its stack is used up.
        for (int slotIndex = 0; slotIndex < stacks.size(); slotIndex++) {
            ItemStack stack = stacks.get(slotIndex);
            if (stack.m_41619_() || ZoneHeldItemBridge.isProxy(stack)) {
                continue;
            }

            int added = data.getBackpack().addStack(stack, 1, 1);
            if (added > 0) {
                stack.m_41774_(added);
                if (stack.m_41619_()) {
                    stacks.set(slotIndex, ItemStack.f_41583_);
                }
                changed = true;
            }
        }
        return changed;
    }

    private static boolean moveVanillaMainInventoryItemsToBackpack(ServerPlayer player, PlayerInventoryData data) {
        boolean changed = false;
        List<ItemStack> stacks = player.m_150109_().f_35974_;
        for (int slotIndex = 0; slotIndex < stacks.size(); slotIndex++) {
            // Index 8 of the main list is always left in place by this sweep.
            if (slotIndex == 8) {
                continue;
            }

            ItemStack stack = stacks.get(slotIndex);
            if (stack.m_41619_() || ZoneHeldItemBridge.isProxy(stack)) {
                continue;
            }

            // Each remaining stack shrinks by whatever addStack accepts, so a full backpack leaves
            // the stack in its vanilla slot to be retried on a later tick.
            int added = data.getBackpack().addStack(stack, 1, 1);
            if (added > 0) {
                stack.m_41774_(added);
                if (stack.m_41619_()) {
                    stacks.set(slotIndex, ItemStack.f_41583_);
                }
                changed = true;
            }
        }
        return changed;
    }

    public static GridInventory createContainerSnapshot(Container container) {
        // The snapshot grid is built with the arguments 14 and 1000, independent of the
        // container's own slot count.
        GridInventory inventory = new GridInventory(
                14,
                1000
        );
        for (int slotIndex = 0; slotIndex < container.m_6643_(); slotIndex++) {
            ItemStack stack = container.m_8020_(slotIndex);
            if (stack.m_41619_()) {
                continue;
            }
            // Each non-empty slot becomes one entry: the stack is reduced to a count of 1 and the
            // real count, at least 1, becomes the entry quantity. Example: 16 items in slot 3 give
            // id UUID(0, 4) with quantity 16.
            ItemStack copy = stack.m_41777_();
            int quantity = Math.max(1, copy.m_41613_());
            copy.m_41764_(1);
            try {
                var visualSize = ItemGridSizeHelper.get(copy);
                GridItemEntry entry = new GridItemEntry(
                        externalSlotId(slotIndex),
                        copy,
                        visualSize.width(),
                        visualSize.height(),
                        new GridPosition(0, 0),
                        quantity
                );
                // Entries go to the first free position. When none is found, the slot is left out
                // of the snapshot.
                inventory.findFirstFreePosition(entry).ifPresent(position -> {
                    entry.setPosition(position);
                    inventory.addItem(entry);
                });
            } catch (IllegalArgumentException ignored) {
            }
        }
        return inventory;
    }

    // External container slots are identified by a UUID whose low bits hold the slot index plus one.
    public static UUID externalSlotId(int slotIndex) {
        // The +1 keeps slot 0 from producing the all-zero UUID, which externalSlotIndex rejects.
        return new UUID(0L, slotIndex + 1L);
    }

    public static int externalSlotIndex(UUID itemId) {
        // Inverse of externalSlotId: UUID(0, 4) maps back to 3. Null ids, non-zero high bits
        // (which random UUIDs always have), and low bits of 0 or less or above Integer.MAX_VALUE
        // all return -1.
        if (itemId == null || itemId.getMostSignificantBits() != 0L) {
            return -1;
        }
        long least = itemId.getLeastSignificantBits();
        if (least <= 0L || least > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) least - 1;
    }

    public static void openFurnaceStation(ServerPlayer player, BlockPos pos, AbstractFurnaceBlockEntity furnace) {
        // The station type is chosen by subclass, with blast furnace checked before smoker and
        // FURNACE for any other furnace.
        FurnaceStationType stationType = furnace instanceof BlastFurnaceBlockEntity
                ? FurnaceStationType.BLAST_FURNACE
                : furnace instanceof SmokerBlockEntity
                ? FurnaceStationType.SMOKER
                : FurnaceStationType.FURNACE;
        // Timings come from the furnace's saved tag. A BurnDuration of 0 or less falls back to
        // ForgeHooks.getBurnTime for slot 1's stack, and the result is then raised to at least
        // BurnTime. Example: BurnTime 150, BurnDuration 0 and a fuel burn time of 100 give a
        // duration of 150.
        CompoundTag furnaceTag = furnace.m_187482_();
        int burnTime = furnaceTag.m_128448_("BurnTime");
        int burnDuration = furnaceTag.m_128448_("BurnDuration");
        if (burnDuration <= 0) {
            burnDuration = ForgeHooks.getBurnTime(furnace.m_8020_(1), null);
        }
        burnDuration = Math.max(burnDuration, burnTime);
        // Slots 0, 1 and 2 are sent as separate stacks along with CookTime and CookTimeTotal read
        // from the same tag.
        ModNetwork.sendToPlayer(new OpenFurnaceStationPacket(
                pos,
                stationType,
                furnace.m_8020_(0).m_41777_(),
                furnace.m_8020_(1).m_41777_(),
                furnace.m_8020_(2).m_41777_(),
                burnTime,
                burnDuration,
                furnaceTag.m_128448_("CookTime"),
                furnaceTag.m_128448_("CookTimeTotal")
        ), player);
    }

    public static void openBeaconStation(ServerPlayer player, BlockPos pos, BeaconBlockEntity beacon) {
        // Levels, Primary and Secondary are read as ints from the beacon's saved tag; any absent
        // key reads as 0.
        CompoundTag tag = beacon.m_187482_();
        ModNetwork.sendToPlayer(new OpenBeaconStationPacket(
                pos,
                tag.m_128451_("Levels"),
                tag.m_128451_("Primary"),
                tag.m_128451_("Secondary")
        ), player);
    }
}
