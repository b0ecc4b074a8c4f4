// Stand-in for the theillusivec4 mod's ISlotType (replacement).
package top.theillusivec4.curios.api.type;

public class ISlotType {
}
