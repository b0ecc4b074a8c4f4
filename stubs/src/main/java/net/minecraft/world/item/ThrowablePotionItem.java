// Stand-in for Minecraft's ThrowablePotionItem (host, not rebuilt).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A splash or lingering potion: using it throws one away at once (no thrown entity in the stand-in). */
public class ThrowablePotionItem extends PotionItem {
    public ThrowablePotionItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Always shrinks, unlike Minecraft, which spares creative players.
        stack.m_41774_(1);
        return InteractionResultHolder.m_19090_(stack);
    }
}
