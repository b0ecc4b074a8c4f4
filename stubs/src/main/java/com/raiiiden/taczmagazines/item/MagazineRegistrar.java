// Stand-in for the raiiiden mod's MagazineRegistrar (replacement).
package com.raiiiden.taczmagazines.item;

public class MagazineRegistrar {
}
