// Stand-in for the alrex mod's ParCoolHUDEvent (replacement).
package com.alrex.parcool.api.client.gui;

public class ParCoolHUDEvent {
}
