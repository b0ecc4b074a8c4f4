// Stand-in for the theillusivec4 mod's ICurioRenderer (replacement).
package top.theillusivec4.curios.api.client;

public interface ICurioRenderer {
}
