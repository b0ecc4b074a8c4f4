// Stand-in for Minecraft's MerchantOffer (host, not rebuilt).
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** One trade: up to two costs for a result, usable maxUses times. */
public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack costB;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;

    /**
     * The price multiplier is ignored in this stub, unlike Minecraft, which stores it and uses it
     * when pricing the first cost.
     */
    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
    }

    public MerchantOffer(CompoundTag tag) {
        this(ItemStack.m_41712_(tag.m_128469_("buy")), ItemStack.m_41712_(tag.m_128469_("buyB")),
                ItemStack.m_41712_(tag.m_128469_("sell")), tag.m_128451_("uses"), tag.m_128451_("maxUses"), tag.m_128451_("xp"), 0.0F);
    }

    /** createTag */
    public CompoundTag m_45384_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("buy", costA.m_41739_(new CompoundTag()));
        tag.m_128365_("buyB", costB.m_41739_(new CompoundTag()));
        tag.m_128365_("sell", result.m_41739_(new CompoundTag()));
        tag.m_128405_("uses", uses);
        tag.m_128405_("maxUses", maxUses);
        tag.m_128405_("xp", xp);
        return tag;
    }

    /** getCostA */
    public ItemStack m_45358_() {
        // Returns a plain copy of the first cost, unlike Minecraft, whose getCostA also adjusts
        // the count for demand and special price.
        return costA.m_41777_();
    }

    /** getCostB */
    public ItemStack m_45364_() {
        return costB;
    }

    /** getResult */
    public ItemStack m_45368_() {
        return result;
    }

    /** assemble: a fresh copy of the result */
    public ItemStack m_45370_() {
        return result.m_41777_();
    }

    /** increaseUses */
    public void m_45374_() {
        uses++;
    }

    /** isOutOfStock */
    public boolean m_45380_() {
        return uses >= maxUses;
    }
}
