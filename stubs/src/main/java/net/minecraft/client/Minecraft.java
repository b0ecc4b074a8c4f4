// Stand-in for Minecraft's Minecraft (host, not rebuilt).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The one client. {@code new Minecraft()} becomes the instance {@link #m_91087_()} returns; the
 * launcher assigns the player ({@code f_91074_}) and level ({@code f_91073_}).
 */
public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final MouseHandler f_91067_ = new MouseHandler();
    public File f_91069_ = new File(".");

    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private final RenderTarget mainRenderTarget = new TextureTarget(window.m_85441_(), window.m_85442_(), true, f_91002_);
    private final ClientPacketListener connection =
            new ClientPacketListener(new Connection(new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565)));
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread gameThread = Thread.currentThread();
    private IntegratedServer singleplayerServer;
    private float partialTick;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Sets the current screen: the old one is removed, keys are released and the new one is initialised at the scaled window size. */
    public void m_91152_(Screen screen) {
        // A null screen only clears the current one here. The game opens the title screen when
        // there is no level, and the death screen for a dead player.
        if (screen != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) {
                return;
            }
            screen = opening.getNewScreen();
        }
        Screen old = f_91080_;
        if (old != null && screen != old) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.m_90852_();
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    public Window m_91268_() {
        return window;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }

    public MobEffectTextureManager m_91306_() {
        return mobEffectTextures;
    }

    /** Sprite lookup of a texture atlas. */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        // Every id gives a new empty sprite here. The game looks the sprite up in the atlas.
        return sprite -> new TextureAtlasSprite();
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    /** Partial tick of the frame being drawn. */
    public float m_91296_() {
        return partialTick;
    }

    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : connection;
    }

    /** The multiplayer server entry: none, this client plays beside its own server. */
    public ServerData m_91089_() {
        return null;
    }

    public boolean m_91091_() {
        return singleplayerServer != null;
    }

    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    /** Runs the work now on the game thread; from another thread queues it for {@link #runTasks()}. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == gameThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** Stand-in-internal: runs the queued game-thread work (the launcher calls it every tick). */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * Stand-in-internal: the game's own key handling, which the client tick runs between its START
     * and END phases while no screen is open. The inventory key opens the vanilla inventory, a hotbar
     * key selects its slot and the pick item key picks the block looked at.
     */
    public void handleKeybinds() {
        while (f_91066_.f_92092_.m_90859_()) {
            m_91152_(new InventoryScreen(f_91074_));
        }
        for (int slot = 0; slot < f_91066_.f_92056_.length; slot++) {
            if (f_91066_.f_92056_[slot].m_90859_()) {
                f_91074_.m_150109_().f_35977_ = slot;
            }
        }
        while (f_91066_.f_92097_.m_90859_()) {
            pickBlock();
        }
    }

    /** Pick block as in survival: a hotbar slot holding the looked-at block's item is selected. */
    private void pickBlock() {
        if (!(f_91074_.m_19907_(5.0D, 0.0F, false) instanceof BlockHitResult hit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }
        BlockState state = f_91073_.m_8055_(hit.m_82425_());
        ItemStack picked = state.m_60734_().m_7397_(f_91073_, hit.m_82425_(), state);
        Inventory inventory = f_91074_.m_150109_();
        // Only the hotbar is searched here. The game also swaps in a match from the rest of the
        // inventory.
        for (int slot = 0; !picked.m_41619_() && slot < 9; slot++) {
            if (ItemStack.m_41656_(inventory.m_8020_(slot), picked)) {
                inventory.f_35977_ = slot;
                return;
            }
        }
    }

    /** Stand-in-internal: partial tick of the frame being drawn. */
    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }

    /** Stand-in-internal: the integrated server when playing single player. */
    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }
}
