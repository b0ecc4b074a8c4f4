// Stand-in for the keerdm mod's BatteryItem (replacement).
package com.keerdm.flashlightmod.item;

public class BatteryItem {
}
