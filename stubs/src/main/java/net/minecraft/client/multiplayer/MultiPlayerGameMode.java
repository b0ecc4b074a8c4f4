// Stand-in for Minecraft's MultiPlayerGameMode (host, not rebuilt).
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The client's game-mode actions. */
public class MultiPlayerGameMode {
    /** Uses the item in the hand: the item's use runs on the client and its result stack goes back in the hand. */
    public InteractionResult m_233721_(Player player, InteractionHand hand) {
        // Unlike the game, no packet is sent and spectator and cooldown checks are skipped.
        ItemStack stack = player.m_21120_(hand);
        InteractionResultHolder<ItemStack> result = stack.m_41682_(player.m_9236_(), player, hand);
        if (result.m_19095_() != stack) {
            player.m_21008_(hand, result.m_19095_());
        }
        return result.m_19089_();
    }
}
