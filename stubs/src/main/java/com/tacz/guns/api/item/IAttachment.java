// Stand-in for the tacz mod's IAttachment (replacement).
package com.tacz.guns.api.item;

public class IAttachment {
}
