// Stand-in for the tacz mod's IAmmo (replacement).
package com.tacz.guns.api.item;

public class IAmmo {
}
