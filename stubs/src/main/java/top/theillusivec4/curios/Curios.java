// Replacement for Curios' Curios (other mod, small working replacement).
package top.theillusivec4.curios;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.common.network.client.CPacketOpenCurios;
import top.theillusivec4.curios.common.network.server.SPacketOpenCurios;
import top.theillusivec4.curios.common.network.server.sync.SPacketSyncCurios;

/**
 * The Curios mod: its key opens Curios' menu and screen, a player's curio stacks are sent to their
 * client when they change, and a dying entity drops its curios unless keepInventory keeps them.
 */
@Mod("curios")
public class Curios {
    private static final String VERSION = "1";
    public static final SimpleChannel NETWORK = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("curios", "main"), () -> VERSION, VERSION::equals, VERSION::equals);
    public static final KeyMapping OPEN_CURIOS = new KeyMapping("key.curios.open.desc", GLFW.GLFW_KEY_G, "key.categories.curios");

    static {
        NETWORK.messageBuilder(CPacketOpenCurios.class, 0, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CPacketOpenCurios::encode)
                .decoder(CPacketOpenCurios::decode)
                .consumerMainThread(CPacketOpenCurios::handle)
                .add();
        NETWORK.messageBuilder(SPacketOpenCurios.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SPacketOpenCurios::encode)
                .decoder(SPacketOpenCurios::decode)
                .consumerMainThread(SPacketOpenCurios::handle)
                .add();
        NETWORK.messageBuilder(SPacketSyncCurios.class, 2, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SPacketSyncCurios::encode)
                .decoder(SPacketSyncCurios::decode)
                .consumerMainThread(SPacketSyncCurios::handle)
                .add();
    }

    /** What each player's client was last sent of their curios. */
    private final Map<ServerPlayer, CompoundTag> synced = new WeakHashMap<>();

    /** Constructed as the mod loads. */
    public Curios() {
        MinecraftForge.EVENT_BUS.register(this);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::registerKeys);
    }

    private void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CURIOS);
    }

    @SubscribeEvent
    public void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END && OPEN_CURIOS.m_90859_() && Minecraft.m_91087_().f_91080_ == null) {
            NETWORK.sendToServer(new CPacketOpenCurios());
        }
    }

    @SubscribeEvent
    public void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        CompoundTag curios = new CompoundTag();
        CuriosApi.getCuriosInventory(player).ifPresent(handler -> handler.getCurios().forEach((id, stacksHandler) -> {
            CompoundTag stacks = new CompoundTag();
            for (int index = 0; index < stacksHandler.getSlots(); index++) {
                ItemStack stack = stacksHandler.getStacks().getStackInSlot(index);
                if (!stack.m_41619_()) {
                    stacks.m_128365_(String.valueOf(index), stack.m_41739_(new CompoundTag()));
                }
            }
            curios.m_128365_(id, stacks);
        }));
        // Curios' tag is rebuilt each server tick and sent only to the player whose curios
        // changed, unlike Curios, which also syncs changed curio stacks to players tracking the
        // wearer.
        if (!curios.equals(synced.put(player, curios))) {
            NETWORK.send(PacketDistributor.PLAYER.with(() -> player), new SPacketSyncCurios(curios));
        }
    }

    @SubscribeEvent
    public void livingDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity instanceof Player && entity.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }
        // Every non-empty curio drops and its slot is emptied, and only keepInventory exempts
        // players, unlike Curios, which also applies each curio's drop rule, so it handles curios
        // with the curse of vanishing and curios set to be kept on their own terms.
        CuriosApi.getCuriosInventory(entity).ifPresent(handler -> handler.getCurios().values().forEach(stacksHandler -> {
            for (int index = 0; index < stacksHandler.getSlots(); index++) {
                ItemStack stack = stacksHandler.getStacks().getStackInSlot(index);
                if (!stack.m_41619_()) {
                    ItemEntity drop = new ItemEntity(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), stack);
                    drop.m_32010_(40);
                    event.getDrops().add(drop);
                    stacksHandler.getStacks().setStackInSlot(index, ItemStack.f_41583_);
                }
            }
        }));
    }
}
