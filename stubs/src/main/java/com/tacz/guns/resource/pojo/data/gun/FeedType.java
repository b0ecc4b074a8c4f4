// Stand-in for the tacz mod's FeedType (replacement).
package com.tacz.guns.resource.pojo.data.gun;

public class FeedType {
}
