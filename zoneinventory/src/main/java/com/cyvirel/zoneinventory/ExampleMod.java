/*
 * Item suppliers are stored in static fields when the class loads, but they run only once the
 * deferred register is attached to the mod bus in the constructor and the registry event fires.
 * The constructor also queues the capability and common-setup listeners and registers the common
 * config. The corpse hooks are added only if that mod is present, and the network channel is
 * registered later, from common setup.
 */
package com.cyvirel.zoneinventory;

import com.cyvirel.zoneinventory.integration.corpse.CorpseIntegration;
import com.cyvirel.zoneinventory.item.PdaItem;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.player.ModCapabilities;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's entry point: registers the items, the config, the player capability and the network
 * channel on the mod bus.
 */
@Mod(ExampleMod.MODID)
public class ExampleMod
{
    public static final String MODID = "zoneinventory";

    /**
     * The RegistryObjects below hold no item until this register has been attached to the mod bus
     * and the item registry event has run, so calling get() on them must wait until after
     * registration.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    /**
     * The backpacks, the corpse token and the PDA pass the same property call with argument 1,
     * while the crafting materials further down keep default properties.
     */
    public static final RegistryObject<Item> SIMPLE_BACKPACK = ITEMS.register("simple_backpack",
            () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> TRAVELER_BACKPACK = ITEMS.register("traveler_backpack",
            () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CORPSE_INVENTORY_TOKEN = ITEMS.register("corpse_inventory_token",
            () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PDA = ITEMS.register("pda",
            () -> new PdaItem(new Item.Properties().m_41487_(1)));
    /**
     * The same registered item as PDA, under the name the renderers use.
     */
    public static final RegistryObject<Item> PDA_ITEM = PDA;
    public static final RegistryObject<Item> ZIPPER = ITEMS.register("zipper",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> POLYMER_MASS = ITEMS.register("polymer_mass",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PLASTIC = ITEMS.register("plastic",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BUCKLE = ITEMS.register("buckle",
            () -> new Item(new Item.Properties()));

    public ExampleMod()
    {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // This must happen in the constructor, before the mod bus posts registry events; attached
        // any later, the suppliers above would never run.
        ITEMS.register(modEventBus);
        modEventBus.addListener(ModCapabilities::register);
        modEventBus.addListener(this::commonSetup);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Checked once, at construction, so the corpse hooks are added only when that check
        // reports the other mod as loaded.
        if (CorpseIntegration.isLoaded())
        {
            CorpseIntegration.register();
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event)
    {
        // enqueueWork defers channel registration to the main thread after the parallel setup
        // event, instead of running it on a setup worker thread.
        event.enqueueWork(ModNetwork::register);
    }
}
