// Stand-in for Minecraft's AbstractVillager (host, not rebuilt). A merchant with offers and the
// player it is trading with; trade sounds do nothing.
package net.minecraft.world.entity.npc;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends LivingEntity {
    private final MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;
    // Stand-in-internal: whether it is a baby, and the trades made so far, in order.
    public boolean baby;
    public final List<MerchantOffer> completedTrades = new ArrayList<>();

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
        this.eyeHeight = 1.62;
    }

    public MerchantOffers m_6616_() {
        return offers;
    }

    public boolean m_6162_() {
        return baby;
    }

    public void m_7189_(Player player) {
        this.tradingPlayer = player;
    }

    // Stand-in-internal.
    public Player tradingPlayer() {
        return tradingPlayer;
    }

    /** notifyTrade: the offer is used once more (out of stock at its maximum uses). */
    public void m_6996_(MerchantOffer offer) {
        // This stub records the offer but grants no trade experience, which Minecraft's
        // notifyTrade does.
        offer.m_45374_();
        completedTrades.add(offer);
    }

    public void m_7713_(ItemStack stack) {
    }

    public SoundEvent m_7596_() {
        return null;
    }

    public float m_6100_() {
        return 1.0F;
    }
}
