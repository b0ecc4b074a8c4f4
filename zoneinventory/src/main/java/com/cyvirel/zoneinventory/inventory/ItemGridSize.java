package com.cyvirel.zoneinventory.inventory;

/**
 * How many grid cells an item takes, as width by height.
 */
public record ItemGridSize(int width, int height) {
    /**
     * A record cannot change, so this one 1 by 1 instance can be shared by every caller.
     */
    public static final ItemGridSize SMALL = new ItemGridSize(1, 1);
}
