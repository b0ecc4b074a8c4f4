// Stand-in for the raiiiden mod's MagazineFamilySystem (replacement).
package com.raiiiden.taczmagazines.magazine;

public class MagazineFamilySystem {
}
