// Stand-in for Forge's FMLClientSetupEvent (host, not rebuilt).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {
    }
}
