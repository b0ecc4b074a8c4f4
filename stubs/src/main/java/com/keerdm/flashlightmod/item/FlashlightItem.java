// Stand-in for the keerdm mod's FlashlightItem (replacement).
package com.keerdm.flashlightmod.item;

public class FlashlightItem {
}
