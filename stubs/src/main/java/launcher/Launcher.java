// Launcher of the stand-in host: does Forge's and Minecraft's part in starting the mod, and no more.
package launcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Starts the mod found beside it on the class path (the jar or folder holding META-INF/mods.toml)
 * as Forge and a single-player client with its integrated server would: constructs the @Mod class
 * with its mod bus, registers the @Mod.EventBusSubscriber classes, posts the loading events,
 * starts one world with a server player and the client player beside it, logs the player in and
 * ticks. The other mods that count as loaded are the mandatory dependencies in the mod's mods.toml
 * and those named in its setting.
 */
public final class Launcher {
    private static final String MOD_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String PLAYER_NAME = "Player";
    private static final java.util.regex.Pattern LANG_PAIR =
            java.util.regex.Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    /**
     * Only item tags are read. An entry naming another tag with "#" never matches the value
     * pattern, so that tag's items are not added, unlike the game, which adds them. A "replace"
     * flag is not honoured either.
     */
    private static final java.util.regex.Pattern TAG_FILE = java.util.regex.Pattern.compile("data/([^/]+)/tags/items/(.+)\\.json");
    private static final java.util.regex.Pattern TAG_VALUE = java.util.regex.Pattern.compile("\"([a-z0-9_.-]+:[a-z0-9_./-]+)\"");
    private static final java.util.regex.Pattern ADVANCEMENT_FILE = java.util.regex.Pattern.compile("data/([^/]+)/advancements/(.+)\\.json");
    private static final String SUBSCRIBER_ANNOTATION = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final java.util.regex.Pattern DEPENDENCY_ID = java.util.regex.Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private static Launcher loaded;
    private static Launcher current;
    /** The advancements the mod files ship (data/NS/advancements/PATH.json), given to each new world's server. */
    private static final List<ResourceLocation> ADVANCEMENTS = new ArrayList<>();
    /** The mods the mod's mods.toml makes mandatory (besides Forge and Minecraft): Forge starts no game without them. */
    private static final List<String> REQUIRED_MODS = new ArrayList<>();

    private final IEventBus modBus = BusBuilder.builder().build();
    private final List<String> log = new ArrayList<>();
    private String modId;
    private Package modPackage;
    private ServerLevel serverLevel;
    private ServerPlayer serverPlayer;
    private Minecraft client;
    /** The client player the server last synced to, and the slot contents it was sent. */
    private LocalPlayer syncedPlayer;
    private ItemStack[] syncedSlots;
    /** The hotbar slot the client last sent the server as its carried item. */
    private int carriedSlot;

    private Launcher() {
    }

    /**
     * Runs the mod and prints what the launcher did. Other mods that count as loaded, besides the
     * required ones, are named with {@code --mods=a,b} or the system property {@code launcher.mods}.
     */
    public static void main(String[] args) {
        String mods = System.getProperty("launcher.mods", "");
        for (String arg : args) {
            if (arg.startsWith("--mods=")) {
                mods = arg.substring("--mods=".length());
            }
        }
        Launcher launcher = start(Arrays.stream(mods.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList());
        launcher.tick(5);
        launcher.print("after 5 ticks the mod holds for " + PLAYER_NAME + ":");
        launcher.print("  server zone inventory: " + launcher.describeServerInventory());
        launcher.print("  client PlayerInventory: " + launcher.describeClientInventory());
    }

    /**
     * Loads the mod once per JVM, as the game does, then starts a new world with a new player and
     * logs it in. A later start logs the previous player out, keeps the loaded mod and only
     * changes which other mods count as loaded.
     */
    public static synchronized Launcher start(Collection<String> otherLoadedMods) {
        Launcher launcher = new Launcher();
        if (loaded == null) {
            launcher.load(otherLoadedMods);
            loaded = launcher;
        } else {
            if (current != null && current.client.f_91074_ != null) {
                current.logOut();
            }
            launcher.modId = loaded.modId;
            launcher.modPackage = loaded.modPackage;
            launcher.client = loaded.client;
            launcher.setLoadedMods(otherLoadedMods);
        }
        launcher.startWorld();
        current = launcher;
        return launcher;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public ServerLevel serverLevel() {
        return serverLevel;
    }

    public Minecraft client() {
        return client;
    }

    public List<String> log() {
        return log;
    }

    /**
     * One game tick: the integrated server (server and player ticks, then its sync to the client player),
     * then the client in the game's order: ClientTickEvent START, the carried item sent, the screen's tick,
     * the game's key handling (no screen open), the client player's tick with its movement step, then END.
     */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(phase, serverLevel.m_7654_()));
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(phase, serverPlayer));
                if (phase == TickEvent.Phase.START) {
                    serverLevel.tickTime();
                    serverPlayer.tick();
                }
            }
            syncClientPlayer();
            client.runTasks();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            client.f_91065_.m_93066_(false);
            sendCarriedItem();
            if (client.f_91080_ != null) {
                client.f_91080_.m_86600_();
            }
            if (client.f_91080_ == null && client.f_91074_ != null) {
                client.handleKeybinds();
            }
            if (client.f_91074_ != null) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, client.f_91074_));
                movementStep(client.f_91074_);
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, client.f_91074_));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(phase));
            }
        }
    }

    /** What the client sends the server when its selected hotbar slot changed (the carried item), applied as the server takes it. */
    private void sendCarriedItem() {
        LocalPlayer local = client.f_91074_;
        if (local != null && local.m_150109_().f_35977_ != carriedSlot) {
            carriedSlot = local.m_150109_().f_35977_;
            serverPlayer.m_150109_().f_35977_ = carriedSlot;
        }
    }

    /**
     * The client player's movement step, as in its tick: the input read from the movement keys,
     * Forge's input event, then the player moves by that input.
     */
    private void movementStep(LocalPlayer local) {
        local.f_108618_.tick(client.f_91066_);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(local, local.f_108618_));
        local.f_20900_ = local.f_108618_.f_108566_;
        local.f_20902_ = local.f_108618_.f_108567_;
        local.f_20899_ = local.f_108618_.f_108572_;
    }

    /** What the server sends the client player each tick: the inventory slots that changed since the last send, and the experience. */
    private void syncClientPlayer() {
        LocalPlayer local = client.f_91074_;
        if (local == null) {
            return;
        }
        Inventory inventory = serverPlayer.m_150109_();
        if (syncedPlayer != local) {
            syncedPlayer = local;
            syncedSlots = new ItemStack[inventory.m_6643_()];
        }
        for (int slot = 0; slot < syncedSlots.length; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (syncedSlots[slot] == null || !ItemStack.m_41728_(stack, syncedSlots[slot])) {
                syncedSlots[slot] = stack.m_41777_();
                local.m_150109_().m_6836_(slot, stack.m_41777_());
            }
        }
        local.f_36078_ = serverPlayer.f_36078_;
        local.f_36080_ = serverPlayer.f_36080_;
    }

    /** A key press and release: to the open screen, else to the key mappings, with a tick between. */
    public void pressKey(int keyCode) {
        Screen screen = client.f_91080_;
        if (screen != null) {
            screen.m_7933_(keyCode, 0, 0);
            screen.m_7920_(keyCode, 0, 0);
            return;
        }
        KeyMapping.setKeyDown(keyCode, true);
        tick(1);
        KeyMapping.setKeyDown(keyCode, false);
        tick(1);
    }

    public void setKeyDown(int keyCode, boolean down) {
        KeyMapping.setKeyDown(keyCode, down);
    }

    /** A mouse click and release on the open screen. */
    public boolean click(double x, double y, int button) {
        Screen screen = client.f_91080_;
        if (screen == null) {
            return false;
        }
        boolean handled = screen.m_6375_(x, y, button);
        screen.m_6348_(x, y, button);
        return handled;
    }

    /** A scroll on the open screen, else the Forge input event outside screens. */
    public void scroll(double x, double y, double delta) {
        if (client.f_91080_ != null) {
            client.f_91080_.m_6050_(x, y, delta);
        } else {
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, false, false, false, x, y));
        }
    }

    private void load(Collection<String> otherLoadedMods) {
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        List<String> roots = scanModFiles(modClasses, subscribers);
        if (modClasses.isEmpty()) {
            throw new IllegalStateException("no @Mod class found beside META-INF/mods.toml on the class path");
        }
        Class<?> modClass = modClasses.get(0);
        modId = modClass.getAnnotation(Mod.class).value();
        modPackage = modClass.getPackage();
        roots.forEach(this::readRequiredMods);
        print("mods required by " + modId + " (mandatory in its mods.toml): " + REQUIRED_MODS);
        List<String> otherMods = setLoadedMods(otherLoadedMods);

        FMLJavaModLoadingContext.setModEventBus(modBus);
        constructOtherMods(otherMods);
        construct(modClass);
        print("constructed mod " + modId + " (" + modClass.getName() + ")");
        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (!annotation.modid().equals(modId)) {
                continue;
            }
            // Forge also skips a subscriber whose value() leaves out the running side; here every
            // subscriber with the mod's id is registered, whatever sides it names.
            boolean modBusSubscriber = annotation.bus() == Mod.EventBusSubscriber.Bus.MOD;
            (modBusSubscriber ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
            print("registered " + subscriber.getName() + " on the " + (modBusSubscriber ? "mod" : "Forge") + " bus");
        }

        for (Field field : ForgeRegistries.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && IForgeRegistry.class.isAssignableFrom(field.getType())) {
                try {
                    modBus.post(new RegisterEvent((IForgeRegistry<?>) field.get(null)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        print("posted the registry events");
        roots.forEach(this::loadResources);
        modBus.post(new RegisterCapabilitiesEvent());
        // Every registered config gets its defaults here at load, server configs included, and no
        // file is read. Forge reads the config files and loads server configs only when a world's
        // server starts.
        for (ModConfig config : ModLoadingContext.get().getRegisteredConfigs()) {
            modBus.post(new ModConfigEvent.Loading(config));
            print("loaded the " + config.getType() + " config with its defaults");
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        client = new Minecraft();
        modBus.post(new RegisterKeyMappingsEvent(client.f_91066_));
        print("posted common setup, client setup and key mapping registration");
    }

    /** Counts the required mods, the named ones and the mod itself as loaded; returns the other mods. */
    private List<String> setLoadedMods(Collection<String> otherLoadedMods) {
        List<String> others = new ArrayList<>(REQUIRED_MODS);
        otherLoadedMods.stream().filter(mod -> !others.contains(mod)).forEach(others::add);
        List<String> mods = new ArrayList<>(others);
        mods.add(modId);
        ModList.setLoadedMods(mods);
        print("mods counted as loaded: " + mods);
        return others;
    }

    /** Reads the mandatory dependencies of the mod from the mods.toml of a mod file, besides Forge and Minecraft. */
    private void readRequiredMods(String root) {
        try (InputStream in = new URL(root + "META-INF/mods.toml").openStream()) {
            for (String table : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\[\\[")) {
                java.util.regex.Matcher id = DEPENDENCY_ID.matcher(table);
                // The file is split on "[[" and matched by pattern, not parsed as TOML as Forge
                // does it. So only tables headed exactly "dependencies.<modId>]]" with mandatory =
                // true count, and a dependency written any other way is missed.
                if (table.startsWith("dependencies." + modId + "]]") && table.matches("(?s).*\\bmandatory\\s*=\\s*true\\b.*")
                        && id.find() && !List.of("forge", "minecraft").contains(id.group(1))) {
                    REQUIRED_MODS.add(id.group(1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the mods.toml of " + root, e);
        }
    }

    private void startWorld() {
        UUID playerId = UUID.nameUUIDFromBytes(PLAYER_NAME.getBytes(StandardCharsets.UTF_8));
        // The client's integrated server, as in single player, with a save folder of its own for each new world.
        IntegratedServer server = new IntegratedServer();
        server.worldDirectory = client.f_91069_.toPath().resolve("saves").resolve("World " + UUID.randomUUID());
        serverLevel = new ServerLevel(server);
        // Each advancement is made from its id alone; the criteria, rewards and display in its
        // json are not read, unlike the game.
        ADVANCEMENTS.forEach(id -> serverLevel.m_7654_().m_129889_().add(id, new net.minecraft.advancements.Advancement(id)));
        serverPlayer = new ServerPlayer(serverLevel, playerId, PLAYER_NAME);
        ClientLevel clientLevel = new ClientLevel();
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, playerId, PLAYER_NAME);
        client.m_91152_(null);
        client.f_91073_ = clientLevel;
        client.f_91074_ = localPlayer;
        client.setSingleplayerServer(server);
        SimpleChannel.setLocalServerPlayer(() -> serverPlayer);
        print("started a world with server player " + PLAYER_NAME + " and the client beside it");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        print("player " + PLAYER_NAME + " logged in");
    }

    /** The player leaves the world: logged out on the server, then the client leaves it too. */
    public void logOut() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(client.f_91074_));
        client.m_91152_(null);
        client.f_91074_ = null;
        client.f_91073_ = null;
        client.setSingleplayerServer(null);
        print("player " + PLAYER_NAME + " logged out");
    }

    /**
     * The player goes to another dimension as ServerPlayer.changeDimension takes it: removed from its
     * level (its capabilities invalidated), revived, put into the destination level, then Forge's event.
     * The stand-in world has one level, so the destination is that level again.
     */
    public void changeDimension() {
        serverPlayer.m_142467_(Entity.RemovalReason.CHANGED_DIMENSION);
        serverPlayer.revive();
        serverLevel.m_7967_(serverPlayer);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(serverPlayer));
        print("player " + PLAYER_NAME + " changed dimension");
    }

    /**
     * The player dies and respawns as LivingEntity.die and PlayerList.respawn do it: the death event,
     * the vanilla inventory dropped unless keepInventory is on, the drops event (the drops left land in
     * the level), the dead player removed (its capabilities invalidated); then a new server player with
     * the same id, which keeps the vanilla inventory under keepInventory, is cloned from the dead one and
     * respawns. It becomes the launcher's player; the client keeps its player object.
     */
    public void dieAndRespawn() {
        ServerPlayer dead = serverPlayer;
        dead.m_21153_(0.0F);
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(dead))) {
            return;
        }
        boolean keepInventory = serverLevel.m_46469_().m_46207_(GameRules.f_46133_);
        Inventory inventory = dead.m_150109_();
        List<ItemEntity> drops = new ArrayList<>();
        // Experience is neither dropped nor carried to the new player. The game keeps it under
        // keepInventory and otherwise drops part of it as orbs.
        for (int slot = 0; !keepInventory && slot < inventory.m_6643_(); slot++) {
            if (!inventory.m_8020_(slot).m_41619_()) {
                drops.add(new ItemEntity(serverLevel, dead.m_20185_(), dead.m_20188_() - 0.3, dead.m_20189_(), inventory.m_8020_(slot)));
                inventory.m_6836_(slot, ItemStack.f_41583_);
            }
        }
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(dead, drops))) {
            drops.forEach(serverLevel::m_7967_);
        }
        dead.m_142467_(Entity.RemovalReason.KILLED);
        serverLevel.m_7654_().m_6846_().remove(dead);
        serverPlayer = new ServerPlayer(serverLevel, dead.m_20148_(), dead.getPlainName());
        for (int slot = 0; keepInventory && slot < inventory.m_6643_(); slot++) {
            serverPlayer.m_150109_().m_6836_(slot, inventory.m_8020_(slot));
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(serverPlayer, dead, true));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(serverPlayer));
        print("player " + PLAYER_NAME + " died and respawned");
    }

    /** The items the mod's server capability holds for the player: backpack grid and equipment. */
    public String describeServerInventory() {
        try {
            Capability<?> capability = (Capability<?>) Class.forName(modPackage.getName() + ".player.ModCapabilities")
                    .getField("PLAYER_INVENTORY").get(null);
            Optional<?> data = serverPlayer.getCapability(capability).resolve();
            return data.isPresent() ? describe(data.get(), data.get().getClass()) : "(no capability)";
        } catch (ReflectiveOperationException e) {
            return "(cannot read: " + e + ")";
        }
    }

    /** The items the mod's client PlayerInventory holds after the server's sync. */
    public String describeClientInventory() {
        try {
            return describe(null, Class.forName(modPackage.getName() + ".client.PlayerInventory"));
        } catch (ReflectiveOperationException e) {
            return "(cannot read: " + e + ")";
        }
    }

    private static String describe(Object holder, Class<?> type) throws ReflectiveOperationException {
        List<String> parts = new ArrayList<>();
        Object backpack = type.getMethod("getBackpack").invoke(holder);
        for (Object entry : (List<?>) backpack.getClass().getMethod("getItems").invoke(backpack)) {
            ItemStack stack = (ItemStack) entry.getClass().getMethod("getStack").invoke(entry);
            parts.add("backpack " + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + " x"
                    + entry.getClass().getMethod("getQuantity").invoke(entry));
        }
        Method equipment = Arrays.stream(type.getMethods()).filter(m -> m.getName().equals("getEquipmentStack"))
                .findFirst().orElseThrow();
        for (Object slot : equipment.getParameterTypes()[0].getEnumConstants()) {
            Optional<?> stack = (Optional<?>) equipment.invoke(holder, slot);
            if (stack.isPresent() && !((ItemStack) stack.get()).m_41619_()) {
                parts.add(slot + " " + ForgeRegistries.ITEMS.getKey(((ItemStack) stack.get()).m_41720_()));
            }
        }
        return parts.isEmpty() ? "(empty)" : String.join(", ", parts);
    }

    private void print(String line) {
        log.add(line);
        System.out.println("[launcher] " + line);
    }

    /** Finds the @Mod class and the subscriber classes in each mod file on the class path. */
    private static List<String> scanModFiles(List<Class<?>> modClasses, List<Class<?>> subscribers) {
        List<String> roots = new ArrayList<>();
        try {
            Enumeration<URL> tomls = Launcher.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                String url = tomls.nextElement().toString();
                roots.add(url.substring(0, url.length() - "META-INF/mods.toml".length()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot scan the mod files", e);
        }
        roots.forEach(root -> scanRoot(root, modClasses, subscribers));
        subscribers.sort(java.util.Comparator.comparing(Class::getName));
        return roots;
    }

    /** Scans a class path root (a folder, or a jar as a jar: URL) for @Mod and subscriber classes. */
    private static void scanRoot(String root, List<Class<?>> modClasses, List<Class<?>> subscribers) {
        ClassLoader loader = Launcher.class.getClassLoader();
        List<String> names = new ArrayList<>();
        forEachFile(root, ".class", (path, bytes) -> collect(path, bytes, names));
        try {
            for (String name : names) {
                Class<?> type = Class.forName(name.substring(1), false, loader);
                boolean mod = name.charAt(0) == 'M';
                if (type.isAnnotationPresent(mod ? Mod.class : Mod.EventBusSubscriber.class)) {
                    (mod ? modClasses : subscribers).add(type);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("cannot scan " + root, e);
        }
    }

    /** Hands each file of a class path root ending in suffix to the consumer, with its path inside the root. */
    private static void forEachFile(String root, String suffix, java.util.function.BiConsumer<String, byte[]> consumer) {
        try {
            if (root.startsWith("jar:file:") || root.endsWith(".jar")) {
                String file = root.startsWith("jar:") ? root.substring(4, root.length() - 2) : root;
                try (JarFile jar = new JarFile(Paths.get(java.net.URI.create(file)).toFile())) {
                    for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                        if (!entry.isDirectory() && entry.getName().endsWith(suffix)) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                consumer.accept(entry.getName(), in.readAllBytes());
                            }
                        }
                    }
                }
            } else {
                Path dir = Paths.get(java.net.URI.create(root));
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> Files.isRegularFile(f) && f.toString().endsWith(suffix)).toList()) {
                        consumer.accept(dir.relativize(file).toString().replace('\\', '/'), Files.readAllBytes(file));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + root, e);
        }
    }

    /** Loads the mod file's en_us translations, item tags and advancement ids, as the game's resource and data packs do. */
    private void loadResources(String root) {
        forEachFile(root, ".json", (path, bytes) -> {
            String text = new String(bytes, StandardCharsets.UTF_8);
            // Only en_us is read, whatever language is chosen, while the game also loads the
            // chosen language's file over it.
            if (path.endsWith("/lang/en_us.json")) {
                java.util.regex.Matcher matcher = LANG_PAIR.matcher(text);
                while (matcher.find()) {
                    MutableComponent.LANGUAGE.put(matcher.group(1), matcher.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
                }
            }
            java.util.regex.Matcher advancement = ADVANCEMENT_FILE.matcher(path);
            if (advancement.matches()) {
                ADVANCEMENTS.add(new ResourceLocation(advancement.group(1), advancement.group(2)));
            }
            java.util.regex.Matcher tag = TAG_FILE.matcher(path);
            if (tag.matches()) {
                List<ResourceLocation> members = new ArrayList<>();
                java.util.regex.Matcher value = TAG_VALUE.matcher(text);
                while (value.find()) {
                    members.add(new ResourceLocation(value.group(1)));
                }
                TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(tag.group(1), tag.group(2))).addMembers(members);
            }
        });
        print("loaded the translations and item tags of " + root);
    }

    /** Constructs the stand-in @Mod classes beside the launcher whose mod ids count as loaded (required or named). */
    private void constructOtherMods(Collection<String> otherLoadedMods) {
        if (otherLoadedMods.isEmpty()) {
            return;
        }
        List<Class<?>> others = new ArrayList<>();
        scanRoot(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toString(), others, new ArrayList<>());
        for (Class<?> other : others) {
            String id = other.getAnnotation(Mod.class).value();
            if (otherLoadedMods.contains(id)) {
                construct(other);
                print("constructed the stand-in of " + id + " (" + other.getName() + ")");
            }
        }
    }

    private static void construct(Class<?> modClass) {
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct " + modClass.getName(), e);
        }
    }

    private static void collect(String path, byte[] bytes, List<String> names) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        if (text.contains(MOD_ANNOTATION)) {
            names.add("M" + name);
        }
        if (text.contains(SUBSCRIBER_ANNOTATION)) {
            names.add("S" + name);
        }
    }
}
