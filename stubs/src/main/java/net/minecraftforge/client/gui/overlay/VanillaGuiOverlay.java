// Stand-in for Forge's VanillaGuiOverlay (host, not rebuilt).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** The vanilla HUD overlays, with ids "minecraft:<name>". */
public enum VanillaGuiOverlay {
    /**
     * Lists eight overlays; Forge's enum has more, such as the crosshair.
     */
    HOTBAR("hotbar"),
    PLAYER_HEALTH("player_health"),
    ARMOR_LEVEL("armor_level"),
    FOOD_LEVEL("food_level"),
    AIR_LEVEL("air_level"),
    MOUNT_HEALTH("mount_health"),
    JUMP_BAR("jump_bar"),
    EXPERIENCE_BAR("experience_bar");

    private final NamedGuiOverlay overlay;

    VanillaGuiOverlay(String name) {
        this.overlay = new NamedGuiOverlay(ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }

    public ResourceLocation id() {
        return overlay.id();
    }

    public NamedGuiOverlay type() {
        return overlay;
    }
}
