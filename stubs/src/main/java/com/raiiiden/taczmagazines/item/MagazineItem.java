// Stand-in for the raiiiden mod's MagazineItem (replacement).
package com.raiiiden.taczmagazines.item;

public class MagazineItem {
}
