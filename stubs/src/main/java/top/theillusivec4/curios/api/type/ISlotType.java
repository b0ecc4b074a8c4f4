// Replacement for the Curios mod's ISlotType (small working replacement).
package top.theillusivec4.curios.api.type;

import net.minecraft.resources.ResourceLocation;

/** A curios slot type: id, default slot count, visibility and optional icon. */
public interface ISlotType {
    String getIdentifier();

    int getSize();

    boolean isVisible();

    ResourceLocation getIcon();
}
