// Stand-in for the tacz mod's ServerMessageGunReload (replacement).
package com.tacz.guns.network.message.event;

public class ServerMessageGunReload {
}
