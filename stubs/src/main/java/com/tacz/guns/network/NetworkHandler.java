// Stand-in for the tacz mod's NetworkHandler (replacement).
package com.tacz.guns.network;

public class NetworkHandler {
}
