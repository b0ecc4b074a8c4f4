// Stand-in for the tacz mod's IGun (replacement).
package com.tacz.guns.api.item;

public class IGun {
}
