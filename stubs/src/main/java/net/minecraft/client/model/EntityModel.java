// Stand-in for Minecraft's EntityModel (host, not rebuilt).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** Base of entity models. */
public abstract class EntityModel<T extends Entity> {
}
