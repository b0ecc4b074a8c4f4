/*
 * Lists kinds of external containers, each carrying a key string under
 * screen.zoneinventory.container. getDisplayNameKey returns that key, not display text.
 */
package com.cyvirel.zoneinventory.inventory;

public enum ExternalContainerType {

    CRATE("screen.zoneinventory.container.crate"),
    CORPSE("screen.zoneinventory.container.corpse"),
    LSO_HEATER("screen.zoneinventory.container.lso_heater"),
    LSO_COOLER("screen.zoneinventory.container.lso_cooler");

    private final String displayNameKey;

    ExternalContainerType(final String displayNameKey) {
        this.displayNameKey = displayNameKey;
    }

    public String getDisplayNameKey() {
        return displayNameKey;
    }
}
