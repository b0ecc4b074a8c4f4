// Stand-in for the tacz mod's GunShootEvent (replacement).
package com.tacz.guns.api.event.common;

public class GunShootEvent {
}
