// Replacement for the Curios mod's SlotContext (small working replacement).
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Where a curio sits: slot id, wearer, index, and whether it is cosmetic / rendered. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {
}
