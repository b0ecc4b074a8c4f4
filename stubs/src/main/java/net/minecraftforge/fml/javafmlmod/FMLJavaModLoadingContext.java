// Stand-in for Forge's FMLJavaModLoadingContext (host, not rebuilt).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private static IEventBus modEventBus;

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** Stand-in-internal: the launcher names the mod bus before constructing the mod. */
    public static void setModEventBus(IEventBus bus) {
        modEventBus = bus;
    }

    public synchronized IEventBus getModEventBus() {
        if (modEventBus == null) {
            modEventBus = new EventBus();
        }
        return modEventBus;
    }
}
