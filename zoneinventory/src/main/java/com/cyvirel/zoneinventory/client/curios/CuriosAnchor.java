/*
 * Body regions where curios slots are placed, with GENERIC as the catch-all.
 */
package com.cyvirel.zoneinventory.client.curios;

public enum CuriosAnchor {
    HEAD,
    NECK,
    CHEST,
    BACK,
    HAND_LEFT,
    HAND_RIGHT,
    ARM_LEFT,
    ARM_RIGHT,
    RING_LEFT,
    RING_RIGHT,
    BELT,
    LEGS,
    FEET,
    GENERIC
}
