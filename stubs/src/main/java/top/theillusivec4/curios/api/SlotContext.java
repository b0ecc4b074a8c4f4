// Stand-in for the theillusivec4 mod's SlotContext (replacement).
package top.theillusivec4.curios.api;

public class SlotContext {
}
