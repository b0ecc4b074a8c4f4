/*
 * Checks how the backpack grid works with TACZ guns and TACZ Magazines inside a launched game that
 * has both mods loaded. The static block registers two guns, two ammo types, a scope and two
 * magazine families before any test runs. startWorld then gives each test a fresh game, player and
 * inventory data. A test puts stacks into equipment slots or the grid, then either ticks the game
 * or sends a packet through ModNetwork.sendToServer, and reads back the grid, the equipment and
 * the client mirror. The helpers build TACZ stacks by id and add up quantities or rounds across
 * grid entries, so assertions check totals however the entries happen to be split.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.fillGrid;
import static com.cyvirel.zoneinventory.JobTestSupport.give;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.InstallTaczMagazinePacket;
import com.cyvirel.zoneinventory.network.LoadTaczAmmoBoxPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.TaczMagazineActionPacket;
import com.cyvirel.zoneinventory.network.UnloadTaczWeaponPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.raiiiden.taczmagazines.capability.GunMagazineProvider;
import com.raiiiden.taczmagazines.item.MagazineItem;
import com.raiiiden.taczmagazines.item.MagazineRegistrar;
import com.raiiiden.taczmagazines.magazine.MagazineFamilySystem;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.init.ModItems;
import com.tacz.guns.item.AmmoBoxItem;
import com.tacz.guns.network.NetworkHandler;
import com.tacz.guns.network.message.event.ServerMessageGunReload;
import com.tacz.guns.resource.index.CommonAmmoIndex;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.attachment.AttachmentData;
import com.tacz.guns.resource.pojo.data.gun.FeedType;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.GunReloadData;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import launcher.Launcher;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.LogicalSide;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The TACZ and TACZ Magazines integration and the tooltip's ammo line, with TACZ and TACZ Magazines loaded. */
class TaczJobsTest {
    /**
     * These ids are shared by the static registration and the stack builders: RIFLE fires
     * RIFLE_AMMO and CARBINE fires CARBINE_AMMO. SCOPE is the only attachment registered here.
     */
    private static final ResourceLocation RIFLE = new ResourceLocation("tacz", "ak47");
    private static final ResourceLocation CARBINE = new ResourceLocation("tacz", "m4a1");
    private static final ResourceLocation RIFLE_AMMO = new ResourceLocation("tacz", "762x39");
    private static final ResourceLocation CARBINE_AMMO = new ResourceLocation("tacz", "556x45");
    private static final ResourceLocation SCOPE = new ResourceLocation("tacz", "scope_acog");

    static {
        // What the gun packs declare: a round-fed rifle that accepts a scope, and a magazine-fed carbine.
        TimelessAPI.registerGun(RIFLE, new CommonGunIndex(new GunData(RIFLE_AMMO, 3.5F, new GunReloadData(FeedType.MANUAL), Set.of(SCOPE))));
        // The carbine is the MAGAZINE-fed gun, so every test that installs or hands back a
        // magazine uses it, while the MANUAL rifle is used for loose-round feeding.
        TimelessAPI.registerGun(CARBINE, new CommonGunIndex(new GunData(CARBINE_AMMO, 3.0F, new GunReloadData(FeedType.MAGAZINE), Set.of())));
        // The 30 given to each ammo index is the per-stack figure that the ammo box capacity test
        // multiplies by 3 to reach 90.
        TimelessAPI.registerAmmo(RIFLE_AMMO, new CommonAmmoIndex(30));
        TimelessAPI.registerAmmo(CARBINE_AMMO, new CommonAmmoIndex(30));
        TimelessAPI.registerAttachment(SCOPE, new CommonAttachmentIndex(AttachmentType.SCOPE, new AttachmentData(0.4F)));
        // The stanag family holds CARBINE_AMMO, takes 30 rounds and lists CARBINE. The akmag
        // family lists no gun, which is why the refusal test offers it to the carbine.
        MagazineFamilySystem.registerFamily("stanag", CARBINE_AMMO, 30, CARBINE);
        MagazineFamilySystem.registerFamily("akmag", RIFLE_AMMO, 30);
    }

    /**
     * All three fields are replaced before each test, so no state carries over between tests.
     */
    private Launcher game;
    private ServerPlayer player;
    private PlayerInventoryData data;

    @BeforeEach
    void startWorld() {
        // Each test launches a new game with both mod ids. The player and its data are read only
        // after two ticks. data is the server-side record the tests change directly, while
        // PlayerInventory is the client mirror checked in some assertions.
        game = Launcher.start(List.of("tacz", "taczmagazines"));
        game.tick(2);
        player = game.serverPlayer();
        data = data(player);
    }

    // ammo from the backpack

    @Test
    void heldGunIsFedFromGridAmmoAndFiredRoundsLeaveTheGrid() {
        // After one tick, equipping the rifle with 30 matching rounds in the grid makes the gun
        // offer all 30 as dummy ammo.
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, gun(RIFLE));
        give(player, ammo(RIFLE_AMMO), 30);
        game.tick(1);
        ItemStack held = player.m_21205_();
        assertEquals(30, ((IGun) held.m_41720_()).getDummyAmmoAmount(held), "the held gun offers the grid's rounds");

        ((IGun) held.m_41720_()).setDummyAmmoAmount(held, 25); // TACZ spends 5 rounds of the offered ammo
        // Dropping the offer from 30 to 25 means 5 rounds were spent. The next tick removes those
        // 5 from the grid, so the server grid, the client mirror and the re-read gun all show 25.
        game.tick(1);

        assertEquals(25, count(isAmmo(RIFLE_AMMO)));
        assertEquals(25, PlayerInventory.getBackpack().getItems().stream().filter(e -> isAmmo(RIFLE_AMMO).test(e.getStack()))
                .mapToInt(GridItemEntry::getQuantity).sum(), "the client mirror shows the rounds gone");
        assertEquals(25, dummy(player.m_21205_()));
    }

    @Test
    void onlyTheGunsOwnAmmoIsOfferedAndAmmoBoxesDrainAfterLooseRounds() {
        // Worked case: 5 loose rifle rounds plus a box of 10 gives an offer of 15, and the 50
        // carbine rounds are ignored. Cutting the offer to 7 spends 8 rounds. The 5 loose rounds
        // go first, then 3 come from the box, leaving 7 in the box.
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, gun(RIFLE));
        give(player, ammo(CARBINE_AMMO), 50);
        give(player, ammo(RIFLE_AMMO), 5);
        give(player, box(RIFLE_AMMO, 10), 1);
        game.tick(1);
        assertEquals(15, dummy(player.m_21205_()), "5 loose rounds and a box of 10; the carbine rounds do not fit");

        ItemStack held = player.m_21205_();
        ((IGun) held.m_41720_()).setDummyAmmoAmount(held, 7);
        game.tick(1);

        assertEquals(0, count(isAmmo(RIFLE_AMMO)), "loose rounds are spent first");
        assertEquals(7, boxRounds(), "the rest comes out of the box");
        assertEquals(50, count(isAmmo(CARBINE_AMMO)));
    }

    @Test
    void creativeAmmoBoxFeedsWithoutRunningOut() {
        // The box is built with zero rounds and then passed through setCreative. The test still
        // expects the gun to be offered 9999.
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, gun(RIFLE));
        ItemStack creative = box(RIFLE_AMMO, 0);
        AmmoBoxItem.setCreative(creative, false);
        give(player, creative, 1);
        game.tick(1);
        ItemStack held = player.m_21205_();
        assertEquals(9999, dummy(held));

        ((IGun) held.m_41720_()).setDummyAmmoAmount(held, 9000);
        game.tick(1);
        assertEquals(1, count(stack -> stack.m_41720_() instanceof IAmmoBox), "the creative box stays");
        assertEquals(9999, dummy(player.m_21205_()));
    }

    @Test
    void gunWithItsOwnDummyAmmoIsLeftAlone() {
        // The gun already carries 3 dummy rounds before it is equipped. After two ticks it still
        // has 3 and none of the 30 grid rounds are used.
        ItemStack own = gun(RIFLE);
        ((IGun) own.m_41720_()).setDummyAmmoAmount(own, 3);
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, own);
        give(player, ammo(RIFLE_AMMO), 30);
        game.tick(2);
        assertEquals(3, dummy(player.m_21205_()));
        assertEquals(30, count(isAmmo(RIFLE_AMMO)));
    }

    @Test
    void acceptedAttachmentIsShownInSlotTenAndTakingItUsesUpTheGridEntry() {
        // Only attachments the rifle accepts reach container slot 10. The muzzle brake is not
        // registered above and is not in the rifle's accepted set, so slot 11 stays empty.
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, gun(RIFLE));
        give(player, attachment(SCOPE), 1);
        give(player, attachment(new ResourceLocation("tacz", "muzzle_brake")), 1);
        game.tick(1);
        ItemStack shown = player.m_150109_().m_8020_(10);
        assertTrue(shown.m_41720_() instanceof IAttachment a && a.getAttachmentId(shown).equals(SCOPE));
        assertTrue(player.m_150109_().m_8020_(11).m_41619_(), "an attachment the gun refuses is not shown");

        player.m_150109_().m_6836_(10, ItemStack.f_41583_); // TACZ's refit screen takes it onto the gun
        // Once slot 10 is emptied, the next tick removes the scope's grid entry, so the scope is
        // counted once and not twice.
        game.tick(1);
        assertEquals(0, count(stack -> stack.m_41720_() instanceof IAttachment a && a.getAttachmentId(stack).equals(SCOPE)));
    }

    // ammo tooltip line

    @Test
    void gunTooltipShowsGridAmmoAndSuppliedAmmo() {
        // The tooltip event is posted on a copy of the stack read back from the player, with the
        // client's local player. Both the backpack line and the supplied line must read the 42
        // rounds in the grid.
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, gun(RIFLE));
        give(player, ammo(RIFLE_AMMO), 42);
        game.tick(1);
        List<Component> lines = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(player.m_21205_().m_41777_(), game.client().f_91074_, lines));
        List<String> text = lines.stream().map(Component::getString).toList();
        assertTrue(text.contains("Tacz backpack ammo: 42"), text.toString());
        assertTrue(text.contains("Tacz supplied ammo: 42"), text.toString());

        lines.clear();
        // A plain round stack gets no line that starts with "Tacz".
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(ammo(RIFLE_AMMO), game.client().f_91074_, lines));
        assertFalse(lines.stream().anyMatch(line -> line.getString().startsWith("Tacz")), "no ammo lines on rounds");
    }

    // ammo box

    @Test
    void droppingAmmoOnAnEmptyBoxFillsIt() {
        // give returns the grid entry's id, and the load packet names the rounds and the box by
        // those ids. Results are checked right after sending, with no tick in between.
        UUID rounds = give(player, ammo(RIFLE_AMMO), 20);
        // box(null, 0) leaves the box with no ammo id. Loading the 20 rifle rounds therefore sets
        // its id to RIFLE_AMMO and its count to 20.
        UUID box = give(player, box(null, 0), 1);

        ModNetwork.sendToServer(new LoadTaczAmmoBoxPacket(rounds, box));

        assertEquals(0, count(isAmmo(RIFLE_AMMO)));
        ItemStack filled = data.getBackpack().findItem(box).orElseThrow().getStack();
        assertEquals(20, ((IAmmoBox) filled.m_41720_()).getAmmoCount(filled));
        assertEquals(RIFLE_AMMO, ((IAmmoBox) filled.m_41720_()).getAmmoId(filled));
    }

    @Test
    void ammoBoxTakesOnlyItsOwnAmmoAndUpToItsCapacity() {
        // The box already holds 5 rifle rounds, so all 10 carbine rounds stay in the grid. With a
        // capacity of 90, the 100 rifle rounds give up 85: 5 + 85 = 90 in the box and 100 - 85 =
        // 15 left loose.
        UUID carbineRounds = give(player, ammo(CARBINE_AMMO), 10);
        UUID rifleRounds = give(player, ammo(RIFLE_AMMO), 100);
        UUID box = give(player, box(RIFLE_AMMO, 5), 1);

        ModNetwork.sendToServer(new LoadTaczAmmoBoxPacket(carbineRounds, box));
        assertEquals(10, count(isAmmo(CARBINE_AMMO)), "a box holding other rounds refuses these");

        ModNetwork.sendToServer(new LoadTaczAmmoBoxPacket(rifleRounds, box));
        // capacity: 30 rounds per stack * 3 stacks per box level
        assertEquals(90, boxRounds());
        assertEquals(15, count(isAmmo(RIFLE_AMMO)));
    }

    // unload weapon

    @Test
    void unloadingTheEquippedGunPutsItsRoundsIntoTheGrid() {
        // A null entry id plus a slot targets the equipped gun. Its 12 rounds move into the grid,
        // and both the server record and the client mirror then show the gun at 0.
        ItemStack loaded = gun(RIFLE);
        ((IGun) loaded.m_41720_()).setCurrentAmmoCount(loaded, 12);
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, loaded);

        ModNetwork.sendToServer(new UnloadTaczWeaponPacket(null, EquipmentSlotType.PRIMARY_WEAPON));

        ItemStack gun = data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow();
        assertEquals(0, ((IGun) gun.m_41720_()).getCurrentAmmoCount(gun));
        assertEquals(12, count(isAmmo(RIFLE_AMMO)));
        assertEquals(0, ((IGun) PlayerInventory.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow().m_41720_())
                .getCurrentAmmoCount(PlayerInventory.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow()));
    }

    @Test
    void unloadingIntoAFullGridLeavesTheRoundsInTheGun() {
        // fillGrid leaves no room, so none of the 12 rounds can move and the gun keeps all of
        // them.
        ItemStack loaded = gun(RIFLE);
        ((IGun) loaded.m_41720_()).setCurrentAmmoCount(loaded, 12);
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, loaded);
        fillGrid(data);

        ModNetwork.sendToServer(new UnloadTaczWeaponPacket(null, EquipmentSlotType.PRIMARY_WEAPON));
        ItemStack gun = data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow();
        assertEquals(12, ((IGun) gun.m_41720_()).getCurrentAmmoCount(gun));
    }

    @Test
    void unloadingAGunInTheGridChangesThatEntryAndAnEmptyGunGivesNothing() {
        // A grid entry id with a null slot targets a gun stored in the grid. A second unload of
        // the now empty gun adds nothing, so the count stays at 4.
        ItemStack loaded = gun(RIFLE);
        ((IGun) loaded.m_41720_()).setCurrentAmmoCount(loaded, 4);
        UUID gunId = give(player, loaded, 1);

        ModNetwork.sendToServer(new UnloadTaczWeaponPacket(gunId, null));
        ItemStack stored = data.getBackpack().findItem(gunId).orElseThrow().getStack();
        assertEquals(0, ((IGun) stored.m_41720_()).getCurrentAmmoCount(stored));
        assertEquals(4, count(isAmmo(RIFLE_AMMO)));

        ModNetwork.sendToServer(new UnloadTaczWeaponPacket(gunId, null));
        assertEquals(4, count(isAmmo(RIFLE_AMMO)));
    }

    @Test
    void unloadingAMagazineFedGunHandsBackItsMagazine() {
        // Unloading the magazine-fed carbine does not produce loose rounds. Its 17 rounds come
        // back inside a MagazineItem entry, and the gun is left with no magazine and 0 rounds.
        ItemStack carbine = gun(CARBINE);
        ((IGun) carbine.m_41720_()).setCurrentAmmoCount(carbine, 17);
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, carbine);

        ModNetwork.sendToServer(new UnloadTaczWeaponPacket(null, EquipmentSlotType.PRIMARY_WEAPON));

        ItemStack magazine = data.getBackpack().getItems().stream().map(GridItemEntry::getStack)
                .filter(stack -> stack.m_41720_() instanceof MagazineItem).findFirst().orElseThrow();
        assertEquals(17, ((IAmmoBox) magazine.m_41720_()).getAmmoCount(magazine), "the rounds stay in the magazine");
        ItemStack gun = data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow();
        assertFalse(hasMagazine(gun));
        assertEquals(0, ((IGun) gun.m_41720_()).getCurrentAmmoCount(gun));
    }

    // shot and reload feedback

    @Test
    void shotOnTheClientCancelsSprintUntilTheSprintKeyIsReleased() {
        // A client-side shot event turns sprinting off. Sprint is requested again while the
        // control key is held and must stay off through a tick. Only after the key is released and
        // a tick passes does a new request stick.
        LocalPlayer local = game.client().f_91074_;
        int sprintKey = GLFW.GLFW_KEY_LEFT_CONTROL;
        game.setKeyDown(sprintKey, true);
        local.m_6858_(true);

        MinecraftForge.EVENT_BUS.post(new GunShootEvent(local, gun(RIFLE), LogicalSide.CLIENT));
        assertFalse(local.m_20142_());

        local.m_6858_(true); // vanilla restarts sprinting while the key is held
        game.tick(1);
        assertFalse(local.m_20142_(), "sprint stays off while the key is still held");

        game.setKeyDown(sprintKey, false);
        game.tick(1);
        local.m_6858_(true);
        game.tick(1);
        assertTrue(local.m_20142_(), "a new sprint is allowed after releasing the key");
    }

    @Test
    void installingIntoTheHeldGunPlaysTheReloadAnimationOnlyThen() {
        // Both slots hold a carbine. PRIMARY_WEAPON is the slot the other tests read back as the
        // player's gun, and PISTOL is not. The counts of sent messages and reload triggers are
        // taken as baselines, so the assertions compare differences and not absolute values.
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, gun(CARBINE));
        data.setEquipmentStack(EquipmentSlotType.PISTOL, gun(CARBINE));
        game.tick(1);
        int sentBefore = NetworkHandler.getSentMessages().size();
        int reloadsBefore = reloadAnimations();

        // Installing into the pistol slot adds no reload trigger. Installing into the primary slot
        // adds exactly one, plus one sent ServerMessageGunReload whose shooter id matches the
        // player.
        ModNetwork.sendToServer(new InstallTaczMagazinePacket(give(player, magazine("stanag", 30), 1), null, EquipmentSlotType.PISTOL));
        assertEquals(reloadsBefore, reloadAnimations(), "the pistol is not in hand");

        ModNetwork.sendToServer(new InstallTaczMagazinePacket(give(player, magazine("stanag", 30), 1), null, EquipmentSlotType.PRIMARY_WEAPON));
        assertEquals(reloadsBefore + 1, reloadAnimations());
        List<NetworkHandler.Sent> sent = NetworkHandler.getSentMessages();
        assertEquals(sentBefore + 1, sent.size());
        assertTrue(sent.get(sent.size() - 1).message() instanceof ServerMessageGunReload reload && reload.getShooterId() == player.m_19879_());
    }

    // TACZ Magazines

    @Test
    void magazineDroppedOnTheEquippedGunIsInstalledAndTheOldOneReturns() {
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, gun(CARBINE));
        game.tick(1); // the gun gets its default, empty magazine
        // The gun has been ticked once before this full 30-round magazine is given. After the
        // install, the gun reports 30, the full entry is gone, and a MagazineItem holding 0 rounds
        // appears in the grid.
        UUID full = give(player, magazine("stanag", 30), 1);

        ModNetwork.sendToServer(new InstallTaczMagazinePacket(full, null, EquipmentSlotType.PRIMARY_WEAPON));

        ItemStack gun = data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow();
        assertEquals(30, ((IGun) gun.m_41720_()).getCurrentAmmoCount(gun));
        assertTrue(data.getBackpack().findItem(full).isEmpty(), "the full magazine left the grid");
        ItemStack returned = data.getBackpack().getItems().stream().map(GridItemEntry::getStack)
                .filter(stack -> stack.m_41720_() instanceof MagazineItem).findFirst().orElseThrow();
        assertEquals(0, ((IAmmoBox) returned.m_41720_()).getAmmoCount(returned));
    }

    @Test
    void magazineDroppedOnAGunInTheGridIsInstalledThere() {
        // The gun is targeted by its grid entry id with a null slot, so the magazine is installed
        // into the stored stack in place.
        UUID gun = give(player, gun(CARBINE), 1);
        UUID full = give(player, magazine("stanag", 30), 1);

        ModNetwork.sendToServer(new InstallTaczMagazinePacket(full, gun, null));

        ItemStack stored = data.getBackpack().findItem(gun).orElseThrow().getStack();
        assertTrue(hasMagazine(stored));
        assertEquals(30, ((IGun) stored.m_41720_()).getCurrentAmmoCount(stored));
        assertTrue(data.getBackpack().findItem(full).isEmpty());
    }

    @Test
    void magazineOfAnotherFamilyIsRefused() {
        // An akmag magazine offered to the carbine stays in the grid, and the gun still has no
        // magazine.
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, gun(CARBINE));
        UUID wrong = give(player, magazine("akmag", 30), 1);

        ModNetwork.sendToServer(new InstallTaczMagazinePacket(wrong, null, EquipmentSlotType.PRIMARY_WEAPON));

        assertTrue(data.getBackpack().findItem(wrong).isPresent());
        assertFalse(hasMagazine(data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow()));
    }

    @Test
    void loadingAMagazineTakesOneRoundPerIntervalUntilTheAmmoRunsOut() {
        // Worked timing with 3 carbine rounds: 1 round goes in when the packet arrives, 2 are in
        // after 10 ticks, and 3 after 40. Loading then stops because the grid has no rounds left.
        give(player, ammo(CARBINE_AMMO), 3);
        UUID magazine = give(player, magazine("stanag", 0), 1);

        ModNetwork.sendToServer(new TaczMagazineActionPacket(magazine, true));
        assertEquals(1, magazineRounds(magazine), "the first round goes in at once");
        game.tick(10);
        assertEquals(2, magazineRounds(magazine));
        game.tick(30);
        assertEquals(3, magazineRounds(magazine));
        assertEquals(0, count(isAmmo(CARBINE_AMMO)));
    }

    @Test
    void unloadingAMagazineReturnsOneRoundPerIntervalAndEmptiesIt() {
        // Unloading takes no round at once. After 11 ticks 1 of 2 remains, and after 21 ticks none
        // remain. The emptied magazine's ammo id goes back to tacz:empty, the same id the magazine
        // helper gives zero-round magazines.
        UUID magazine = give(player, magazine("stanag", 2), 1);

        ModNetwork.sendToServer(new TaczMagazineActionPacket(magazine, false));
        assertEquals(2, magazineRounds(magazine), "nothing leaves before the first interval");
        game.tick(11);
        assertEquals(1, magazineRounds(magazine));
        game.tick(10);
        assertEquals(0, magazineRounds(magazine));
        assertEquals(2, count(isAmmo(CARBINE_AMMO)));
        ItemStack empty = data.getBackpack().findItem(magazine).orElseThrow().getStack();
        assertEquals(new ResourceLocation("tacz", "empty"), ((IAmmoBox) empty.m_41720_()).getAmmoId(empty), "an empty magazine takes any fitting ammo again");
    }

    @Test
    void loadingOneOfSeveralStackedEmptyMagazinesFillsOnlyASplitOffOne() {
        // Loading one entry that holds 3 empty magazines splits one off. The original entry keeps
        // 2 magazines with 0 rounds. The new entry of 1 magazine has 2 rounds after 10 ticks,
        // following the same 1-at-once, 1-per-interval timing as above.
        give(player, ammo(CARBINE_AMMO), 5);
        UUID stack = give(player, magazine("stanag", 0), 3);

        ModNetwork.sendToServer(new TaczMagazineActionPacket(stack, true));
        game.tick(10);

        assertEquals(2, data.getBackpack().findItem(stack).orElseThrow().getQuantity());
        assertEquals(0, magazineRounds(stack));
        GridItemEntry loaded = data.getBackpack().getItems().stream()
                .filter(e -> e.getStack().m_41720_() instanceof MagazineItem && !e.getId().equals(stack)).findFirst().orElseThrow();
        assertEquals(1, loaded.getQuantity());
        assertEquals(2, magazineRounds(loaded.getId()));
    }

    @Test
    void unloadingAPlainAmmoBoxEmptiesItAtOnce() {
        // A plain ammo box, unlike a magazine, is emptied as soon as the packet arrives: all 25
        // rounds are in the grid with no tick.
        UUID box = give(player, box(RIFLE_AMMO, 25), 1);

        ModNetwork.sendToServer(new TaczMagazineActionPacket(box, false));

        assertEquals(25, count(isAmmo(RIFLE_AMMO)));
        assertEquals(0, boxRounds());
    }

    @Test
    void magazineRefusesRoundsOfAnotherCalibre() {
        // Stanag holds CARBINE_AMMO, so even after 20 ticks it takes none of the 10 rifle rounds.
        give(player, ammo(RIFLE_AMMO), 10);
        UUID magazine = give(player, magazine("stanag", 0), 1);

        ModNetwork.sendToServer(new TaczMagazineActionPacket(magazine, true));
        game.tick(20);
        assertEquals(0, magazineRounds(magazine));
        assertEquals(10, count(isAmmo(RIFLE_AMMO)));
    }

    // helpers

    private int count(Predicate<ItemStack> filter) {
        // Adds up entry quantities, not entry counts, so rounds split across several grid entries
        // still add up to one total.
        return data.getBackpack().getItems().stream().filter(e -> filter.test(e.getStack())).mapToInt(GridItemEntry::getQuantity).sum();
    }

    private int boxRounds() {
        // Adds up the rounds held by each AmmoBoxItem entry. It reads getAmmoCount and ignores the
        // entry's quantity, so each box entry counts once.
        return data.getBackpack().getItems().stream().map(GridItemEntry::getStack).filter(s -> s.m_41720_() instanceof AmmoBoxItem)
                .mapToInt(s -> ((IAmmoBox) s.m_41720_()).getAmmoCount(s)).sum();
    }

    private int magazineRounds(UUID magazine) {
        // Throws if the entry id is no longer in the grid, so a magazine that has left the grid
        // fails the test.
        ItemStack stack = data.getBackpack().findItem(magazine).orElseThrow().getStack();
        return ((IAmmoBox) stack.m_41720_()).getAmmoCount(stack);
    }

    private static int reloadAnimations() {
        // Counts the "reload" inputs triggered on the display looked up for a new CARBINE stack.
        // The value is not tied to a particular gun stack, which is why callers compare before and
        // after.
        return (int) TimelessAPI.getGunDisplay(gun(CARBINE)).orElseThrow().getAnimationStateMachine().getTriggeredInputs().stream()
                .filter("reload"::equals).count();
    }

    private static boolean hasMagazine(ItemStack gun) {
        // Gives false when the stack has no gun magazine capability, as well as when the
        // capability reports no magazine.
        return gun.getCapability(GunMagazineProvider.GUN_MAGAZINE).map(cap -> cap.hasMagazine()).orElse(false);
    }

    private static int dummy(ItemStack gun) {
        // Casts without checking, so it throws for a stack whose item is not an IGun.
        return ((IGun) gun.m_41720_()).getDummyAmmoAmount(gun);
    }

    private static Predicate<ItemStack> isAmmo(ResourceLocation id) {
        // Matches only IAmmo items whose ammo id equals the given one.
        return stack -> stack.m_41720_() instanceof IAmmo ammo && ammo.getAmmoId(stack).equals(id);
    }

    private static ItemStack gun(ResourceLocation id) {
        // Every gun is the same TACZ item; only the gun id set on the stack tells the rifle from
        // the carbine.
        ItemStack stack = new ItemStack(ModItems.MODERN_KINETIC_GUN.get());
        ((IGun) stack.m_41720_()).setGunId(stack, id);
        return stack;
    }

    private static ItemStack ammo(ResourceLocation id) {
        // Builds a single round stack whose ammo id selects the calibre.
        ItemStack stack = new ItemStack(ModItems.AMMO.get());
        ((IAmmo) stack.m_41720_()).setAmmoId(stack, id);
        return stack;
    }

    private static ItemStack box(ResourceLocation id, int rounds) {
        ItemStack stack = new ItemStack(ModItems.AMMO_BOX.get());
        // With a null id, neither the ammo id nor the count is set and rounds is ignored. This
        // gives the empty box that droppingAmmoOnAnEmptyBoxFillsIt fills.
        if (id != null) {
            ((IAmmoBox) stack.m_41720_()).setAmmoId(stack, id);
            ((IAmmoBox) stack.m_41720_()).setAmmoCount(stack, rounds);
        }
        return stack;
    }

    private static ItemStack attachment(ResourceLocation id) {
        // Builds an attachment stack whose id selects the attachment, including ids that were
        // never registered, such as the muzzle brake.
        ItemStack stack = new ItemStack(ModItems.ATTACHMENT.get());
        ((IAttachment) stack.m_41720_()).setAttachmentId(stack, id);
        return stack;
    }

    private static ItemStack magazine(String family, int rounds) {
        // A magazine with 0 rounds gets the tacz:empty ammo id, and a filled one gets its family's
        // ammo type. For example, magazine("stanag", 0) uses tacz:empty and magazine("stanag", 30)
        // uses CARBINE_AMMO.
        return MagazineItem.createMagazineByFamily(MagazineRegistrar.MAGAZINE.get(), family, rounds,
                rounds > 0 ? MagazineFamilySystem.getAmmoTypeForFamily(family) : new ResourceLocation("tacz", "empty"));
    }
}
