// Stand-in for the alrex mod's Stamina (replacement).
package com.alrex.parcool.api;

public class Stamina {
}
