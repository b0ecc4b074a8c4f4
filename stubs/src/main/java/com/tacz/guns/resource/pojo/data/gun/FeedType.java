// Replacement for the TACZ mod's FeedType (small working replacement).
package com.tacz.guns.resource.pojo.data.gun;

/** Whether a gun reloads by magazine or round by round. */
public enum FeedType {
    MAGAZINE,
    MANUAL
}
