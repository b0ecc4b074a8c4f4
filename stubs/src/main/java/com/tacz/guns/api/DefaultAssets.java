// Stand-in for the tacz mod's DefaultAssets (replacement).
package com.tacz.guns.api;

public class DefaultAssets {
}
