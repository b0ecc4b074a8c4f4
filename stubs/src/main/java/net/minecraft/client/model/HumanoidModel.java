// Stand-in for Minecraft's HumanoidModel (host, not rebuilt).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** A humanoid body: its parts and how each arm is posed. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102810_ = new ModelPart();
    public ArmPose f_102816_ = ArmPose.EMPTY;

    /**
     * Only two of the game's arm poses exist here.
     */
    public enum ArmPose {
        EMPTY,
        ITEM
    }
}
