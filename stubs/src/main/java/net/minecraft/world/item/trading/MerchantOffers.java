// Stand-in for Minecraft's MerchantOffers (host, not rebuilt).
package net.minecraft.world.item.trading;

import java.util.ArrayList;

import net.minecraft.network.FriendlyByteBuf;

/** A merchant's list of trades. */
public class MerchantOffers extends ArrayList<MerchantOffer> {
    /** writeToStream */
    public void m_45393_(FriendlyByteBuf buffer) {
        // Each offer goes as one NBT tag; Minecraft writes its fields separately.
        buffer.m_130130_(size());
        for (MerchantOffer offer : this) {
            buffer.m_130079_(offer.m_45384_());
        }
    }

    /** createFromStream */
    public static MerchantOffers m_45395_(FriendlyByteBuf buffer) {
        MerchantOffers offers = new MerchantOffers();
        int size = buffer.m_130242_();
        for (int i = 0; i < size; i++) {
            offers.add(new MerchantOffer(buffer.m_130260_()));
        }
        return offers;
    }
}
