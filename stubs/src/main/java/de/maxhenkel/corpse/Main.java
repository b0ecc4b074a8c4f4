// Replacement for the Corpse mod's Main (small working replacement).
package de.maxhenkel.corpse;

import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.corelib.death.PlayerDeathEvent;
import de.maxhenkel.corpse.entities.CorpseEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The Corpse mod: a dying player's items go into a corpse entity at the death position. */
@Mod("corpse")
public class Main {
    public static final ServerConfig SERVER_CONFIG = new ServerConfig(new ForgeConfigSpec.Builder());

    /** Constructed as the mod loads; listens for player deaths on the game bus. */
    public Main() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /** Runs after every other death handler; keepInventory leaves the items with the player. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }
        Death death = Death.fromPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerDeathEvent(death, player));
        player.m_9236_().m_7967_(new CorpseEntity(player.m_9236_(), death));
    }

    public static class ServerConfig {
        public final ForgeConfigSpec.BooleanValue onlyOwnerAccess;
        public final ForgeConfigSpec.BooleanValue skeletonAccess;

        public ServerConfig(ForgeConfigSpec.Builder builder) {
            onlyOwnerAccess = builder.define("only_owner_access", false);
            skeletonAccess = builder.define("skeleton_access", false);
        }
    }
}
