// Stand-in for the tacz mod's AimKey (replacement).
package com.tacz.guns.client.input;

public class AimKey {
}
