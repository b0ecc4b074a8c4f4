package com.cyvirel.zoneinventory.player;

import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.integration.corpse.CorpseInventoryTokenHandler;
import com.cyvirel.zoneinventory.integration.firstaid.FirstAidIntegration;
import com.cyvirel.zoneinventory.integration.lrtactical.LrTacticalIntegration;
import com.cyvirel.zoneinventory.integration.lso.LsoStationIntegration;
import com.cyvirel.zoneinventory.integration.lso.LsoThirstIntegration;
import com.cyvirel.zoneinventory.integration.tacz.TaczAmmoIntegration;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.inventory.ItemGridSize;
import com.cyvirel.zoneinventory.inventory.ItemGridSizeHelper;
import com.cyvirel.zoneinventory.network.BrewingStationHelper;
import com.cyvirel.zoneinventory.network.JukeboxStationHelper;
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
import com.cyvirel.zoneinventory.network.StationSoundHelper;
import com.cyvirel.zoneinventory.network.SyncHungerStatusPacket;
import com.cyvirel.zoneinventory.network.SyncPlayerInventoryPacket;
import com.cyvirel.zoneinventory.network.SyncSleepStatusPacket;
import com.cyvirel.zoneinventory.network.SyncThirstStatusPacket;

import java.util.Iterator;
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
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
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
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge 事件层。
 *
 * <p>这里把“什么时候触发事件”和“触发后如何改 PlayerInventoryData”集中起来。
 */
@Mod.EventBusSubscriber(modid = "zoneinventory", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerInventoryEvents {
    /**
     * Key passed to event.addCapability in attachCapabilities for each Player entity.
     */
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("zoneinventory", "player_inventory");
    /**
     * Passive regen adds 0.025 health whenever player.f_19797_ is a multiple of 10; if that
     * counter rises by one per tick, that is 0.05 health per 20 ticks, so one point of health
     * takes 400 ticks.
     */
    private static final int PASSIVE_HEALTH_REGEN_INTERVAL_TICKS = 10;
    private static final float PASSIVE_HEALTH_REGEN_AMOUNT = 0.025F;
    /**
     * Keys in the player's Forge persistent data: the starvation counter, the fractional hunger
     * accumulator and the hunger value itself, which setHunger clamps to 0..MAX_HUNGER.
     */
    private static final String STARVATION_TICKS_TAG = "zoneinventory:starvation_ticks";
    private static final String HUNGER_DRAIN_PROGRESS_TAG = "zoneinventory:hunger_drain_progress";
    private static final String HUNGER_TAG = "zoneinventory:hunger";
    private static final float MAX_HUNGER = 20.0F;
    // 原版食物值的下限，保证原版冲刺条件始终满足。
    private static final int VANILLA_SPRINT_FOOD_BUFFER = 7;
    /**
     * Starvation waits 200 counted ticks at zero hunger, then hurts for 1.0 every 80:
     * tickStarvationDamage deals damage at counter values 200, 280, 360 and so on.
     */
    private static final int STARVATION_GRACE_TICKS = 200;
    private static final int STARVATION_DAMAGE_INTERVAL_TICKS = 80;
    private static final float STARVATION_DAMAGE_AMOUNT = 1.0F;

    /**
     * Per-call hunger drains, summed into HUNGER_DRAIN_PROGRESS_TAG so a whole point is removed
     * only when the sum reaches 1; at the walking rate 0.00035 that takes about 2858 calls, at the
     * sprinting rate 1000 calls, while a block break adds 0.006 and an attack 0.01 once per event.
     */
    private static final float HUNGER_DRAIN_SLEEPING = 0.00001F;
    private static final float HUNGER_DRAIN_IDLE = 0.00015F;
    private static final float HUNGER_DRAIN_WALKING = 0.00035F;
    private static final float HUNGER_DRAIN_SPRINTING = 0.001F;
    private static final float HUNGER_DRAIN_BLOCK_BREAK = 0.006F;
    private static final float HUNGER_DRAIN_ATTACK = 0.01F;
    /**
     * Extra drain per call for the effect read in getHungerEffectDrain, scaled by m_19564_() plus
     * one: 0.006 when that value is 0, 0.018 when it is 2.
     */
    private static final float HUNGER_EFFECT_DRAIN_PER_LEVEL = 0.006F;

    /**
     * Thirst lives in persistent data on a 0..100 scale; at 0.006 per call a full bar empties in
     * about 16667 calls.
     */
    private static final String THIRST_TAG = "zoneinventory:thirst";
    private static final String DEHYDRATION_TICKS_TAG = "zoneinventory:dehydration_ticks";
    private static final float MAX_THIRST = 100.0F;
    private static final float THIRST_DRAIN_PER_TICK = 0.006F; // 每秒消耗 0.12 点
    /**
     * A drink sets thirst to this value outright rather than adding it, so any drink refills
     * fully; the stamina amount is not applied in this class but sent to the client in
     * RestoreStaminaPacket.
     */
    private static final float DRINK_THIRST_RESTORE = 100.0F;
    private static final float DRINK_STAMINA_RESTORE = 50.0F;

    /**
     * Unlike starvation there is no grace period: tickThirst deals 2.0 damage when its counter
     * reaches 100, 200, 300 and so on.
     */
    private static final int DEHYDRATION_DAMAGE_INTERVAL_TICKS = 100;
    private static final float DEHYDRATION_DAMAGE_AMOUNT = 2.0F;
    /**
     * Grid footprint of the starter backpack added in grantStarterItemsIfNeeded.
     */
    private static final int STARTER_BACKPACK_WIDTH = 1;
    private static final int STARTER_BACKPACK_HEIGHT = 1;

    /**
     * Runs at HIGHEST so the cancel lands before this class's default-priority interaction
     * handlers; Forge skips listeners that do not opt into cancelled events, so while the PDA is
     * open openExternalContainer and openMerchantTradePanel do not run. Taking the
     * PlayerInteractEvent base type means every posted subtype arrives here.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void blockInteractionsWhilePdaOpen(PlayerInteractEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isPdaOpen(player)) {
            return;
        }
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
    }

    /**
     * Cancelling here also keeps onPlayerAttack, registered at default priority, from adding
     * attack hunger drain while the PDA is open.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void blockAttacksWhilePdaOpen(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && isPdaOpen(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Likewise stops onPlayerBreakBlock from adding block-break drain while the PDA is open.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void blockBreakingWhilePdaOpen(BlockEvent.BreakEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player && isPdaOpen(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * A missing capability counts as closed, so these handlers leave players without the data
     * alone.
     */
    private static boolean isPdaOpen(ServerPlayer player) {
        return player.getCapability(ModCapabilities.PLAYER_INVENTORY)
            .map(PlayerInventoryData::isPdaOpen)
            .orElse(false);
    }

    /**
     * Villagers get a translatable component whose key is entity.minecraft.villager. followed by a
     * value read through m_7141_(); any other merchant uses the component from
     * m_6095_().m_20676_().
     */
    public static Component getMerchantProfessionName(AbstractVillager merchant) {
        if (merchant instanceof Villager villager) {
            return Component.m_237115_("entity.minecraft.villager." + villager.m_7141_().m_35571_().f_35600_());
        }
        return merchant.m_6095_().m_20676_();
    }

    private PlayerInventoryEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The START phase only folds offhand proxy changes back into the data, syncing when that
        // reports a change, and clears the vanilla food buffers, then returns before the END work.
        if (event.player instanceof ServerPlayer player && event.phase == TickEvent.Phase.START) {
            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                if (ZoneHeldItemBridge.syncOffhandProxyChanges(player, data)) {
                    syncToClient(player);
                }
            });
            clearVanillaFoodBuffers(player);
            return;
        }

        // The event fires for both phases; this drops everything that is not END, including the
        // START phase for players that are not server players.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (event.player instanceof ServerPlayer player) {
            // Regen runs before tickZoneHunger, so it reads the hunger left from the previous tick
            // and still heals on the tick hunger first drops to zero.
            disableVanillaNaturalRegeneration(player);
            tickPassiveHealthRegen(player);
            FirstAidIntegration.tick(player);
            tickZoneHunger(player);
            tickThirst(player);
            // Quick-use state is sampled on both sides of QuickUseTracker.tick so the inventory
            // pass below is skipped on the tick a quick use starts or ends as well as while it
            // runs.
            boolean quickUseWasActive = QuickUseTracker.isActive(player);
            QuickUseTracker.tick(player);
            boolean quickUseIsActive = QuickUseTracker.isActive(player);
            // Once every 20 values of f_19797_ the sleep, hunger and thirst status go to the
            // client; thirst is left out while LsoThirstIntegration is active, since tickThirst
            // does not touch the value then.
            if (player.f_19797_ % 20 == 0) {
                ModNetwork.sendToPlayer(new SyncSleepStatusPacket(player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_12992_))), player);
                syncHungerToClient(player);
                if (!LsoThirstIntegration.isActive(player)) {
                    syncThirstToClient(player);
                }
            }
            // A corpse token moved into the vanilla inventory is unpacked before the migration
            // below would store it in the grid as a plain item.
            CorpseInventoryTokenHandler.restoreTransferredInventories(player);
            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Returning here only leaves the lambda, so nothing is migrated or synced during
                // or around a quick use.
                if (quickUseWasActive || quickUseIsActive) {
                    return;
                }
                boolean changed = false;
                // A quick-use proxy in the stack from m_21211_() also skips the pass, leaving
                // changed false.
                if (ZoneHeldItemBridge.isQuickUseProxy(player.m_21211_())) {
                    return;
                }
                // Each step is written as call() || changed so every call runs even after an
                // earlier one reported a change; swapping the operands would short-circuit and
                // skip the later steps, including consumeDirty clearing its flag.
                changed = ZoneHeldItemBridge.syncProxyChanges(player, data);
                changed = InventoryMutationTracker.consumeDirty(player.m_20148_()) || changed;
                // 静默补弹
                changed = TaczAmmoIntegration.tick(player, data) || changed;

                // Migration runs before compaction so stacks just pulled from vanilla slots are
                // compacted in the same pass, and ZoneHeldItemBridge.apply comes after both so the
                // held proxies reflect the final backpack.
                changed = moveVanillaMainInventoryToBackpack(player, data) || changed;
                changed = data.compactBackpackStacks() || changed;
                ZoneHeldItemBridge.apply(player, data);
                // Only a reported change triggers syncToClient, which compacts and applies again
                // before sending.
                if (changed) {
                    syncToClient(player);
                }
            });
        }
    }

    /**
     * Precedence groups the last test as (m_21223_() >= m_21233_() && !needsHealing), so when
     * FirstAidIntegration.needsHealing is true that comparison no longer ends the method. Zero
     * hunger stops regeneration altogether.
     */
    private static void tickPassiveHealthRegen(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || getHunger(player) <= 0.0F
            || player.m_21223_() >= player.m_21233_() && !FirstAidIntegration.needsHealing(player)) {
            return;
        }
        // With First Aid the healing goes to the hurt body parts.
        if (player.f_19797_ % PASSIVE_HEALTH_REGEN_INTERVAL_TICKS == 0 && !FirstAidIntegration.heal(player, PASSIVE_HEALTH_REGEN_AMOUNT)) {
            // heal returning false means First Aid did not take the amount, so m_5634_ applies it
            // instead; only one of the two runs per interval.
            player.m_5634_(PASSIVE_HEALTH_REGEN_AMOUNT);
        }
    }

    /**
     * Drain for one END tick: the sleeping rate when m_5803_() holds, otherwise idle unless
     * horizontal speed passes the threshold, then walking or sprinting by m_20142_(); the effect
     * drain is added on top and the sum goes through the fractional accumulator before the
     * starvation check.
     */
    private static void tickZoneHunger(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) {
            return;
        }
        // Buffers are cleared and the vanilla food level re-pinned on every call, so anything that
        // changed them since the last tick is overwritten before drain is applied.
        clearVanillaFoodBuffers(player);
        maintainVanillaFoodBuffer(player);

        float hungerDrain = HUNGER_DRAIN_IDLE;
        if (player.m_5803_()) {
            hungerDrain = HUNGER_DRAIN_SLEEPING;
        } else {
            double horizontalSpeedSqr = player.m_20184_().f_82479_ * player.m_20184_().f_82479_
                + player.m_20184_().f_82481_ * player.m_20184_().f_82481_;
            // 0.0004 is a squared threshold, a speed of 0.02; components 0.015 and 0.015 give
            // 0.00045 and count as moving, while 0.01 and 0.01 give 0.0002 and stay idle.
            boolean moving = horizontalSpeedSqr > 0.0004D;
            if (moving) {
                hungerDrain = player.m_20142_() ? HUNGER_DRAIN_SPRINTING : HUNGER_DRAIN_WALKING;
            }
        }

        hungerDrain += getHungerEffectDrain(player);
        addCustomHungerDrain(player, hungerDrain);
        tickStarvationDamage(player);
    }

    /**
     * Returns 0 without the effect; otherwise the per-level rate times (m_19564_() + 1), for
     * example 0.012 when that value is 1.
     */
    private static float getHungerEffectDrain(ServerPlayer player) {
        MobEffectInstance effect = player.m_21124_(MobEffects.f_19612_);
        if (effect == null) {
            return 0.0F;
        }
        return HUNGER_EFFECT_DRAIN_PER_LEVEL * (effect.m_19564_() + 1);
    }

    /**
     * Called in both tick phases, so the two food-data values are zeroed at START and again at
     * END.
     */
    private static void clearVanillaFoodBuffers(ServerPlayer player) {
        player.m_36324_().m_38717_(0.0F);
        player.m_36324_().m_150378_(0.0F);
    }

    /**
     * Pins the vanilla food level to ceil(hunger) within 7..19: hunger 12.1 gives 13, hunger 3.2
     * gives 7 because of the sprint buffer, and 20 gives 19. The level is written only when it
     * differs.
     */
    private static void maintainVanillaFoodBuffer(ServerPlayer player) {
        int desiredFoodLevel = Math.max(VANILLA_SPRINT_FOOD_BUFFER, Math.min(19, (int) Math.ceil(getHunger(player))));
        if (player.m_36324_().m_38702_() != desiredFoodLevel) {
            player.m_36324_().m_38705_(desiredFoodLevel);
        }
    }

    /**
     * A player with no stored hunger is seeded from the current vanilla food level, clamped to
     * 0..20, on first read; later reads use only the tag.
     */
    private static float getHunger(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(HUNGER_TAG)) {
            setHunger(player, Math.max(0.0F, Math.min(MAX_HUNGER, player.m_36324_().m_38702_())));
        }
        return data.m_128457_(HUNGER_TAG);
    }

    /**
     * Every write is clamped to 0..20, so eating past 20 is cut off and drain cannot push hunger
     * below 0.
     */
    private static void setHunger(ServerPlayer player, float hunger) {
        player.getPersistentData().m_128350_(HUNGER_TAG, Math.max(0.0F, Math.min(MAX_HUNGER, hunger)));
    }

    /**
     * Keeps the fractional drain in its own tag and removes whole points only: progress 0.9998
     * plus 0.00035 gives 1.00015, so one point comes off and 0.00015 is kept. Nothing accumulates
     * while hunger is already 0.
     */
    private static void addCustomHungerDrain(ServerPlayer player, float amount) {
        if (amount <= 0.0F || getHunger(player) <= 0.0F) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        float progress = data.m_128457_(HUNGER_DRAIN_PROGRESS_TAG) + amount;
        int foodToRemove = (int) progress;
        if (foodToRemove > 0) {
            setHunger(player, getHunger(player) - foodToRemove);
            // Re-pins the vanilla food level right after a point is lost instead of waiting for
            // the next tick.
            maintainVanillaFoodBuffer(player);
            progress -= foodToRemove;
        }
        data.m_128350_(HUNGER_DRAIN_PROGRESS_TAG, progress);
    }

    /**
     * The rule is reached through the player's level, so turning it off is not limited to this
     * player; it is checked every END tick and written only while it is on.
     */
    private static void disableVanillaNaturalRegeneration(ServerPlayer player) {
        GameRules.BooleanValue naturalRegeneration =
            player.m_284548_().m_46469_().m_46170_(GameRules.f_46139_);
        if (!naturalRegeneration.m_46223_()) {
            return;
        }
        naturalRegeneration.m_46246_(false, player.m_20194_());
    }

    /**
     * The counter resets whenever hunger is above 0. At 0 it counts up each call: counter 150 does
     * nothing, 200 gives (200 - 200) % 80 = 0 and deals damage, 240 gives 40 and waits, 280 deals
     * damage again.
     */
    private static void tickStarvationDamage(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (getHunger(player) > 0.0F) {
            data.m_128473_(STARVATION_TICKS_TAG);
            return;
        }

        int starvationTicks = data.m_128451_(STARVATION_TICKS_TAG) + 1;
        data.m_128405_(STARVATION_TICKS_TAG, starvationTicks);
        if (starvationTicks < STARVATION_GRACE_TICKS) {
            return;
        }
        if ((starvationTicks - STARVATION_GRACE_TICKS) % STARVATION_DAMAGE_INTERVAL_TICKS != 0) {
            return;
        }

        player.m_6469_(player.m_269291_().m_269064_(), STARVATION_DAMAGE_AMOUNT);
    }

    /**
     * Block-break drain bypasses the idle and movement selection and goes straight into the
     * accumulator; it is skipped where m_7500_() or m_5833_() holds, two of the checks
     * tickZoneHunger also makes.
     */
    @SubscribeEvent
    public static void onPlayerBreakBlock(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || player.m_7500_() || player.m_5833_()) {
            return;
        }
        addCustomHungerDrain(player, HUNGER_DRAIN_BLOCK_BREAK);
    }

    /**
     * Attack drain works the same way at 0.01 per attack event.
     */
    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_7500_() || player.m_5833_()) {
            return;
        }
        addCustomHungerDrain(player, HUNGER_DRAIN_ATTACK);
    }

    /**
     * Consumption effects are applied for every finished use by a server player, proxy or not;
     * only quick-use proxies then go on to update the backpack.
     */
    @SubscribeEvent
    public static void finishQuickUse(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack usedStack = event.getItem();
        applyConsumedItemEffects(player, usedStack, event.getResultStack());
        if (!ZoneHeldItemBridge.isQuickUseProxy(usedStack)) {
            return;
        }
        // When QuickUseTracker finishes the use itself, the vanilla result stack is emptied and
        // nothing is consumed here.
        if (QuickUseTracker.finishNow(player, event.getResultStack())) {
            event.setResultStack(ItemStack.f_41583_);
            return;
        }
        ZoneHeldItemBridge.getQuickUseItemId(usedStack).ifPresent(itemId -> player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            // With the f_35937_ ability flag set nothing is taken from the backpack; the result is
            // still emptied and the client resynced.
            if (player.m_150110_().f_35937_) {
                event.setResultStack(ItemStack.f_41583_);
                syncToClient(player);
                return;
            }
            // consumeItem reports how many units it removed; 0 means the entry is gone, so the
            // quick slots that point at it are cleared.
            int removed = data.getBackpack().consumeItem(itemId, 1);
            if (removed <= 0) {
                data.clearQuickSlotReferences(itemId);
                syncToClient(player);
                return;
            }
            // After the last unit is used the entry disappears, and its quick slot references are
            // cleared as well.
            if (data.getBackpack().findItem(itemId).isEmpty()) {
                data.clearQuickSlotReferences(itemId);
            }
            ItemStack resultStack = event.getResultStack();
            // A real leftover stack, not a proxy, goes into the backpack as a 1 by 1 entry and is
            // taken out of the event so it does not also end up as the use result.
            if (!resultStack.m_41619_() && !ZoneHeldItemBridge.isQuickUseProxy(resultStack)) {
                data.getBackpack().addStack(resultStack, 1, 1);
                event.setResultStack(ItemStack.f_41583_);
            }
            syncToClient(player);
        }));
    }

    /**
     * Public entry with no result stack; an empty result means isDrinkResult cannot match, so only
     * isDrink decides thirst.
     */
    public static void applyConsumedItemEffects(ServerPlayer player, ItemStack usedStack) {
        applyConsumedItemEffects(player, usedStack, ItemStack.f_41583_);
    }

    /**
     * Healing runs before the hunger restore, so its health check sees the player before this
     * meal; thirst comes last and sends its own packets.
     */
    private static void applyConsumedItemEffects(ServerPlayer player, ItemStack usedStack, ItemStack resultStack) {
        healFromConsumedFood(player, usedStack);
        restoreHungerFromConsumedFood(player, usedStack);
        restoreThirstFromDrink(player, usedStack, resultStack);
    }

    /**
     * Heals by the same FoodProperties value that restoreHungerFromConsumedFood adds to hunger, so
     * a food with value 4 restores 4 health; items LrTacticalIntegration treats as consumables are
     * skipped, as is a player at full health with nothing for First Aid to heal.
     */
    private static void healFromConsumedFood(ServerPlayer player, ItemStack usedStack) {
        if (usedStack.m_41619_()
            || LrTacticalIntegration.isConsumable(usedStack)
            || !player.m_6084_()
            || player.m_21223_() >= player.m_21233_() && !FirstAidIntegration.needsHealing(player)) {
            return;
        }
        FoodProperties foodProperties = usedStack.getFoodProperties(player);
        if (foodProperties == null || foodProperties.m_38744_() <= 0) {
            return;
        }
        if (!FirstAidIntegration.heal(player, foodProperties.m_38744_())) {
            player.m_5634_(foodProperties.m_38744_());
        }
    }

    /**
     * Adds the food's FoodProperties value, clamped at 20: hunger 18 plus 6 ends at 20. The hunger
     * packet goes out at once instead of at the next 20-tick sync.
     */
    private static void restoreHungerFromConsumedFood(ServerPlayer player, ItemStack usedStack) {
        if (usedStack.m_41619_() || !player.m_6084_()) {
            return;
        }
        FoodProperties foodProperties = usedStack.getFoodProperties(player);
        if (foodProperties == null || foodProperties.m_38744_() <= 0) {
            return;
        }
        setHunger(player, getHunger(player) + foodProperties.m_38744_());
        maintainVanillaFoodBuffer(player);
        syncHungerToClient(player);
    }

    /**
     * With LSO thirst active this returns before touching thirst or the dehydration counter, so
     * both keep their last values until the integration turns off.
     */
    private static void tickThirst(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || player.m_7500_()) {
            return;
        }

        if (LsoThirstIntegration.isActive(player)) {
            return;
        }

        // getThirst seeds 100 for a new player before the first drain, so the first call stores
        // 99.994.
        setThirst(player, getThirst(player) - THIRST_DRAIN_PER_TICK);

        if (getThirst(player) > 0.0F) {
            player.getPersistentData().m_128473_(DEHYDRATION_TICKS_TAG);
            return;
        }

        // At zero thirst the counter counts calls and damage lands on each multiple of 100, first
        // on the 100th call; any positive thirst removes the counter, so the wait starts over
        // after a drink.
        int dehydrationTicks = player.getPersistentData().m_128451_(DEHYDRATION_TICKS_TAG) + 1;
        player.getPersistentData().m_128405_(DEHYDRATION_TICKS_TAG, dehydrationTicks);
        if (dehydrationTicks % DEHYDRATION_DAMAGE_INTERVAL_TICKS != 0) {
            return;
        }

        player.m_6469_(player.m_269291_().m_269483_(), DEHYDRATION_DAMAGE_AMOUNT);
    }

    /**
     * A stack counts as a drink by itself or by its used-to-result pair. With LSO thirst active
     * only stamina is restored; otherwise thirst is set to 100, the dehydration counter removed,
     * m_21195_ called with MobEffects.f_19604_, the new value synced and stamina restored.
     */
    private static void restoreThirstFromDrink(ServerPlayer player, ItemStack usedStack, ItemStack resultStack) {
        if (!isDrink(usedStack) && !isDrinkResult(usedStack, resultStack)) {
            return;
        }
        if (LsoThirstIntegration.isActive(player)) {
            restoreStaminaFromDrink(player);
            return;
        }
        setThirst(player, DRINK_THIRST_RESTORE);
        player.getPersistentData().m_128473_(DEHYDRATION_TICKS_TAG);
        player.m_21195_(MobEffects.f_19604_);
        syncThirstToClient(player);
        restoreStaminaFromDrink(player);
    }

    /**
     * Stamina is not tracked in this class; the amount is only sent to the client in
     * RestoreStaminaPacket.
     */
    private static void restoreStaminaFromDrink(ServerPlayer player) {
        ModNetwork.sendToPlayer(new RestoreStaminaPacket(DRINK_STAMINA_RESTORE), player);
    }

    /**
     * Consumables known to LrTacticalIntegration are judged only by its food-or-drink test.
     * Anything else must be non-null, non-empty, not a ThrowablePotionItem, not either of the two
     * excluded items, and either use the DRINK animation or be one of the three listed items.
     */
    private static boolean isDrink(ItemStack stack) {
        if (LrTacticalIntegration.isConsumable(stack)) {
            return LrTacticalIntegration.isFoodOrDrinkConsumable(stack);
        }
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

    /**
     * Matches two used-item to result-item pairs; a null or empty stack on either side gives
     * false.
     */
    private static boolean isDrinkResult(ItemStack usedStack, ItemStack resultStack) {
        return usedStack != null
            && !usedStack.m_41619_()
            && resultStack != null
            && !resultStack.m_41619_()
            && ((usedStack.m_150930_(Items.f_42589_) && resultStack.m_150930_(Items.f_42590_))
            || (usedStack.m_150930_(Items.f_42455_) && resultStack.m_150930_(Items.f_42446_)));
    }

    /**
     * A missing tag is written as 100 on first read, so a new player starts with full thirst.
     */
    private static float getThirst(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128441_(THIRST_TAG)) {
            data.m_128350_(THIRST_TAG, MAX_THIRST);
        }
        return data.m_128457_(THIRST_TAG);
    }

    /**
     * Clamped to 0..100, so a drain below 0 is stored as 0, which is the value tickThirst's zero
     * check looks for.
     */
    private static void setThirst(ServerPlayer player, float thirst) {
        player.getPersistentData().m_128350_(THIRST_TAG, Math.max(0.0F, Math.min(MAX_THIRST, thirst)));
    }

    /**
     * Reads through getThirst, which may create the tag on this call; syncHungerToClient does the
     * same through getHunger.
     */
    private static void syncThirstToClient(ServerPlayer player) {
        ModNetwork.sendToPlayer(new SyncThirstStatusPacket(getThirst(player)), player);
    }

    private static void syncHungerToClient(ServerPlayer player) {
        ModNetwork.sendToPlayer(new SyncHungerStatusPacket(getHunger(player)), player);
    }

    /**
     * Only Player entities get the provider; addListener ties provider.invalidate to the
     * capability being invalidated, which clonePlayer triggers on the old player.
     */
    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (!(event.getObject() instanceof Player)) {
            return;
        }

        PlayerInventoryProvider provider = new PlayerInventoryProvider();
        event.addCapability(ID, provider);
        event.addListener(provider::invalidate);
    }

    /**
     * The game rule is read from the new entity's level. The old player's capabilities are revived
     * so they can be read, then invalidated again after copying; a death without keep-inventory
     * copies only death-persistent data, and every other clone, keep-inventory deaths included,
     * copies everything.
     */
    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        boolean keepInventory = event.getEntity().m_9236_().m_46469_().m_46207_(GameRules.f_46133_);
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(oldData -> {
            event.getEntity().getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(newData -> {
                if (event.isWasDeath() && !keepInventory) {
                    newData.copyDeathPersistentFrom(oldData);
                } else {
                    newData.copyFrom(oldData);
                }
            });
        });
        event.getOriginal().invalidateCaps();
    }

    /**
     * Starter items go in before the first sync so the client's first inventory packet already
     * contains them.
     */
    @SubscribeEvent
    public static void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            grantStarterItemsIfNeeded(player);
            syncToClient(player);
            FirstAidIntegration.playerLoggedIn(player);
        }
    }

    /**
     * Logout only informs First Aid; nothing is synced to the departing player.
     */
    @SubscribeEvent
    public static void playerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        FirstAidIntegration.playerLoggedOut(event.getEntity());
    }

    /**
     * Respawn, like a dimension change below, resends the full data to the client.
     */
    @SubscribeEvent
    public static void playerRespawned(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncToClient(player);
        }
    }

    @SubscribeEvent
    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncToClient(player);
        }
    }

    /**
     * Compacts and re-applies the held proxies before serializing, so the packet matches what is
     * in hand; it is called after most mutations in this class, and by the tick only when
     * something changed.
     */
    public static void syncToClient(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            data.compactBackpackStacks();
            ZoneHeldItemBridge.apply(player, data);
            ModNetwork.sendToPlayer(new SyncPlayerInventoryPacket(serializeForClient(player, data)), player);
        });
    }

    /**
     * The backpack flag is set whether a backpack was found or added. For the spyglass, whatever
     * sits in the BINOCULARS slot is moved into the backpack first; if not all of it fits, the
     * lambda returns with the flag unset and the grant is tried again at the next login.
     */
    private static void grantStarterItemsIfNeeded(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            if (!data.isStarterBackpackGranted()) {
                if (!hasSimpleBackpack(data)) {
                    ItemStack backpack = new ItemStack(ExampleMod.SIMPLE_BACKPACK.get());
                    data.getBackpack().addStack(backpack, STARTER_BACKPACK_WIDTH, STARTER_BACKPACK_HEIGHT, 1);
                }
                data.setStarterBackpackGranted(true);
            }
            if (!data.isStarterSpyglassGranted()) {
                ItemStack currentBinoculars = data.getEquipmentStack(EquipmentSlotType.BINOCULARS).orElse(ItemStack.f_41583_);
                if (!currentBinoculars.m_41619_()) {
                    int moved = data.getBackpack().addStack(currentBinoculars, currentBinoculars.m_41613_(), 1, 1);
                    // Any shortfall returns without replacing the slot, so the old binoculars are
                    // not overwritten.
                    if (moved != currentBinoculars.m_41613_()) {
                        return;
                    }
                }
                data.setEquipmentStack(EquipmentSlotType.BINOCULARS, StarterSpyglassHelper.create());
                data.setStarterSpyglassGranted(true);
            }
        });
    }

    /**
     * Looks at both the backpack grid entries and the BACKPACK equipment slot, so a starter
     * backpack already worn counts.
     */
    private static boolean hasSimpleBackpack(PlayerInventoryData data) {
        boolean inBackpack = data.getBackpack().getItems().stream()
            .anyMatch(entry -> entry.getStack().m_150930_(ExampleMod.SIMPLE_BACKPACK.get()));
        if (inBackpack) {
            return true;
        }
        return data.getEquipmentStack(EquipmentSlotType.BACKPACK)
            .map(stack -> stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get()))
            .orElse(false);
    }

    /**
     * Same as syncToClient except that ZoneHeldItemBridge.apply is not called, so the held proxies
     * are left as they are.
     */
    public static void syncDataToClient(ServerPlayer player) {
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            data.compactBackpackStacks();
            ModNetwork.sendToPlayer(new SyncPlayerInventoryPacket(serializeForClient(player, data)), player);
        });
    }

    /**
     * Starts from the full serializeNBT output, then writes the GRENADES equipment stack, when
     * present, under its enum name and copies Curios slots into the same Equipment compound.
     * Putting the compound back at the end makes the tag hold the edited one whatever m_128469_
     * returned.
     */
    private static CompoundTag serializeForClient(ServerPlayer player, PlayerInventoryData data) {
        CompoundTag tag = data.serializeNBT();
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

    /**
     * For a server player every path cancels vanilla pickup, so ground items enter only the
     * backpack; an empty entity stack is just cancelled, and one that does not fit stays on the
     * ground untouched.
     */
    @SubscribeEvent
    public static void pickupItem(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ItemEntity itemEntity = event.getItem();
        ItemStack groundStack = itemEntity.m_32055_();
        if (groundStack.m_41619_()) {
            event.setCanceled(true);
            return;
        }

        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            // addStack returns how many units fit as 1 by 1; a partial fit shrinks the ground
            // stack by that much and leaves the rest lying.
            int added = data.getBackpack().addStack(groundStack, 1, 1);
            if (added <= 0) {
                return;
            }
            data.compactBackpackStacks();
            player.m_7938_(itemEntity, added);
            // Pitch is ((r1 - r2) * 0.7 + 1) * 2 for two random floats in [0, 1), giving values
            // between 0.6 and 3.4.
            player.m_6330_(SoundEvents.f_12019_, SoundSource.PLAYERS, 0.2F, ((player.m_217043_().m_188501_() - player.m_217043_().m_188501_()) * 0.7F + 1.0F) * 2.0F);
            groundStack.m_41774_(added);
            if (groundStack.m_41619_()) {
                itemEntity.m_146870_();
            }
            syncToClient(player);
        });

        // 始终取消原版拾取，地面物品只进入动态背包。
        event.setCanceled(true);
    }

    /**
     * With keep-inventory on nothing is dropped here. Otherwise proxies are pulled out of the
     * vanilla drops first, then backpack, equipment and manual crafting stacks are added as drops,
     * and retainDeathPersistentItems runs last, after every drop has been built from the data.
     */
    @SubscribeEvent
    public static void dropZoneInventoryOnDeath(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }

        removeProxyDrops(event);
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            dropBackpackEntries(event, player, data);
            dropEquipmentEntries(event, player, data);
            // The manual crafting grid holds real stacks too, which the clear below would lose.
            data.getManualCraftingGrid().stream()
                .filter(stack -> !stack.m_41619_())
                .forEach(stack -> event.getDrops().add(createDeathDrop(player, stack)));
            data.retainDeathPersistentItems();
        });
    }

    /**
     * EntityInteract fires once per hand and only the main-hand pass is handled; a running quick
     * use blocks the interaction, while dead merchants, those where m_6162_() holds and those with
     * an empty m_6616_() list fall through to vanilla.
     */
    @SubscribeEvent
    public static void openMerchantTradePanel(PlayerInteractEvent.EntityInteract event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget() instanceof AbstractVillager merchant)) {
            return;
        }
        if (QuickUseTracker.isActive(player)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }
        if (!merchant.m_6084_() || merchant.m_6162_() || merchant.m_6616_().isEmpty()) {
            return;
        }

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // The merchant gets the player through m_7189_ before the packet is sent; the packet
        // carries the entity id, a value from the villager data for villagers or 0 for other
        // merchants, the display name and the m_6616_() list.
        merchant.m_7189_(player);
        ModNetwork.sendToPlayer(new OpenMerchantTradePacket(
            merchant.m_19879_(),
            merchant instanceof Villager villager ? villager.m_7141_().m_35576_() : 0,
            getMerchantProfessionName(merchant), merchant.m_6616_()
        ), player);
    }

    /**
     * Checks run in a fixed order and the first match wins: beacons and jukeboxes by block entity,
     * then the fixed-block stations, anvils and crafting tables by block class, then the lock
     * check, furnaces, brewing stands, LSO stations and finally any other Container.
     */
    @SubscribeEvent
    public static void openExternalContainer(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (QuickUseTracker.isActive(player)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
            return;
        }
        // With m_36341_() true and something in either hand, the click is left to vanilla.
        boolean hasHeldItem = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (player.m_36341_() && hasHeldItem) {
            return;
        }

        // These station branches come before the lock check below, so it does not apply to them.
        if (event.getLevel().m_7702_(event.getPos()) instanceof BeaconBlockEntity beacon) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            openBeaconStation(player, event.getPos(), beacon);
            return;
        }
        if (event.getLevel().m_7702_(event.getPos()) instanceof JukeboxBlockEntity jukebox) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // JukeboxStationHelper opens the station itself, and no interaction effect is played
            // for jukeboxes here.
            JukeboxStationHelper.open(player, event.getPos(), jukebox);
            return;
        }
        // Each fixed-block branch calls playStationInteractionEffect with no sound and sends its
        // open packet; the stonecutter and crafting packets are the only ones sent without a
        // position.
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
            ModNetwork.sendToPlayer(new OpenCraftingStationPacket(true), player);
            return;
        }

        BlockEntity blockEntity = event.getLevel().m_7702_(event.getPos());
        // A container locked with a key the player does not hold is left to the block, which
        // refuses it.
        if (blockEntity instanceof BaseContainerBlockEntity lockable && !lockable.m_7525_(player)) {
            return;
        }
        // Furnaces are the only stations here that pass a sound, chosen by subtype.
        if (blockEntity instanceof AbstractFurnaceBlockEntity furnace) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), getFurnaceInteractionSound(furnace));
            openFurnaceStation(player, event.getPos(), furnace);
            return;
        }
        if (blockEntity instanceof BrewingStandBlockEntity brewingStand) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            playStationInteractionEffect(player, event.getPos(), null);
            // BrewingStationHelper.openAndRefillFuel handles the brewing stand entirely, including
            // sending whatever opens it.
            BrewingStationHelper.openAndRefillFuel(player, event.getPos(), brewingStand);
            return;
        }
        // LSO gets every remaining block entity, including null, before the generic Container
        // path; a true result claims the click.
        if (LsoStationIntegration.tryOpen(player, event.getPos(), blockEntity)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }
        // Only a Container passing its own m_6542_ test for the player reaches the crate path;
        // anything else stays with vanilla.
        if (!(blockEntity instanceof Container container) || !container.m_6542_(player)) {
            return;
        }
        // For a double chest the snapshot covers both halves with slot ids in getWholeContainer's
        // order, and the packet carries the whole slot count so ids map back through
        // externalSlotIndex.
        Container wholeContainer = getWholeContainer(player, event.getPos(), container);
        GridInventory externalInventory = createContainerSnapshot(wholeContainer);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        playStationInteractionEffect(player, event.getPos(), null);
        startExternalContainerOpenEffect(player, event.getPos(), blockEntity);
        ModNetwork.sendToPlayer(new OpenExternalContainerPacket(externalInventory.serializeNBT(), ExternalContainerType.CRATE, event.getPos(), wholeContainer.m_6643_(), getExternalContainerDisplayName(player, event.getPos(), container)), player);
    }

    /**
     * One half of a double chest stands for the whole chest, as the chest's own menu does: the
     * RIGHT half's slots come first, then the LEFT half's. Any other container is itself.
     */
    public static Container getWholeContainer(ServerPlayer player, BlockPos pos, Container container) {
        // Falls back to the clicked half when the ChestBlock helper returns null.
        BlockState blockState = player.m_9236_().m_8055_(pos);
        if (blockState.m_60734_() instanceof ChestBlock chestBlock) {
            Container whole = ChestBlock.m_51511_(chestBlock, blockState, player.m_9236_(), pos, true);
            return whole != null ? whole : container;
        }
        return container;
    }

    /**
     * Name priority: a Nameable block entity whose m_8077_() holds, the double chest key for a
     * non-single chest, the block entity's own name, then the block's name. If the position is not
     * loaded, the passed container's name is used, or the CRATE key when it has none.
     */
    public static Component getExternalContainerDisplayName(ServerPlayer player, BlockPos pos, Container container) {
        if (player.m_9236_().m_46749_(pos)) {
            BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
            if (blockEntity instanceof Nameable named && named.m_8077_()) {
                return named.m_5446_();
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

    /**
     * Chests and barrels get their effect directly; any other block entity gets a reflective
     * startOpen(Player), then m_6596_() and a block update with flag 3.
     */
    private static void startExternalContainerOpenEffect(ServerPlayer player, BlockPos pos, BlockEntity blockEntity) {
        if (playVanillaContainerEffect(player, pos, blockEntity, true)) {
            return;
        }
        // 其他 Container BlockEntity 可能需要 startOpen，通过反射调用。
        invokeContainerOpenMethod(blockEntity, "startOpen", player);
        blockEntity.m_6596_();
        player.m_9236_().m_7260_(pos, blockEntity.m_58900_(), blockEntity.m_58900_(), 3);
    }

    /**
     * Closing counterpart: skipped when the position is unloaded or holds no block entity,
     * otherwise it mirrors startExternalContainerOpenEffect with stopOpen.
     */
    public static void stopExternalContainerOpenEffect(ServerPlayer player, BlockPos pos) {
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

    /**
     * Returns true when the block entity was a chest or barrel and its effect was played here.
     */
    private static boolean playVanillaContainerEffect(ServerPlayer player, BlockPos pos, BlockEntity blockEntity, boolean open) {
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

    /**
     * Sends block event 1 with 1 for open or 0 for closed. The sound is skipped for LEFT halves,
     * so a double chest plays it once from its RIGHT half, shifted half a block along the
     * direction from ChestBlock.m_51584_; a single chest at (10, 64, 10) plays at (10.5, 64.5,
     * 10.5). Pitch falls in [0.9, 1.0).
     */
    private static void playChestEffect(ServerPlayer player, BlockPos pos, boolean open) {
        BlockState state = player.m_9236_().m_8055_(pos);
        player.m_9236_().m_7696_(pos, state.m_60734_(), 1, open ? 1 : 0);
        if (!state.m_61138_(ChestBlock.f_51479_)
            || state.m_61143_(ChestBlock.f_51479_) == ChestType.LEFT) {
            return;
        }
        double x = pos.m_123341_() + 0.5D;
        double y = pos.m_123342_() + 0.5D;
        double z = pos.m_123343_() + 0.5D;
        if (state.m_61143_(ChestBlock.f_51479_) == ChestType.RIGHT) {
            Direction direction = ChestBlock.m_51584_(state);
            x += direction.m_122429_() * 0.5D;
            z += direction.m_122431_() * 0.5D;
        }
        player.m_9236_().m_6263_(null, x, y, z,
            open ? SoundEvents.f_11749_ : SoundEvents.f_11747_,
            SoundSource.BLOCKS, 0.5F,
            player.m_9236_().f_46441_.m_188501_() * 0.1F + 0.9F);
    }

    /**
     * Sets property f_49043_ to the open flag when the state has it, then plays the sound half a
     * block out from the centre along the f_49042_ direction; a direction with components (0, 1,
     * 0) puts it at y + 1.0.
     */
    private static void playBarrelEffect(ServerPlayer player, BlockPos pos, boolean open) {
        BlockState state = player.m_9236_().m_8055_(pos);
        if (state.m_61138_(BarrelBlock.f_49043_)) {
            player.m_9236_().m_7731_(pos, state.m_61124_(BarrelBlock.f_49043_, open), 3);
        }
        Direction direction = state.m_61143_(BarrelBlock.f_49042_);
        player.m_9236_().m_6263_(null,
            pos.m_123341_() + 0.5D + direction.m_122429_() / 2.0D,
            pos.m_123342_() + 0.5D + direction.m_122430_() / 2.0D,
            pos.m_123343_() + 0.5D + direction.m_122431_() / 2.0D,
            open ? SoundEvents.f_11725_ : SoundEvents.f_11724_,
            SoundSource.BLOCKS, 0.5F,
            player.m_9236_().f_46441_.m_188501_() * 0.1F + 0.9F);
    }

    /**
     * getMethod finds only public methods whose single parameter type is exactly Player, and any
     * reflective failure is swallowed, so block entities without such a method just get the calls
     * that follow.
     */
    private static void invokeContainerOpenMethod(BlockEntity blockEntity, String methodName, ServerPlayer player) {
        try {
            blockEntity.getClass().getMethod(methodName, Player.class).invoke(blockEntity, player);
        } catch (ReflectiveOperationException ignored) {
            // 方法不存在或无法访问时忽略
        }
    }

    /**
     * Every station open calls m_6674_ for the main hand; a sound plays only when one is given,
     * which in this class is only for furnaces.
     */
    private static void playStationInteractionEffect(ServerPlayer player, BlockPos pos, SoundEvent sound) {
        player.m_6674_(InteractionHand.MAIN_HAND);
        if (sound == null) {
            return;
        }
        StationSoundHelper.play(player, pos, sound);
    }

    /**
     * Blast furnace and smoker subclasses are tested first; any other furnace uses the default
     * sound.
     */
    private static SoundEvent getFurnaceInteractionSound(AbstractFurnaceBlockEntity furnace) {
        if (furnace instanceof BlastFurnaceBlockEntity) {
            return SoundEvents.f_11715_;
        }
        if (furnace instanceof SmokerBlockEntity) {
            return SoundEvents.f_12472_;
        }
        return SoundEvents.f_11907_;
    }

    /**
     * Skips players with the f_35937_ ability flag, as finishQuickUse does. Only a selected build
     * hotbar slot counts: a negative index from the selected key ends the handler, and a slot with
     * no item id does nothing.
     */
    @SubscribeEvent
    public static void consumePlacedBlock(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_150110_().f_35937_) {
            return;
        }
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            int buildSlotIndex = ZoneHeldItemBridge.buildSlotIndexFromKey(data.getSelectedHotbarKey());
            if (buildSlotIndex < 0) return;
            data.getBuildHotbarItemId(buildSlotIndex).ifPresent(itemId -> {
                // One unit is taken per placement; when none are left the build slot is cleared.
                int removed = data.getBackpack().consumeItem(itemId, 1);
                if (removed > 0) {
                    if (data.getBackpack().findItem(itemId).isEmpty()) {
                        data.clearBuildHotbarSlot(buildSlotIndex);
                    }
                    // The held proxy is let go so syncToClient builds a new one; the host shrinks
                    // the placed stack after this event, and the player tick then sees no use.
                    player.m_150109_().m_6836_(3, ItemStack.f_41583_);
                    syncToClient(player);
                }
            });
        });
    }

    /**
     * Only proxy tosses are cancelled; real items drop normally. Reapplying the proxies restores
     * whatever vanilla took out of the hand.
     */
    @SubscribeEvent
    public static void preventProxyToss(ItemTossEvent event) {
        if (!ZoneHeldItemBridge.isProxy(event.getEntity().m_32055_())) {
            return;
        }
        // 取消代理物品的原版丢弃，并重新应用手持代理物品。
        event.setCanceled(true);
        // The toss is cancelled for any player, but proxies are re-applied only for a server
        // player with the data.
        if (event.getPlayer() instanceof ServerPlayer player) {
            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> ZoneHeldItemBridge.apply(player, data));
        }
    }

    /**
     * Pulls real stacks from the main list except slot 8, then the f_35976_ and f_35975_ lists,
     * then the menu's carried stack, into the backpack as 1 by 1 entries; whatever does not fit
     * stays where it was.
     */
    private static boolean moveVanillaMainInventoryToBackpack(ServerPlayer player, PlayerInventoryData data) {
        boolean changed = false;

        changed = moveVanillaMainInventoryItemsToBackpack(player, data) || changed;
        // 副手栏与盔甲栏中的原版物品同样迁入背包
        changed = moveVanillaInventoryListToBackpack(player.m_150109_().f_35976_, data) || changed;
        changed = moveVanillaInventoryListToBackpack(player.m_150109_().f_35975_, data) || changed;

        // The carried stack is shrunk in place and replaced by empty only once fully moved, so 64
        // carried with room for 20 leaves 44 carried.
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

    /**
     * Removing through the iterator avoids a concurrent modification of the drop list; each
     * removed proxy entity is also discarded with m_146870_.
     */
    private static void removeProxyDrops(LivingDropsEvent event) {
        Iterator<ItemEntity> iterator = event.getDrops().iterator();
        while (iterator.hasNext()) {
            ItemEntity drop = iterator.next();
            if (ZoneHeldItemBridge.isProxy(drop.m_32055_())) {
                iterator.remove();
                drop.m_146870_();
            }
        }
    }

    private static void dropBackpackEntries(LivingDropsEvent event, ServerPlayer player, PlayerInventoryData data) {
        for (GridItemEntry entry : data.getBackpack().getItems()) {
            dropGridEntry(event, player, entry);
        }
    }

    /**
     * Protected starter spyglasses stay out of the drops. The quantity is split into stacks of at
     * most m_41741_(): 130 with a limit of 64 drops 64, 64 and 2, and the floor of 1 keeps the
     * loop finite if that limit reads 0.
     */
    private static void dropGridEntry(LivingDropsEvent event, ServerPlayer player, GridItemEntry entry) {
        if (StarterSpyglassHelper.isProtected(entry.getStack())) {
            return;
        }
        int remaining = entry.getQuantity();
        int maxStackSize = Math.max(1, entry.getStack().m_41741_());
        while (remaining > 0) {
            int amount = Math.min(remaining, maxStackSize);
            event.getDrops().add(createDeathDrop(player, entry.createVanillaStack(amount)));
            remaining -= amount;
        }
    }

    /**
     * Every equipment slot except GRENADES drops its stack unless it is protected.
     */
    private static void dropEquipmentEntries(LivingDropsEvent event, ServerPlayer player, PlayerInventoryData data) {
        for (EquipmentSlotType slotType : EquipmentSlotType.values()) {
            if (slotType == EquipmentSlotType.GRENADES) {
                continue;
            }
            data.getEquipmentStack(slotType)
                .filter(stack -> !StarterSpyglassHelper.isProtected(stack))
                .ifPresent(stack -> event.getDrops().add(createDeathDrop(player, stack)));
        }
    }

    /**
     * Drops a copy 0.25 above the player's position with m_32010_(40) and the player's UUID set
     * through m_32052_. Horizontal motion falls in [-0.09, 0.09) on each axis and vertical motion
     * in [0.08, 0.20).
     */
    private static ItemEntity createDeathDrop(ServerPlayer player, ItemStack stack) {
        ItemEntity drop = new ItemEntity(player.m_9236_(),
            player.m_20185_(), player.m_20186_() + 0.25D, player.m_20189_(), stack.m_41777_());
        drop.m_32010_(40);
        drop.m_32052_(player.m_20148_());
        double xMotion = (player.m_217043_().m_188500_() - 0.5D) * 0.18D;
        double yMotion = player.m_217043_().m_188500_() * 0.12D + 0.08D;
        double zMotion = (player.m_217043_().m_188500_() - 0.5D) * 0.18D;
        drop.m_20334_(xMotion, yMotion, zMotion);
        return drop;
    }

    /**
     * Proxies and empty stacks are left in place; a partially moved stack keeps its remainder in
     * the slot.
     */
    private static boolean moveVanillaInventoryListToBackpack(List<ItemStack> stacks, PlayerInventoryData data) {
        boolean changed = false;
        for (int slotIndex = 0; slotIndex < stacks.size(); slotIndex++) {
            ItemStack stack = stacks.get(slotIndex);
            if (stack.m_41619_() || ZoneHeldItemBridge.isProxy(stack)) {
                continue;
            }
            int added = data.getBackpack().addStack(stack, 1, 1);
            if (added <= 0) {
                continue;
            }
            stack.m_41774_(added);
            if (stack.m_41619_()) {
                stacks.set(slotIndex, ItemStack.f_41583_);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Same rules as moveVanillaInventoryListToBackpack, applied to the main list with slot 8 left
     * alone.
     */
    private static boolean moveVanillaMainInventoryItemsToBackpack(ServerPlayer player, PlayerInventoryData data) {
        boolean changed = false;
        List<ItemStack> stacks = player.m_150109_().f_35974_;
        // 原版槽位 8 不参与迁移。
        for (int slotIndex = 0; slotIndex < stacks.size(); slotIndex++) {
            if (slotIndex == 8) {
                continue;
            }
            ItemStack stack = stacks.get(slotIndex);
            if (stack.m_41619_() || ZoneHeldItemBridge.isProxy(stack)) {
                continue;
            }
            int added = data.getBackpack().addStack(stack, 1, 1);
            if (added <= 0) {
                continue;
            }
            stack.m_41774_(added);
            if (stack.m_41619_()) {
                stacks.set(slotIndex, ItemStack.f_41583_);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Builds a 14 by 1000 grid view of the container: each non-empty slot becomes one entry with a
     * count-1 copy, the real count as quantity and externalSlotId(slot) as id, placed at the first
     * free position. Slots of the same item stay separate entries; an entry with no free position
     * or whose construction throws IllegalArgumentException is left out.
     */
    public static GridInventory createContainerSnapshot(Container container) {
        GridInventory inventory = new GridInventory(14, 1000);
        for (int slotIndex = 0; slotIndex < container.m_6643_(); slotIndex++) {
            ItemStack stack = container.m_8020_(slotIndex);
            if (stack.m_41619_()) {
                continue;
            }
            ItemStack copy = stack.m_41777_();
            // Math.max raises a count of 0 or less to 1, so each entry has a quantity of at least
            // 1.
            int quantity = Math.max(1, copy.m_41613_());
            copy.m_41764_(1);
            try {
                ItemGridSize visualSize = ItemGridSizeHelper.get(copy);
                GridItemEntry entry = new GridItemEntry(externalSlotId(slotIndex), copy,
                    visualSize.width(), visualSize.height(), new GridPosition(0, 0), quantity);
                inventory.findFirstFreePosition(entry).ifPresent(position -> {
                    entry.setPosition(position);
                    inventory.addItem(entry);
                });
            } catch (IllegalArgumentException ignored) {
                // 无法生成格子条目的物品直接跳过。
            }
        }
        return inventory;
    }

    /**
     * Encodes a slot index as a UUID with zero high bits and index + 1 as low bits: slot 0 gives
     * low bits 1, slot 26 gives 27.
     */
    public static UUID externalSlotId(int slotIndex) {
        return new UUID(0L, slotIndex + 1L);
    }

    /**
     * Inverse of externalSlotId, so low bits 27 give slot 26; non-zero high bits, low bits of 0 or
     * less, or low bits above Integer.MAX_VALUE return -1.
     */
    public static int externalSlotIndex(UUID itemId) {
        if (itemId == null || itemId.getMostSignificantBits() != 0L) {
            return -1;
        }
        long least = itemId.getLeastSignificantBits();
        if (least <= 0L || least > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) least - 1;
    }

    /**
     * Picks the station type by subclass and reads burn and cook values from the tag returned by
     * m_187482_(). A BurnDuration of 0 or less is replaced by ForgeHooks.getBurnTime of the slot 1
     * stack, then raised to at least BurnTime: with BurnTime 150, no stored duration and an empty
     * slot 1, 0 becomes 150. Slots 0, 1 and 2 are sent as copies.
     */
    public static void openFurnaceStation(ServerPlayer player, BlockPos pos,
                                          AbstractFurnaceBlockEntity furnace) {
        FurnaceStationType stationType = furnace instanceof BlastFurnaceBlockEntity
            ? FurnaceStationType.BLAST_FURNACE
            : furnace instanceof SmokerBlockEntity
            ? FurnaceStationType.SMOKER
            : FurnaceStationType.FURNACE;
        CompoundTag furnaceTag = furnace.m_187482_();
        int burnTime = furnaceTag.m_128448_("BurnTime");
        int burnDuration = furnaceTag.m_128448_("BurnDuration");
        if (burnDuration <= 0) {
            burnDuration = ForgeHooks.getBurnTime(furnace.m_8020_(1), null);
        }
        burnDuration = Math.max(burnDuration, burnTime);
        ModNetwork.sendToPlayer(new OpenFurnaceStationPacket(pos, stationType,
            furnace.m_8020_(0).m_41777_(), furnace.m_8020_(1).m_41777_(), furnace.m_8020_(2).m_41777_(),
            burnTime, burnDuration,
            furnaceTag.m_128448_("CookTime"), furnaceTag.m_128448_("CookTimeTotal")), player);
    }

    /**
     * Sends the Levels, Primary and Secondary integers from the tag returned by m_187482_(), with
     * the position.
     */
    public static void openBeaconStation(ServerPlayer player, BlockPos pos,
                                         BeaconBlockEntity beacon) {
        CompoundTag tag = beacon.m_187482_();
        ModNetwork.sendToPlayer(new OpenBeaconStationPacket(pos,
            tag.m_128451_("Levels"), tag.m_128451_("Primary"), tag.m_128451_("Secondary")), player);
    }
}
