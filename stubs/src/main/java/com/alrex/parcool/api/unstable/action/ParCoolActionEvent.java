// Stand-in for the alrex mod's ParCoolActionEvent (replacement).
package com.alrex.parcool.api.unstable.action;

public class ParCoolActionEvent {
}
