// Stand-in for the tacz mod's IAmmoBox (replacement).
package com.tacz.guns.api.item;

public class IAmmoBox {
}
