// Stand-in for the raiiiden mod's GunMagazineProvider (replacement).
package com.raiiiden.taczmagazines.capability;

public class GunMagazineProvider {
}
