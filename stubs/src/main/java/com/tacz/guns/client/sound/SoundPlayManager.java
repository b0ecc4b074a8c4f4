// Stand-in for the tacz mod's SoundPlayManager (replacement).
package com.tacz.guns.client.sound;

public class SoundPlayManager {
}
