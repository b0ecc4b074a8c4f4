// Stand-in for Minecraft's MerchantOffer (host, not rebuilt).
package net.minecraft.world.item.trading;

public class MerchantOffer {
}
