// Stand-in for Minecraft's Camera (host, not rebuilt).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

/** The main camera; it follows the local player. */
public class Camera {
    public Entity m_90592_() {
        Minecraft minecraft = Minecraft.m_91087_();
        // This is always the local player here. The game's camera can follow another entity.
        return minecraft == null ? null : minecraft.f_91074_;
    }
}
