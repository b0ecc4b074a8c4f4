// Stand-in for the raiiiden mod's MechanicsConfig (replacement).
package com.raiiiden.taczmagazines.config;

public class MechanicsConfig {
}
