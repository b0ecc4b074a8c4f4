/*
 * A GeckoLib-animated item driven from two sides. On the server, toggleAnimation flips an open
 * flag kept in the stack's tag and fires the draw or close trigger. On the client, the controller
 * picks a looping animation from the phase in PdaClientState. It restarts that animation whenever
 * PdaClientState's animation revision changes. The custom renderer is built on first request and
 * then reused.
 */
package com.cyvirel.zoneinventory.item;

import com.cyvirel.zoneinventory.client.PdaClientState;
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
    /**
     * Shared by registerControllers and triggerAnim; a trigger sent under any other name would
     * find no controller.
     */
    private static final String CONTROLLER_NAME = "pda_controller";
    private static final String DRAW_TRIGGER = "draw";
    private static final String CLOSE_TRIGGER = "close";
    /**
     * A missing key reads as false, so a fresh stack counts as closed and its first toggle plays
     * draw.
     */
    private static final String OPEN_TAG = "ZoneInventoryPdaOpen";
    private static final RawAnimation DRAW_ANIMATION = RawAnimation.begin().thenPlay("draw");
    private static final RawAnimation CLOSE_ANIMATION = RawAnimation.begin().thenPlay("close");
    private static final RawAnimation BRING_ANIMATION = RawAnimation.begin().thenPlay("bring");
    private static final RawAnimation AWAY_ANIMATION = RawAnimation.begin().thenPlay("away");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * The last revision the controller acted on. It lives on the item instance, so every stack of
     * this item shares it.
     */
    private int lastAnimationRevision = -1;

    public PdaItem(Item.Properties properties) {
        super(properties);
        // Registering the item as a synced singleton animatable lets triggerAnim calls made on the
        // server reach clients.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    public void toggleAnimation(ServerPlayer player, ItemStack stack) {
        // getOrAssignId needs a ServerLevel, and the stack must be this item so the tag and the
        // animation belong to it.
        if (!(player.m_9236_() instanceof ServerLevel level) || stack.m_41619_() || stack.m_41720_() != this) {
            return;
        }

        // The trigger is chosen from the stored state, and then the state is flipped. For example,
        // an absent flag gives false, so draw plays and the flag becomes true; the next call plays
        // close and sets it back to false.
        boolean open = stack.m_41784_().m_128471_(OPEN_TAG);
        String trigger = open ? CLOSE_TRIGGER : DRAW_TRIGGER;
        stack.m_41784_().m_128379_(OPEN_TAG, !open);
        triggerAnim(player, GeoItem.getOrAssignId(stack, level), CONTROLLER_NAME, trigger);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private PdaItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created lazily and kept for the life of this extensions object, so one renderer
                // serves every request.
                if (renderer == null) {
                    renderer = new PdaItemRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 switches animations at once. The draw and close triggers
        // registered below play on this same controller.
        controllers.add(new AnimationController<>(this, CONTROLLER_NAME, 0, state -> {
            PdaClientState.Phase phase = PdaClientState.getPhase();
            // While hidden the controller stops, and the revision is not checked.
            if (phase == PdaClientState.Phase.HIDDEN) {
                return PlayState.STOP;
            }

            int animationRevision = PdaClientState.getAnimationRevision();
            // A changed revision forces a reset, so the chosen animation replays from its start
            // even when the phase has not changed.
            if (animationRevision != lastAnimationRevision) {
                lastAnimationRevision = animationRevision;
                state.getController().forceAnimationReset();
            }

            RawAnimation animation = switch (phase) {
                case BRINGING, FOCUSED -> BRING_ANIMATION;
                case CLOSING -> CLOSE_ANIMATION;
                case RETURNING, RETURNED -> AWAY_ANIMATION;
                // Any phase not listed here falls back to the draw animation.
                default -> DRAW_ANIMATION;
            };
            return state.setAndContinue(animation);
        })
                .triggerableAnim(DRAW_TRIGGER, DRAW_ANIMATION)
                .triggerableAnim(CLOSE_TRIGGER, CLOSE_ANIMATION));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
