// Stand-in for the tacz mod's ModItems (replacement).
package com.tacz.guns.init;

public class ModItems {
}
