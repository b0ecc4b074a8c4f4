// Stand-in for Minecraft's ModelPart (host, not rebuilt).
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

/** One part of a model, at rest at its origin. */
public class ModelPart {
    /** Moves the pose to this part's position and rotation; a part at rest adds nothing. */
    public void m_104299_(PoseStack poseStack) {
    }
}
