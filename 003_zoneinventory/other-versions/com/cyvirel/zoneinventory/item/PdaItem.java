/*
 * Defines a GeckoLib-animated item that plays a draw or a close animation when the server triggers
 * it, and draws it on the client with a custom renderer that is built once and then reused. The
 * constructor registers the item as a synced singleton animatable, which is what lets triggers
 * fired on the server reach clients. registerControllers declares one controller whose idle
 * predicate plays nothing, so the animations run only when a trigger fires by name.
 * toggleAnimation flips a boolean in the stack's tag and fires the trigger that matches the
 * previous state, so successive calls alternate between draw and close.
 */
package com.cyvirel.zoneinventory.item;

import com.cyvirel.zoneinventory.client.render.PdaItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class PdaItem extends Item implements GeoItem {
    private static final String CONTROLLER_NAME = "pda_controller";
    private static final String DRAW_TRIGGER = "draw";
    private static final String CLOSE_TRIGGER = "close";
    /**
     * Tag key for the open state that toggleAnimation reads and then inverts.
     */
    private static final String OPEN_TAG = "ZoneInventoryPdaOpen";
    private static final RawAnimation DRAW_ANIMATION = RawAnimation.begin().thenPlay(DRAW_TRIGGER);
    private static final RawAnimation CLOSE_ANIMATION = RawAnimation.begin().thenPlay(CLOSE_TRIGGER);
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public PdaItem(Properties properties) {
        super(properties);
        // Without this registration, triggerAnim calls made on the server would not be synced to
        // clients for this singleton item.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    public void toggleAnimation(ServerPlayer player, ItemStack stack) {
        if (!(player.m_9236_() instanceof ServerLevel level) || stack.m_41619_() || stack.m_41720_() != this) {
            return;
        }

        // The trigger is chosen from the stored state before the state is flipped: a stack stored
        // as open plays close and is marked closed, and any other stack plays draw and is marked
        // open.
        boolean open = stack.m_41784_().m_128471_(OPEN_TAG);
        String trigger = open ? CLOSE_TRIGGER : DRAW_TRIGGER;
        stack.m_41784_().m_128379_(OPEN_TAG, !open);
        // The id assigned to this stack in the level tells GeckoLib which stack instance the
        // trigger targets.
        triggerAnim(player, GeoItem.getOrAssignId(stack, level), CONTROLLER_NAME, trigger);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private PdaItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is created on the first request and the same instance is returned
                // afterwards.
                if (renderer == null) {
                    renderer = new PdaItemRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate always returns STOP, so this controller plays nothing until a named
        // trigger fires; the transition length is 0 ticks.
        controllers.add(new AnimationController<>(this, CONTROLLER_NAME, 0, state -> PlayState.STOP)
                .triggerableAnim(DRAW_TRIGGER, DRAW_ANIMATION)
                .triggerableAnim(CLOSE_TRIGGER, CLOSE_ANIMATION));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
