/*
 * Runs a client inventory screen for a grid backpack, an optional external container, equipment,
 * quick and build hotbar slots, and several search and rename fields. A mouse press first records
 * a pending drag, which becomes a real drag only after the cursor moves four pixels. A second
 * click on the same item within 300 ms instead sends a transfer, equip or unequip packet to the
 * server. The dragged* fields describe the current drag and clearDraggedItem resets them. Grid
 * positions come from 18-pixel cells shifted by a scroll row. Key presses go first to the split
 * dialog, then to the take-all binding, then to whichever text field is focused.
 */
package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.client.ClientKeyMappings;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.network.AssignBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ClearEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.TakeAllExternalContainerPacket;
import com.cyvirel.zoneinventory.network.TransferExternalContainerPacket;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public final class GridInventoryScreen extends Screen {
	private final GridInventory backpackInventory;
	private CuriosSlotSnapshot draggedCuriosSlot;
	/**
	 * First backpack row shown at the top of the grid; drop positions and drag offsets add or
	 * subtract it to convert between screen rows and inventory rows.
	 */
	private int backpackScrollRow;
	private final BlockPos externalContainerPos;
	private int brewingScrollRow;
	private String brewingSearchText = "";
	private boolean brewingSearchFocused;
	private String loomSearchText = "";
	private boolean loomSearchFocused;
	private int enchantScrollRow;
	private String enchantSearchText = "";
	private boolean enchantSearchFocused;
	private int smithingScrollRow;
	private String smithingSearchText = "";
	private boolean smithingSearchFocused;
	private int anvilScrollRow;
	private String anvilSearchText = "";
	private boolean anvilSearchFocused;
	private String anvilRenameText = "";
	private boolean anvilRenameFocused;
	private int externalScrollRow;
	private final boolean externalContainerVisible;
	private String creativeSearchText = "";
	private boolean creativeSearchFocused;
	private int craftScrollRow;
	private String craftSearchText = "";
	private boolean craftSearchFocused;
	private int stonecutterScrollRow;
	private String stonecutterSearchText = "";
	private boolean stonecutterSearchFocused;
	private int furnaceScrollRow;
	private String furnaceSearchText = "";
	private boolean furnaceSearchFocused;
	private UUID draggedItemId;
	private ItemStack draggedItemStack = ItemStack.f_41583_;
	private boolean draggedFromExternal;
	private EquipmentSlotType draggedEquipmentSlot;
	/**
	 * -1 means no quick slot is being dragged; startPendingDragIfMoved treats any value of 0 or
	 * more as an active drag.
	 */
	private int draggedQuickSlotIndex = -1;
	private int draggedBuildSlotIndex = -1;
	private int draggedOffsetX;
	private int draggedOffsetY;
	private int draggedItemWidth = 1;
	private int draggedItemHeight = 1;
	/**
	 * Set by a press that has not moved far enough to count as a drag yet; only one of this and
	 * pendingDragEquipmentSlot is non-null at a time, because each start method nulls the other.
	 */
	private GridItemEntry pendingDragItem;
	private EquipmentSlotType pendingDragEquipmentSlot;
	private boolean pendingDragFromExternal;
	private int pendingDragStartX;
	private int pendingDragStartY;
	/**
	 * Last click used for double-click detection; an item counts as double-clicked only if the
	 * same id and the same side (external or backpack) repeat within 300 ms.
	 */
	private UUID lastTransferClickId;
	private boolean lastTransferClickFromExternal;
	private long lastTransferClickMillis;
	private UUID lastEquipClickId;
	private long lastEquipClickMillis;
	private EquipmentSlotType lastUnequipClickSlot;
	private long lastUnequipClickMillis;

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		// While the split dialog is open every key is consumed, so no text field or binding sees
		// it; only code 256 closes the dialog.
		if(this.isSplitDialogOpen()) {
			if(keyCode == 256) {
				this.clearSplitDialog();
			}
			return true;
		}
		// The take-all binding fires only when no text field is focused, so typing its key into a
		// search box never empties the container.
		if(!this.creativeSearchFocused && !this.craftSearchFocused && !this.stonecutterSearchFocused && !this.furnaceSearchFocused && !this.brewingSearchFocused && !this.loomSearchFocused && !this.enchantSearchFocused && !this.smithingSearchFocused && !this.anvilSearchFocused && !this.anvilRenameFocused && this.externalContainerVisible && this.externalContainerPos != null && ClientKeyMappings.TAKE_ALL.m_90832_(keyCode, scanCode)) {
			this.takeAllFromExternalContainer();
			return true;
		}
		// Focused text fields: backspace deletes, escape/enter unfocuses, other keys are swallowed
		if(this.furnaceSearchFocused) {
			// Deleting a character also resets that list's scroll row to 0, because the shorter
			// filter can match more entries and an old scroll row could point past them.
			if(keyCode == 259) {
				if(!this.furnaceSearchText.isEmpty()) {
					this.furnaceSearchText = this.furnaceSearchText.substring(0, this.furnaceSearchText.length() - 1);
					this.furnaceScrollRow = 0;
				}
				return true;
			}
			if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
				this.furnaceSearchFocused = false;
				return true;
			}
			return true;
		}
		if(this.brewingSearchFocused) {
			if(keyCode == 259) {
				if(!this.brewingSearchText.isEmpty()) {
					this.brewingSearchText = this.brewingSearchText.substring(0, this.brewingSearchText.length() - 1);
					this.brewingScrollRow = 0;
				}
				return true;
			}
			if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
				this.brewingSearchFocused = false;
				return true;
			}
			return true;
		}
		if(this.loomSearchFocused) {
			if(keyCode == 259) {
				// Loom and rename text have no scroll row to reset.
				if(!this.loomSearchText.isEmpty()) {
					this.loomSearchText = this.loomSearchText.substring(0, this.loomSearchText.length() - 1);
				}
				return true;
			}
			if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
				this.loomSearchFocused = false;
				return true;
			}
			return true;
		}
		if(this.enchantSearchFocused) {
			if(keyCode == 259) {
				if(!this.enchantSearchText.isEmpty()) {
					this.enchantSearchText = this.enchantSearchText.substring(0, this.enchantSearchText.length() - 1);
					this.enchantScrollRow = 0;
				}
				return true;
			}
			if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
				this.enchantSearchFocused = false;
				return true;
			}
			return true;
		}
		if(this.smithingSearchFocused) {
			if(keyCode == 259) {
				if(!this.smithingSearchText.isEmpty()) {
					this.smithingSearchText = this.smithingSearchText.substring(0, this.smithingSearchText.length() - 1);
					this.smithingScrollRow = 0;
				}
				return true;
			}
			if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
				this.smithingSearchFocused = false;
				return true;
			}
			return true;
		}
		if(this.anvilSearchFocused) {
			if(keyCode == 259) {
				if(!this.anvilSearchText.isEmpty()) {
					this.anvilSearchText = this.anvilSearchText.substring(0, this.anvilSearchText.length() - 1);
					this.anvilScrollRow = 0;
				}
				return true;
			}
			if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
				this.anvilSearchFocused = false;
				return true;
			}
			return true;
		}
		if(this.anvilRenameFocused) {
			if(keyCode == 259) {
				if(!this.anvilRenameText.isEmpty()) {
					this.anvilRenameText = this.anvilRenameText.substring(0, this.anvilRenameText.length() - 1);
				}
				return true;
			}
			if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
				this.anvilRenameFocused = false;
				return true;
			}
			return true;
		}
		if(this.craftSearchFocused) {
			if(keyCode == 259) {
				if(!this.craftSearchText.isEmpty()) {
					this.craftSearchText = this.craftSearchText.substring(0, this.craftSearchText.length() - 1);
					this.craftScrollRow = 0;
				}
				return true;
			}
			if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
				this.craftSearchFocused = false;
				return true;
			}
			return true;
		}
		if(this.stonecutterSearchFocused) {
			if(keyCode == 259) {
				if(!this.stonecutterSearchText.isEmpty()) {
					this.stonecutterSearchText = this.stonecutterSearchText.substring(0, this.stonecutterSearchText.length() - 1);
					this.stonecutterScrollRow = 0;
				}
				return true;
			}
			if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
				this.stonecutterSearchFocused = false;
				return true;
			}
			return true;
		}
		// With no field focused the key goes to the base Screen handling; the creative field is
		// checked last, and it rebuilds its filter instead of resetting a scroll row.
		if(!this.creativeSearchFocused) {
			return super.m_7933_(keyCode, scanCode, modifiers);
		}
		if(keyCode == 259) {
			if(!this.creativeSearchText.isEmpty()) {
				this.creativeSearchText = this.creativeSearchText.substring(0, this.creativeSearchText.length() - 1);
				this.rebuildCreativeFilter();
			}
			return true;
		}
		if(keyCode == 256 || keyCode == 257 || keyCode == 335) {
			this.creativeSearchFocused = false;
			return true;
		}
		return true;
	}

	private GridPosition getBackpackGridDropPosition(int mouseX, int mouseY) {
		int gridLeft = this.getBackpackGridLeft();
		int gridTop = this.getBackpackGridTop();
		// Cells are 18 pixels, and half the item size is subtracted so the cursor sits near the
		// item's centre. Example: 40 px right of the grid with width 2 gives 40/18 = 2, minus 1,
		// so column 1. Integer division rounds toward zero, so small negative offsets still give
		// column 0 before clamping.
		int x = (mouseX - gridLeft) / 18 - this.draggedItemWidth / 2;
		int y = this.backpackScrollRow + (mouseY - gridTop) / 18 - this.draggedItemHeight / 2;
		int maximumX = Math.max(0, this.backpackInventory.getWidth() - this.draggedItemWidth);
		int maximumY = Math.max(0, this.backpackInventory.getHeight() - this.draggedItemHeight);
		// Keep the drop inside the rows currently visible (10 rows shown)
		int lastVisibleRow = Math.min(maximumY, this.backpackScrollRow + 10 - this.draggedItemHeight);
		// Capping at lastVisibleRow, and flooring it at 0, keeps the lower bound from passing the
		// upper one when the item is taller than the space left below the scroll row.
		int firstVisibleRow = Math.min(this.backpackScrollRow, Math.max(0, lastVisibleRow));
		return new GridPosition(this.clamp(x, 0, maximumX), this.clamp(y, firstVisibleRow, Math.max(firstVisibleRow, lastVisibleRow)));
	}

	private boolean isMouseInsideBackpackGrid(int mouseX, int mouseY) {
		// 252 by 180 pixels is 14 columns by 10 rows of 18-pixel cells.
		return this.isMouseInside(mouseX, mouseY, this.getBackpackGridLeft(), this.getBackpackGridTop(), 252, 180);
	}

	/**
	 * True only when the cursor is over none of the backpack grid, the visible external grid, the
	 * take-all button or a build slot.
	 */
	private boolean isEmptyScreenDropTarget(int mouseX, int mouseY) {
		if(this.isMouseInsideBackpackGrid(mouseX, mouseY)) return false;
		if(this.isMouseInsideExternalGrid(mouseX, mouseY)) return false;
		if(this.isMouseInsideTakeAllButton(mouseX, mouseY)) return false;
		if(this.getBuildSlotIndexAt(mouseX, mouseY) >= 0) return false;
		return true;
	}

	private boolean handleExternalTransferClick(int mouseX, int mouseY) {
		GridItemEntry externalItem = this.getExternalItemAt(mouseX, mouseY);
		if(externalItem != null) {
			// Unless Screen.m_96638_() holds, a first click only records the click and arms a
			// pending drag. A repeat on the same item and side within 300 ms sends the transfer
			// instead.
			if(!Screen.m_96638_() && !this.isDoubleTransferClick(externalItem.getId(), true)) {
				this.rememberTransferClick(externalItem.getId(), true);
				this.startPendingDraggingItem(externalItem, true, mouseX, mouseY);
				return true;
			}
			this.transferExternalItem(externalItem.getId(), true);
			this.rememberTransferClick(externalItem.getId(), true);
			return true;
		}
		// Returns false when neither grid has an item under the cursor, so the click is left
		// unhandled here.
		GridItemEntry backpackItem = this.getBackpackItemAt(mouseX, mouseY);
		if(backpackItem == null) {
			return false;
		}
		if(!Screen.m_96638_() && !this.isDoubleTransferClick(backpackItem.getId(), false)) {
			this.rememberTransferClick(backpackItem.getId(), false);
			// A first backpack click also feeds the separate equip double-click timer, and returns
			// before arming a drag if that sent an equip packet.
			if(this.handleDoubleClickEquip(backpackItem)) return true;
			this.startPendingDraggingItem(backpackItem, false, mouseX, mouseY);
			return true;
		}
		this.transferExternalItem(backpackItem.getId(), false);
		this.rememberTransferClick(backpackItem.getId(), false);
		return true;
	}

	private boolean isDoubleTransferClick(UUID itemId, boolean fromExternal) {
		long now = System.currentTimeMillis();
		// A never-clicked state fails because equals(null) is false. Example: clicks at 1000 and
		// 1250 ms pass (250 <= 300); 1000 and 1301 ms do not.
		return itemId.equals(this.lastTransferClickId) && fromExternal == this.lastTransferClickFromExternal && now - this.lastTransferClickMillis <= 300L;
	}

	private void rememberTransferClick(UUID itemId, boolean fromExternal) {
		this.lastTransferClickId = itemId;
		this.lastTransferClickFromExternal = fromExternal;
		this.lastTransferClickMillis = System.currentTimeMillis();
	}

	private void transferExternalItem(UUID itemId, boolean fromExternal) {
		// Without a container position there is nothing to address the packet to, so the request
		// is dropped.
		if(this.externalContainerPos == null) {
			return;
		}
		ModNetwork.sendToServer(new TransferExternalContainerPacket(this.externalContainerPos, fromExternal, itemId));
	}

	private void takeAllFromExternalContainer() {
		if(this.externalContainerPos == null) {
			return;
		}
		ModNetwork.sendToServer(new TakeAllExternalContainerPacket(this.externalContainerPos));
	}

	private void startDraggingItem(GridItemEntry item, boolean fromExternal, int mouseX, int mouseY) {
		this.draggedItemId = item.getId();
		this.draggedItemStack = item.getStack().m_41777_();
		this.draggedFromExternal = fromExternal;
		this.draggedItemWidth = item.getWidth();
		this.draggedItemHeight = item.getHeight();
		int gridLeft = fromExternal ? this.getExternalGridLeft() : this.getBackpackGridLeft();
		int gridTop = fromExternal ? this.getExternalGridTop() : this.getBackpackGridTop();
		int scrollRow = fromExternal ? this.externalScrollRow : this.backpackScrollRow;
		// The offset is measured from the item's top-left screen pixel so it does not jump under
		// the cursor. Example: item at (2,5), scroll 3, grid at (100,50) gives (136,86); a press
		// at (140,95) stores offset (4,9).
		int itemX = gridLeft + item.getX() * 18;
		int itemY = gridTop + (item.getY() - scrollRow) * 18;
		this.draggedOffsetX = mouseX - itemX;
		this.draggedOffsetY = mouseY - itemY;
	}

	private void startPendingDraggingItem(GridItemEntry item, boolean fromExternal, int mouseX, int mouseY) {
		this.pendingDragItem = item;
		// Clearing the equipment source makes the grid item the only pending source.
		this.pendingDragEquipmentSlot = null;
		this.pendingDragFromExternal = fromExternal;
		this.pendingDragStartX = mouseX;
		this.pendingDragStartY = mouseY;
	}

	private void assignToFirstAvailableBuildSlot(GridItemEntry item) {
		// First pass: if any of the 8 build slots already holds this item, do nothing, so an item
		// is never assigned twice.
		for(int slotIndex = 0; slotIndex < 8; ++slotIndex) {
			Optional<UUID> assignedItemId = PlayerInventory.getBuildHotbarItemId(slotIndex);
			if(!assignedItemId.isPresent() || !assignedItemId.get().equals(item.getId())) continue;
			return;
		}
		// Second pass sends an assignment for the lowest empty slot. If all 8 are filled, nothing
		// is sent. Local state is not changed here.
		for(int slotIndex = 0; slotIndex < 8; ++slotIndex) {
			if(!PlayerInventory.getBuildHotbarItemId(slotIndex).isEmpty()) continue;
			ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(slotIndex, item.getId()));
			return;
		}
	}

	private boolean startPendingDragIfMoved(int mouseX, int mouseY) {
		// No new drag starts while one is already in progress.
		if(this.draggedItemId != null || this.draggedEquipmentSlot != null || this.draggedQuickSlotIndex >= 0 || this.draggedBuildSlotIndex >= 0) {
			return false;
		}
		if(this.pendingDragEquipmentSlot == null && this.pendingDragItem == null) {
			return false;
		}
		// The drag only starts once the mouse has moved at least 4 pixels
		int deltaX = mouseX - this.pendingDragStartX;
		int deltaY = mouseY - this.pendingDragStartY;
		// Squared distance avoids a square root: a move of (3,2) gives 13 and waits; (3,3) gives
		// 18 and starts. The press point, not the current cursor, is passed on so the grab offset
		// matches where the item was pressed.
		if(deltaX * deltaX + deltaY * deltaY < 16) {
			return false;
		}
		if(this.pendingDragEquipmentSlot != null) {
			this.startDraggingEquipmentItem(this.pendingDragEquipmentSlot, this.pendingDragStartX, this.pendingDragStartY);
		} else {
			this.startDraggingItem(this.pendingDragItem, this.pendingDragFromExternal, this.pendingDragStartX, this.pendingDragStartY);
		}
		this.clearPendingDrag();
		return true;
	}

	private void clearPendingDrag() {
		this.pendingDragItem = null;
		this.pendingDragEquipmentSlot = null;
		this.pendingDragFromExternal = false;
		this.pendingDragStartX = 0;
		this.pendingDragStartY = 0;
	}

	private void startPendingDraggingEquipmentItem(EquipmentSlotType slotType, int mouseX, int mouseY) {
		this.pendingDragItem = null;
		this.pendingDragEquipmentSlot = slotType;
		this.pendingDragFromExternal = false;
		this.pendingDragStartX = mouseX;
		this.pendingDragStartY = mouseY;
	}

	private boolean handleDoubleClickEquip(GridItemEntry item) {
		long now = System.currentTimeMillis();
		// On a double click the timer is reset, so a third quick click starts a new pair instead
		// of equipping again. If no slot accepts the item, false is returned and the click falls
		// through to a pending drag.
		if(item.getId().equals(this.lastEquipClickId) && now - this.lastEquipClickMillis <= 300L) {
			this.lastEquipClickId = null;
			this.lastEquipClickMillis = 0L;
			EquipmentSlotType slotType = this.getPreferredEquipmentSlot(item.getStack());
			if(slotType == null) {
				return false;
			}
			ModNetwork.sendToServer(new AssignEquipmentSlotPacket(slotType, item.getId()));
			return true;
		}
		this.lastEquipClickId = item.getId();
		this.lastEquipClickMillis = now;
		return false;
	}

	private boolean handleDoubleClickUnequip(EquipmentSlotType slotType) {
		long now = System.currentTimeMillis();
		// Clearing the pending drag stops the second press of an unequip double click from turning
		// into a drag of the item just removed.
		if(slotType == this.lastUnequipClickSlot && now - this.lastUnequipClickMillis <= 300L) {
			this.lastUnequipClickSlot = null;
			this.lastUnequipClickMillis = 0L;
			ModNetwork.sendToServer(new ClearEquipmentSlotPacket(slotType));
			this.clearPendingDrag();
			return true;
		}
		this.lastUnequipClickSlot = slotType;
		this.lastUnequipClickMillis = now;
		return false;
	}

	private EquipmentSlotType getPreferredEquipmentSlot(ItemStack stack) {
		// Fixed priority order for the 12 slots.
		EquipmentSlotType[] slotPriority = new EquipmentSlotType[] {
				EquipmentSlotType.HELMET,
				EquipmentSlotType.CHEST,
				EquipmentSlotType.LEGS,
				EquipmentSlotType.BOOTS,
				EquipmentSlotType.BACKPACK,
				EquipmentSlotType.NIGHT_VISION,
				EquipmentSlotType.BINOCULARS,
				EquipmentSlotType.GRENADES,
				EquipmentSlotType.PRIMARY_WEAPON,
				EquipmentSlotType.PISTOL,
				EquipmentSlotType.KNIFE,
				EquipmentSlotType.OFFHAND};
		// Prefer an empty allowed slot, otherwise the first allowed one
		for(EquipmentSlotType slotType : slotPriority) {
			// Example: an item allowed in PRIMARY_WEAPON and PISTOL with a primary weapon already
			// equipped goes to PISTOL; if both are filled, the second loop picks PRIMARY_WEAPON.
			// Null means no slot accepts it.
			if(!AssignEquipmentSlotPacket.isAllowedInSlot(stack, slotType) || !PlayerInventory.getEquipmentStack(slotType).isEmpty()) continue;
			return slotType;
		}
		for(EquipmentSlotType slotType : slotPriority) {
			if(!AssignEquipmentSlotPacket.isAllowedInSlot(stack, slotType)) continue;
			return slotType;
		}
		return null;
	}

	private void startDraggingEquipmentItem(EquipmentSlotType slotType, int mouseX, int mouseY) {
		this.draggedItemId = null;
		this.draggedEquipmentSlot = slotType;
		this.draggedFromExternal = false;
		this.draggedItemStack = PlayerInventory.getEquipmentStack(slotType).orElse(ItemStack.f_41583_);
		// Equipment drags use a fixed offset of 8 rather than one taken from the cursor, and keep
		// the current width and height.
		this.draggedOffsetX = 8;
		this.draggedOffsetY = 8;
	}

	private void startDraggingCuriosSlot(CuriosSlotWidget widget) {
		// Every other drag source is reset so only the curios slot is dragged; it is drawn as one
		// cell with a fixed offset of 12.
		this.draggedItemId = null;
		this.draggedEquipmentSlot = null;
		this.draggedQuickSlotIndex = -1;
		this.draggedBuildSlotIndex = -1;
		this.draggedCuriosSlot = widget.slot();
		this.draggedFromExternal = false;
		this.draggedItemStack = widget.slot().stack().m_41777_();
		this.draggedOffsetX = 12;
		this.draggedOffsetY = 12;
		this.draggedItemWidth = 1;
		this.draggedItemHeight = 1;
	}

	private void startDraggingQuickSlot(int slotIndex, int mouseX, int mouseY) {
		this.draggedItemId = null;
		this.draggedEquipmentSlot = null;
		this.draggedQuickSlotIndex = slotIndex;
		this.draggedFromExternal = false;
		this.draggedItemStack = PlayerInventory.getQuickSlotItem(slotIndex).map(GridItemEntry::getStack).map(ItemStack::m_41777_).orElse(ItemStack.f_41583_);
		this.draggedOffsetX = 8;
		this.draggedOffsetY = 8;
	}

	private void startDraggingBuildSlot(int slotIndex) {
		this.draggedItemId = null;
		this.draggedEquipmentSlot = null;
		this.draggedQuickSlotIndex = -1;
		this.draggedBuildSlotIndex = slotIndex;
		this.draggedFromExternal = false;
		this.draggedItemStack = PlayerInventory.getBuildHotbarItem(slotIndex).map(GridItemEntry::getStack).map(ItemStack::m_41777_).orElse(ItemStack.f_41583_);
		this.draggedOffsetX = 8;
		this.draggedOffsetY = 8;
	}

	/**
	 * Restores the same defaults as the field initialisers and also drops any pending drag, so no
	 * stale press can start a drag later.
	 */
	private void clearDraggedItem() {
		this.draggedItemId = null;
		this.draggedEquipmentSlot = null;
		this.draggedQuickSlotIndex = -1;
		this.draggedBuildSlotIndex = -1;
		this.draggedCuriosSlot = null;
		this.draggedItemStack = ItemStack.f_41583_;
		this.draggedFromExternal = false;
		this.draggedOffsetX = 0;
		this.draggedOffsetY = 0;
		this.draggedItemWidth = 1;
		this.draggedItemHeight = 1;
		this.clearPendingDrag();
	}

	private boolean isMouseInsideExternalGrid(int mouseX, int mouseY) {
		// A hidden container grid never counts as hovered, even if its area is under the cursor.
		if(!this.externalContainerVisible) {
			return false;
		}
		return this.isMouseInside(mouseX, mouseY, this.getExternalGridLeft(), this.getExternalGridTop(), 252, 180);
	}

	/**
	 * Pairs a curios slot snapshot with its anchor and screen position; startDraggingCuriosSlot
	 * reads the slot and its stack from it.
	 */
	private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
	}
}
