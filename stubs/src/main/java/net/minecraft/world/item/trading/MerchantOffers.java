// Stand-in for Minecraft's MerchantOffers (host, not rebuilt).
package net.minecraft.world.item.trading;

public class MerchantOffers {
}
