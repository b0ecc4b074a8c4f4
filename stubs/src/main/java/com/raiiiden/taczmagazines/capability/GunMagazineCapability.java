// Stand-in for the raiiiden mod's GunMagazineCapability (replacement).
package com.raiiiden.taczmagazines.capability;

public class GunMagazineCapability {
}
