/*
 * Placement of one anchor's slot group: offset, direction, spacing and row limit.
 */
package com.cyvirel.zoneinventory.client.curios;

public record CuriosAnchorLayout(int offsetX, int offsetY, LayoutDirection direction, int spacing, int maxPerRow) {
}
