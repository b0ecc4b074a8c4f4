// Stand-in for Forge's AnvilUpdateEvent (host, not rebuilt).
package net.minecraftforge.event;

public class AnvilUpdateEvent {
}
