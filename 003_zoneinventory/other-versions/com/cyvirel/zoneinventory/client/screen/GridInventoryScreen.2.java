/*
 * A custom inventory screen that shows an equipment grid and the player's backpack grid, plus at
 * most one extra panel: an external container or a workstation such as a furnace, brewing stand,
 * loom, cartography table, stonecutter, smithing table, anvil, grindstone, beacon, enchanting
 * table or merchant trade list. The constructors and static factories choose which panel starts
 * visible, and the `update…` methods replace a panel's data while the screen stays open. The
 * furnace, brewing and merchant updates also clear the flags of some other panels. When the
 * screen's teardown override runs, it tells the server to close the external container unless that
 * was suppressed beforehand. On init, a creative item catalogue is built from the game's creative
 * tabs, or from the whole item registry when no tab yields items.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentInventory;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.network.CloseExternalContainerPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.registries.ForgeRegistries;

public final class GridInventoryScreen extends Screen {

	private final EquipmentInventory equipmentInventory;
	private final GridInventory backpackInventory;

	/**
	 * Starts as NORMAL. In the code here, only createCuriosMode sets CURIOS, and only the teardown
	 * override reads it.
	 */
	private InventoryViewMode viewMode = InventoryViewMode.NORMAL;

	/**
	 * One-shot flag. suppressNextExternalContainerClosePacket sets it, and the next teardown
	 * clears it and skips the close packet.
	 */
	private boolean suppressExternalContainerClosePacket;

	private final GridInventory externalInventory;
	private final ExternalContainerType externalContainerType;
	private final BlockPos externalContainerPos;

	/**
	 * Not final, because updateExternalInventory replaces it. The constructor falls back to the
	 * inventory's item count when the value passed in is not positive.
	 */
	private int externalContainerSlotCount;
	private Component externalContainerTitle;

	/**
	 * Only the private constructor assigns this. Every public path to it passes false.
	 */
	private final boolean craftingStationActive;
	private boolean stonecutterStationVisible;

	private boolean furnaceStationVisible;
	private BlockPos furnaceStationPos;
	private FurnaceStationType furnaceStationType;
	private ItemStack furnaceInputStack;
	private ItemStack furnaceFuelStack;
	private ItemStack furnaceResultStack;
	private int furnaceLitTime;
	private int furnaceLitDuration;
	private int furnaceCookingProgress;
	private int furnaceCookingTotalTime;

	private boolean brewingStationVisible;
	private BlockPos brewingStationPos;
	private ItemStack brewingBottle0Stack = ItemStack.f_41583_;
	private ItemStack brewingBottle1Stack = ItemStack.f_41583_;
	private ItemStack brewingBottle2Stack = ItemStack.f_41583_;
	private ItemStack brewingIngredientStack = ItemStack.f_41583_;
	private ItemStack brewingFuelStack = ItemStack.f_41583_;
	private int brewingBrewTime;
	private int brewingFuelUses;

	private boolean loomStationVisible;
	private BlockPos loomStationPos;
	private boolean cartographyStationVisible;
	private BlockPos cartographyStationPos;
	private boolean merchantTradeVisible;
	/**
	 * -1 means no merchant has been shown yet, so the first updateMerchantTradePanel call with any
	 * other id resets the portrait gaze.
	 */
	private int merchantEntityId = -1;
	private int merchantLevel;
	private Component merchantProfessionName = Component.m_237119_();
	private MerchantOffers merchantOffers = new MerchantOffers();
	private int merchantScrollRow;
	private float merchantPortraitLookX;
	private float merchantPortraitLookY;



	private boolean enchantingStationVisible;
	private BlockPos enchantingStationPos;

	private boolean beaconStationVisible;
	private BlockPos beaconStationPos;
	/**
	 * Held in 0..4 by createBeaconStation's clamp.
	 */
	private int beaconLevels;
	private int selectedBeaconPrimaryEffectId;
	/**
	 * Set by createBeaconStation. 1 means the secondary id matched the id of the effect constant
	 * compared there, 2 means the secondary equals a positive primary, and 0 covers every other
	 * case.
	 */
	private int selectedBeaconSecondaryMode;

	private boolean smithingStationVisible;
	private BlockPos smithingStationPos;

	private boolean anvilStationVisible;
	private BlockPos anvilStationPos;

	private boolean grindstoneStationVisible;
	private BlockPos grindstoneStationPos;

	/**
	 * True only when both the external inventory and its type are non-null. It gates
	 * isExternalContainerFor, updateExternalInventory and the close packet.
	 */
	private final boolean externalContainerVisible;
	private final List<ItemStack> creativeItems = new ArrayList<>();
	private final List<CreativeTabView> creativeTabs = new ArrayList<>();
	private CreativeTabView selectedCreativeTab;
	/**
	 * Starts from the static remembered value. Most station factories then force it to false.
	 */
	private boolean creativePanelMode = rememberedCreativePanelMode;

	/**
	 * Per-tab snapshot used for the creative catalogue. `tab` is null only for the registry
	 * fallback view, and `searchTab` is true for the game's search tab and for that fallback.
	 */
	private record CreativeTabView(
			CreativeModeTab tab,
			String displayName,
			String shortName,
			boolean searchTab,
			List<ItemStack> items
	) {
	}

	/**
	 * Passes a null position, so a screen built this way never sends a close packet and never
	 * matches isExternalContainerFor.
	 */
	public GridInventoryScreen(
			GridInventory externalInventory,
			ExternalContainerType externalContainerType
	) {
		this(
				externalInventory,
				externalContainerType,
				null,
				0,
				Component.m_237119_(),
				false
		);
	}

	/**
	 * Uses the no-argument construction and only switches the view mode, so the teardown override
	 * can act on the player's menus.
	 */
	public static GridInventoryScreen createCuriosMode() {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.viewMode = InventoryViewMode.CURIOS;
		return screen;
	}

	public GridInventoryScreen(
			GridInventory externalInventory,
			ExternalContainerType externalContainerType,
			BlockPos externalContainerPos
	) {
		this(
				externalInventory,
				externalContainerType,
				externalContainerPos,
				0,
				Component.m_237119_(),
				false
		);
	}

	public GridInventoryScreen(
			GridInventory externalInventory,
			ExternalContainerType externalContainerType,
			BlockPos externalContainerPos,
			int externalContainerSlotCount
	) {
		this(
				externalInventory,
				externalContainerType,
				externalContainerPos,
				externalContainerSlotCount,
				Component.m_237119_(),
				false
		);
	}

	public GridInventoryScreen(
			GridInventory externalInventory,
			ExternalContainerType externalContainerType,
			BlockPos externalContainerPos,
			int externalContainerSlotCount,
			Component externalContainerTitle
	) {
		this(
				externalInventory,
				externalContainerType,
				externalContainerPos,
				externalContainerSlotCount,
				externalContainerTitle,
				false
		);
	}

	/**
	 * Every public external-container constructor funnels into this one. Each workstation flag
	 * starts off and the furnace snapshot starts empty with zero timers.
	 */
	private GridInventoryScreen(
			GridInventory externalInventory,
			ExternalContainerType externalContainerType,
			BlockPos externalContainerPos,
			int externalContainerSlotCount,
			Component externalContainerTitle,
			boolean craftingStationActive
	) {
		super(Component.m_237115_("screen.zoneinventory.title"));
		this.equipmentInventory = new EquipmentInventory(
				17,
				21,
				createEquipmentSlots()
		);
		this.backpackInventory = PlayerInventory.getBackpack();
		this.externalInventory = externalInventory;
		this.externalContainerType = externalContainerType;
		this.externalContainerPos = externalContainerPos;
		this.externalContainerTitle = externalContainerTitle;
		// A positive argument wins. Otherwise the inventory's count is used, e.g. 0 passed with an
		// inventory reporting 27 gives 27, and a null inventory gives 0.
		this.externalContainerSlotCount = externalContainerSlotCount > 0
				? externalContainerSlotCount
				: externalInventory == null ? 0 : externalInventory.getItemCount();
		this.externalContainerVisible = externalInventory != null && externalContainerType != null;
		this.craftingStationActive = craftingStationActive;
		this.stonecutterStationVisible = false;
		this.furnaceStationVisible = false;
		this.furnaceStationPos = null;
		this.furnaceStationType = null;
		this.furnaceInputStack = ItemStack.f_41583_;
		this.furnaceFuelStack = ItemStack.f_41583_;
		this.furnaceResultStack = ItemStack.f_41583_;
		this.furnaceLitTime = 0;
		this.furnaceLitDuration = 0;
		this.furnaceCookingProgress = 0;
		this.furnaceCookingTotalTime = 0;
		this.brewingStationVisible = false;
		this.brewingStationPos = null;
		this.cartographyStationVisible = false;
		this.cartographyStationPos = null;
		this.enchantingStationVisible = false;
		this.enchantingStationPos = null;
		this.smithingStationVisible = false;
		this.smithingStationPos = null;
		this.anvilStationVisible = false;
		this.anvilStationPos = null;
		this.cartographyStationVisible = false;
		this.cartographyStationPos = null;

	}

	/**
	 * Returns false when no external container is shown or it was opened without a position.
	 * Otherwise it compares the stored position with the argument using equals.
	 */
	public boolean isExternalContainerFor(BlockPos pos) {
		return externalContainerVisible
				&& externalContainerPos != null
				&& externalContainerPos.equals(pos);
	}

	/**
	 * Refreshes the open container in place. A call made while no external container is shown does
	 * nothing.
	 */
	public void updateExternalInventory(
			CompoundTag inventoryTag,
			int slotCount,
			Component containerTitle
	) {
		if (
				!externalContainerVisible
						|| externalInventory == null
		) {
			return;
		}

		externalContainerTitle = containerTitle;
		// A negative count from the caller becomes 0, e.g. -5 becomes 0.
		externalContainerSlotCount = Math.max(0, slotCount);
		externalInventory.deserializeNBT(inventoryTag);
	}

	public void suppressNextExternalContainerClosePacket() {
		suppressExternalContainerClosePacket = true;
	}

	/**
	 * Teardown order matters. The curios menu handling runs first, and then the suppression flag
	 * is checked before any packet is sent, so a suppressed close still lets the menu handling
	 * run.
	 */
	@Override
	public void m_7861_() {
		super.m_7861_();

		// In curios mode, m_6915_ is called on the local player only when the player's two menu
		// fields refer to different objects. Each link in the chain is null-checked first.
		if (
				viewMode == InventoryViewMode.CURIOS
						&& f_96541_ != null
						&& f_96541_.f_91074_ != null
						&& f_96541_.f_91074_.f_36096_ != f_96541_.f_91074_.f_36095_
		) {
			f_96541_.f_91074_.m_6915_();
		}

		if (suppressExternalContainerClosePacket) {
			// Cleared before returning so that only one close is skipped. The next teardown sends
			// the packet as usual.
			suppressExternalContainerClosePacket = false;
			return;
		}

		// Without a position there is nothing the packet could name, so screens made by the short
		// constructors stop here.
		if (
				!externalContainerVisible
						|| externalContainerPos == null
		) {
			return;
		}

		ModNetwork.sendToServer(
				new CloseExternalContainerPacket(externalContainerPos)
		);
	}

	/**
	 * Opens the enchanting panel for the given block. The external container fields are nulled, so
	 * this screen never sends a close packet.
	 */
	public GridInventoryScreen(BlockPos enchantingStationPos) {
		super(Component.m_237115_("screen.zoneinventory.title"));
		this.equipmentInventory = new EquipmentInventory(
				17,
				21,
				createEquipmentSlots()
		);
		this.backpackInventory = PlayerInventory.getBackpack();
		this.externalInventory = null;
		this.externalContainerType = null;
		this.externalContainerPos = null;
		this.externalContainerVisible = false;
		this.craftingStationActive = false;
		this.stonecutterStationVisible = false;
		this.furnaceStationVisible = false;
		this.furnaceStationPos = null;
		this.furnaceStationType = null;
		this.furnaceInputStack = ItemStack.f_41583_;
		this.furnaceFuelStack = ItemStack.f_41583_;
		this.furnaceResultStack = ItemStack.f_41583_;
		this.furnaceLitTime = 0;
		this.furnaceLitDuration = 0;
		this.furnaceCookingProgress = 0;
		this.furnaceCookingTotalTime = 0;
		this.brewingStationVisible = false;
		this.brewingStationPos = null;
		this.enchantingStationVisible = true;
		this.enchantingStationPos = enchantingStationPos;
		this.smithingStationVisible = false;
		this.smithingStationPos = null;
		this.anvilStationVisible = false;
		this.anvilStationPos = null;

	}

	/**
	 * Opens the furnace panel from a full snapshot: three stacks plus the lit and cooking timers.
	 * The stacks are stored as the references passed in.
	 */
	public GridInventoryScreen(
			BlockPos furnaceStationPos,
			FurnaceStationType furnaceStationType,
			ItemStack furnaceInputStack,
			ItemStack furnaceFuelStack,
			ItemStack furnaceResultStack,
			int furnaceLitTime,
			int furnaceLitDuration,
			int furnaceCookingProgress,
			int furnaceCookingTotalTime
	) {
		super(Component.m_237115_("screen.zoneinventory.title"));
		this.equipmentInventory = new EquipmentInventory(
				17,
				21,
				createEquipmentSlots()
		);
		this.backpackInventory = PlayerInventory.getBackpack();
		this.externalInventory = null;
		this.externalContainerType = null;
		this.externalContainerPos = null;
		this.externalContainerVisible = false;
		this.craftingStationActive = false;
		this.stonecutterStationVisible = false;
		this.furnaceStationVisible = true;
		this.furnaceStationPos = furnaceStationPos;
		this.furnaceStationType = furnaceStationType;
		this.furnaceInputStack = furnaceInputStack;
		this.furnaceFuelStack = furnaceFuelStack;
		this.furnaceResultStack = furnaceResultStack;
		this.furnaceLitTime = furnaceLitTime;
		this.furnaceLitDuration = furnaceLitDuration;
		this.furnaceCookingProgress = furnaceCookingProgress;
		this.furnaceCookingTotalTime = furnaceCookingTotalTime;
		this.brewingStationVisible = false;
		this.brewingStationPos = null;
		this.enchantingStationVisible = false;
		this.enchantingStationPos = null;
		this.smithingStationVisible = false;
		this.smithingStationPos = null;
		this.anvilStationVisible = false;
		this.anvilStationPos = null;

	}


	/**
	 * Replaces the furnace snapshot in place and shows the furnace. It hides brewing, enchanting,
	 * smithing and anvil, and leaves the stonecutter, loom, cartography, grindstone, beacon and
	 * merchant flags as they were.
	 */
	public void updateFurnaceStation(
			BlockPos furnaceStationPos,
			FurnaceStationType furnaceStationType,
			ItemStack furnaceInputStack,
			ItemStack furnaceFuelStack,
			ItemStack furnaceResultStack,
			int furnaceLitTime,
			int furnaceLitDuration,
			int furnaceCookingProgress,
			int furnaceCookingTotalTime
	) {
		this.furnaceStationVisible = true;
		this.furnaceStationPos = furnaceStationPos;
		this.furnaceStationType = furnaceStationType;
		this.furnaceInputStack = furnaceInputStack;
		this.furnaceFuelStack = furnaceFuelStack;
		this.furnaceResultStack = furnaceResultStack;
		this.furnaceLitTime = furnaceLitTime;
		this.furnaceLitDuration = furnaceLitDuration;
		this.furnaceCookingProgress = furnaceCookingProgress;
		this.furnaceCookingTotalTime = furnaceCookingTotalTime;

		this.brewingStationVisible = false;
		this.brewingStationPos = null;

		this.enchantingStationVisible = false;
		this.enchantingStationPos = null;
		this.smithingStationVisible = false;
		this.smithingStationPos = null;
		this.anvilStationVisible = false;
		this.anvilStationPos = null;

	}

	/**
	 * Goes through updateBrewingStation so that the factory and later refreshes share one
	 * assignment path. It turns the creative panel off afterwards.
	 */
	public static GridInventoryScreen createBrewingStation(
			BlockPos brewingStationPos,
			ItemStack bottle0,
			ItemStack bottle1,
			ItemStack bottle2,
			ItemStack ingredient,
			ItemStack fuel,
			int brewTime,
			int fuelUses
	) {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.updateBrewingStation(
				brewingStationPos,
				bottle0,
				bottle1,
				bottle2,
				ingredient,
				fuel,
				brewTime,
				fuelUses
		);
		screen.creativePanelMode = false;
		return screen;
	}

	/**
	 * Stores the three bottles, the ingredient, the fuel and both counters exactly as given. It
	 * hides the stonecutter, furnace, enchanting, smithing and anvil panels but does not clear the
	 * furnace position.
	 */
	public void updateBrewingStation(
			BlockPos brewingStationPos,
			ItemStack bottle0,
			ItemStack bottle1,
			ItemStack bottle2,
			ItemStack ingredient,
			ItemStack fuel,
			int brewTime,
			int fuelUses
	) {
		this.brewingStationVisible = true;
		this.brewingStationPos = brewingStationPos;
		this.brewingBottle0Stack = bottle0;
		this.brewingBottle1Stack = bottle1;
		this.brewingBottle2Stack = bottle2;
		this.brewingIngredientStack = ingredient;
		this.brewingFuelStack = fuel;
		this.brewingBrewTime = brewTime;
		this.brewingFuelUses = fuelUses;

		this.stonecutterStationVisible = false;
		this.furnaceStationVisible = false;
		this.enchantingStationVisible = false;
		this.enchantingStationPos = null;
		this.smithingStationVisible = false;
		this.smithingStationPos = null;
		this.anvilStationVisible = false;
		this.anvilStationPos = null;

	}



	/**
	 * Unlike the other station factories, this one leaves creativePanelMode at its remembered
	 * value.
	 */
	public static GridInventoryScreen createSmithingStation(BlockPos smithingStationPos) {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.smithingStationVisible = true;
		screen.smithingStationPos = smithingStationPos;
		return screen;
	}


	public static GridInventoryScreen createStonecutterStation() {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.stonecutterStationVisible = true;
		screen.creativePanelMode = false;
		return screen;
	}

	public static GridInventoryScreen createLoomStation(BlockPos loomStationPos) {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.loomStationVisible = true;
		screen.loomStationPos = loomStationPos;
		screen.creativePanelMode = false;
		return screen;
	}

	public static GridInventoryScreen createCartographyStation(BlockPos cartographyStationPos) {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.cartographyStationVisible = true;
		screen.cartographyStationPos = cartographyStationPos;
		screen.creativePanelMode = false;
		return screen;
	}

	/**
	 * Levels are clamped before anything reads them, e.g. 6 becomes 4 and -2 becomes 0.
	 * selectFirstBeaconPayment runs last, after every beacon field is set.
	 */
	public static GridInventoryScreen createBeaconStation(
			BlockPos pos,
			int levels,
			int primaryEffectId,
			int secondaryEffectId
	) {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.beaconStationVisible = true;
		screen.beaconStationPos = pos;
		screen.beaconLevels = Math.max(0, Math.min(4, levels));
		screen.selectedBeaconPrimaryEffectId = primaryEffectId;
		// The comparison against the effect constant is tested first, so it wins even when the
		// primary and secondary ids are equal. For example, primary 5 and secondary 5 give 2 only
		// if 5 is not that constant's id.
		screen.selectedBeaconSecondaryMode =
				secondaryEffectId == MobEffect.m_216882_(MobEffects.f_19605_)
						? 1
						: secondaryEffectId == primaryEffectId && primaryEffectId > 0
						? 2
						: 0;
		screen.creativePanelMode = false;
		screen.selectFirstBeaconPayment();
		return screen;
	}

	public static GridInventoryScreen createMerchantTradePanel(
			int merchantEntityId,
			int merchantLevel,
			Component professionName,
			MerchantOffers offers
	) {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.updateMerchantTradePanel(
				merchantEntityId,
				merchantLevel,
				professionName,
				offers
		);
		screen.creativePanelMode = false;
		return screen;
	}

	/**
	 * Used both by the factory and for live refreshes. The gaze is kept for the same merchant, the
	 * scroll row is re-clamped, and every other station flag is turned off.
	 */
	public void updateMerchantTradePanel(
			int merchantEntityId,
			int merchantLevel,
			Component professionName,
			MerchantOffers offers
	) {
		// A different merchant starts with a centered portrait gaze.
		if (this.merchantEntityId != merchantEntityId) {
			this.merchantPortraitLookX = 0.0f;
			this.merchantPortraitLookY = 0.0f;
		}

		this.merchantTradeVisible = true;
		this.merchantEntityId = merchantEntityId;
		this.merchantLevel = merchantLevel;
		this.merchantProfessionName = professionName;
		this.merchantOffers = offers;
		// Runs after the new offers are stored, so the bound is computed from them. A shorter
		// offer list pulls the row back into range instead of leaving it past the end.
		this.merchantScrollRow = clamp(merchantScrollRow, 0, getMaxMerchantScrollRow());

		this.cartographyStationVisible = false;
		this.cartographyStationPos = null;
		this.loomStationVisible = false;
		this.loomStationPos = null;
		this.stonecutterStationVisible = false;
		this.furnaceStationVisible = false;
		this.brewingStationVisible = false;
		this.enchantingStationVisible = false;
		this.smithingStationVisible = false;
		this.anvilStationVisible = false;
		this.grindstoneStationVisible = false;
	}

	public static GridInventoryScreen createAnvilStation(BlockPos anvilStationPos) {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.anvilStationVisible = true;
		screen.anvilStationPos = anvilStationPos;
		screen.creativePanelMode = false;
		return screen;
	}

	public static GridInventoryScreen createGrindstoneStation(BlockPos grindstoneStationPos) {
		GridInventoryScreen screen = new GridInventoryScreen();
		screen.grindstoneStationVisible = true;
		screen.grindstoneStationPos = grindstoneStationPos;
		screen.creativePanelMode = false;
		return screen;
	}

	/**
	 * The catalogue loads only while it is empty, so later calls to this override keep the
	 * existing list and the selected tab.
	 */
	@Override
	protected void m_7856_() {
		super.m_7856_();

		if (creativeItems.isEmpty()) {
			loadCreativeItems();
		}
	}

	/**
	 * Returns 1 when the client or its window is missing, or when the GUI scale is below 4.
	 * Otherwise it scales down to a factor-3 look, e.g. scale 4 gives 0.75 and scale 6 gives 0.5.
	 */
	private float getInterfaceScale() {
		if (
				f_96541_ == null
						|| f_96541_.m_91268_() == null
		) {
			return 1.0f;
		}

		double minecraftGuiScale = f_96541_.m_91268_().m_85449_();

		// GUI scales below 4 keep the unscaled layout.
		if (minecraftGuiScale < 4.0) {
			return 1.0f;
		}

		return (float) (3.0 / minecraftGuiScale);
	}

	/**
	 * Enlarges the screen's width and height fields by the inverse scale so that layout code sees
	 * more room. For example, a width of 320 at 0.75 gives ceil(426.67) = 427. Scales of 1 or more
	 * leave both fields unchanged, and the result is never below 1.
	 */
	private void applyScaledInterfaceDimensions(
			float interfaceScale,
			int originalWidth,
			int originalHeight
	) {
		if (interfaceScale >= 1.0f) {
			return;
		}

		f_96543_ = Math.max(1, (int) Math.ceil(originalWidth / interfaceScale));
		f_96544_ = Math.max(1, (int) Math.ceil(originalHeight / interfaceScale));
	}

	/**
	 * Maps layout coordinates back through the scale before passing them to m_280588_. Left and
	 * top are floored and right and bottom are ceiled so the box never shrinks. For example,
	 * 101..201 at 0.75 becomes 75..151.
	 */
	private void enableInterfaceScissor(
			GuiGraphics guiGraphics,
			int left,
			int top,
			int right,
			int bottom
	) {
		float interfaceScale = getInterfaceScale();

		guiGraphics.m_280588_(
				(int) Math.floor(left * interfaceScale),
				(int) Math.floor(top * interfaceScale),
				(int) Math.ceil(right * interfaceScale),
				(int) Math.ceil(bottom * interfaceScale)
		);
	}

	/**
	 * Rebuilds the catalogue while trying to keep the user's tab. The old selection is captured
	 * before the lists are cleared, because the lookup that follows needs it.
	 */
	private void loadCreativeItems() {
		CreativeTabView previousSelectedTab = selectedCreativeTab;

		creativeItems.clear();
		creativeTabs.clear();

		rebuildMinecraftCreativeTabs();

		if (creativeTabs.isEmpty()) {
			loadFallbackCreativeItems();
		}

		// Matching by tab object or by display name lets a selection survive a rebuild that
		// creates new view records.
		selectedCreativeTab =
				findMatchingCreativeTab(previousSelectedTab);

		// If nothing matched, the first tab is selected. It stays null only when both the game
		// tabs and the fallback produced nothing.
		if (
				selectedCreativeTab == null
						&& !creativeTabs.isEmpty()
		) {
			selectedCreativeTab = creativeTabs.get(0);
		}

		syncCreativeCategoryPageToSelection();
		clampCreativeCategoryPage();
		rebuildCreativeFilter();
	}

	/**
	 * Does nothing until the client has both a level and a player. Before the loop, it asks
	 * CreativeModeTabs to rebuild its contents, passing the level's m_246046_ value, the player's
	 * m_20310_(2) result and the level's m_9598_ value.
	 */
	private void rebuildMinecraftCreativeTabs() {
		if (
				f_96541_ == null
						|| f_96541_.f_91073_ == null
						|| f_96541_.f_91074_ == null
		) {
			return;
		}

		CreativeModeTabs.m_269226_(
				f_96541_.f_91073_.m_246046_(),
				f_96541_.f_91074_.m_20310_(2),
				f_96541_.f_91073_.m_9598_()
		);

		for (CreativeModeTab tab : CreativeModeTabs.m_257478_()) {
			// Null tabs and tabs failing m_257497_ are skipped, as are tabs that end up with no
			// items, so every stored view has at least one stack.
			if (
					tab == null
							|| !tab.m_257497_()
			) {
				continue;
			}

			List<ItemStack> tabItems = getCreativeTabItems(tab);

			if (tabItems.isEmpty()) {
				continue;
			}

			CreativeTabView view = new CreativeTabView(
					tab,
					tab.m_40786_().getString(),
					createCreativeTabShortName(tab),
					tab == CreativeModeTabs.m_258007_(),
					tabItems
			);

			creativeTabs.add(view);

			// Each tab's stacks are also merged into the flat creativeItems list through
			// addUniqueCreativeItem.
			for (ItemStack stack : tabItems) {
				addUniqueCreativeItem(stack);
			}
		}
	}

	/**
	 * The tab that is identical to m_258007_ reads its items from m_261235_, and every other tab
	 * reads from m_260957_. Stacks reporting m_41619_ are dropped, and the rest are added as the
	 * result of m_41777_.
	 */
	private List<ItemStack> getCreativeTabItems(CreativeModeTab tab) {
		List<ItemStack> tabItems = new ArrayList<>();

		Collection<ItemStack> sourceItems =
				tab == CreativeModeTabs.m_258007_()
						? tab.m_261235_()
						: tab.m_260957_();

		for (ItemStack stack : sourceItems) {
			if (stack.m_41619_()) {
				continue;
			}

			tabItems.add(stack.m_41777_());
		}

		return tabItems;
	}

	/**
	 * Used only when no game tab yielded items. It walks the Forge item registry, skipping
	 * Items.f_41852_ and any stack that reports m_41619_.
	 */
	private void loadFallbackCreativeItems() {
		List<ItemStack> fallbackItems = new ArrayList<>();

		for (Item item : ForgeRegistries.ITEMS.getValues()) {
			if (item == Items.f_41852_) {
				continue;
			}

			ItemStack stack = new ItemStack(item);

			if (stack.m_41619_()) {
				continue;
			}

			fallbackItems.add(stack);
			addUniqueCreativeItem(stack);
		}

		// The single fallback view is added only if at least one item survived, so creativeTabs
		// can stay empty.
		if (!fallbackItems.isEmpty()) {
			creativeTabs.add(new CreativeTabView(
					null,
					tr("screen.zoneinventory.all_items"),
					tr("screen.zoneinventory.category.all"),
					true,
					fallbackItems
			));
		}
	}

	/**
	 * Returns null for a null input and also when nothing matches. The first view in list order
	 * that has the same tab object or the same display name wins. A fallback view, whose tab is
	 * null, can match another null-tab view by identity alone.
	 */
	private CreativeTabView findMatchingCreativeTab(CreativeTabView previousSelectedTab) {
		if (previousSelectedTab == null) {
			return null;
		}

		for (CreativeTabView tab : creativeTabs) {
			if (
					tab.tab() == previousSelectedTab.tab()
							|| tab.displayName().equals(previousSelectedTab.displayName())
			) {
				return tab;
			}
		}

		return null;
	}

}
