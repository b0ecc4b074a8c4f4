// Stand-in for the theillusivec4 mod's ICurioStacksHandler (replacement).
package top.theillusivec4.curios.api.type.inventory;

public class ICurioStacksHandler {
}
