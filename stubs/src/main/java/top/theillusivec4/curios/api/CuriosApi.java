// Stand-in for the theillusivec4 mod's CuriosApi (replacement).
package top.theillusivec4.curios.api;

public class CuriosApi {
}
