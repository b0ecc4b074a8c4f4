package com.cyvirel.zoneinventory.item;

import com.cyvirel.zoneinventory.client.PdaClientState;
import com.cyvirel.zoneinventory.client.render.PdaItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Geckolib-animated item whose animation follows the client-side PDA phase rather than per-stack
 * state.
 */
public final class PdaItem extends Item implements GeoItem {
    private static final String CONTROLLER_NAME = "pda_controller";
    private static final RawAnimation DRAW_ANIMATION = RawAnimation.begin().thenPlay("draw");
    private static final RawAnimation CLOSE_ANIMATION = RawAnimation.begin().thenPlay("close");
    private static final RawAnimation BRING_ANIMATION = RawAnimation.begin().thenPlay("bring");
    private static final RawAnimation AWAY_ANIMATION = RawAnimation.begin().thenPlay("away");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Starts at -1 so the first revision read always counts as a change and resets the controller
     * once.
     */
    private int lastAnimationRevision = -1;

    public PdaItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private PdaItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is built lazily on first request, so it is only created where
                // custom rendering is actually asked for.
                if (renderer == null) {
                    renderer = new PdaItemRenderer();
                }
                return renderer;
            }
        });
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, CONTROLLER_NAME, 0, state -> {
            PdaClientState.Phase phase = PdaClientState.getPhase();
            // Stopping while hidden means the next visible phase starts its animation fresh.
            if (phase == PdaClientState.Phase.HIDDEN) {
                return PlayState.STOP;
            }

            int animationRevision = PdaClientState.getAnimationRevision();
            // A new revision forces a reset so the same animation can replay even when the phase
            // maps to the one already playing.
            if (animationRevision != lastAnimationRevision) {
                lastAnimationRevision = animationRevision;
                state.getController().forceAnimationReset();
            }

            RawAnimation animation = switch (phase) {
                case BRINGING, FOCUSED -> BRING_ANIMATION;
                case CLOSING -> CLOSE_ANIMATION;
                case RETURNING, RETURNED -> AWAY_ANIMATION;
                // Covers any phase not listed above, including the opening draw.
                default -> DRAW_ANIMATION;
            };
            return state.setAndContinue(animation);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
