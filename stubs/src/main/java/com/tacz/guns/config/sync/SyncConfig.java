// Stand-in for the tacz mod's SyncConfig (replacement).
package com.tacz.guns.config.sync;

public class SyncConfig {
}
