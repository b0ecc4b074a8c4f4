package com.cyvirel.zoneinventory.integration.corpse;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public final class CorpseIntegration {
    private CorpseIntegration() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new CorpsePlayerDeathHandler());
    }

    /**
     * Use this check before touching any class from the Corpse mod, so nothing of it loads when
     * the mod is absent.
     */
    public static boolean isLoaded() {
        return ModList.get().isLoaded("corpse");
    }

    /**
     * Checks that Corpse is loaded before handing over to the bridge that uses its classes.
     */
    public static boolean tryTakeAll(ServerPlayer player, BlockPos pos) {
        return isLoaded() && CorpseContainerBridge.takeAll(player, pos);
    }
}
