// Stand-in for the tacz mod's TimelessAPI (replacement).
package com.tacz.guns.api;

public class TimelessAPI {
}
