// Stand-in for Minecraft's Axis (host, not rebuilt).
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: gives the quaternion turning the given degrees around it. */
@FunctionalInterface
public interface Axis {
    Axis f_252436_ = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    Axis f_252403_ = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    Quaternionf m_252977_(float degrees);
}
