// Stand-in for the tacz mod's IClientPlayerGunOperator (replacement).
package com.tacz.guns.api.client.gameplay;

public class IClientPlayerGunOperator {
}
