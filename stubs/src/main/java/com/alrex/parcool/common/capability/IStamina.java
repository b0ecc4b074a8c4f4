// Stand-in for the alrex mod's IStamina (replacement).
package com.alrex.parcool.common.capability;

public class IStamina {
}
