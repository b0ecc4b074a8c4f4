// Stand-in for the bernie mod's GeckoLibUtil (replacement).
package software.bernie.geckolib.util;

public class GeckoLibUtil {
}
