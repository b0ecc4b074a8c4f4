// Stand-in for Minecraft's I18n (host, not rebuilt).
package net.minecraft.client.resources.language;

public class I18n {
}
