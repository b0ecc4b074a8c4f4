package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class GridInventoryScreen extends Screen {
    private final GridInventory backpackInventory;
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private int backpackScrollRow;

    private final GridInventory externalInventory;
    private final boolean externalContainerVisible;
    private int externalScrollRow;
    private final List<CreativeTabView> creativeTabs = new ArrayList<>();
    private CreativeTabView selectedCreativeTab;
    private int creativeCategoryPage;

    private UUID draggedItemId;
    private ItemStack draggedItemStack = ItemStack.f_41583_;
    private boolean draggedFromExternal;

    private EquipmentSlotType draggedEquipmentSlot;

    /**
     * -1 means no quick slot is being dragged. The build and manual-craft fields below use the
     * same rule.
     */
    private int draggedQuickSlotIndex = -1;

    private int draggedBuildSlotIndex = -1;

    private int draggedManualCraftSlot = -1;

    private record CreativeTabView(CreativeModeTab tab, String displayName, String shortName, boolean searchTab, List<ItemStack> items) {
    }

    private record CreativeCategoryBarLayout(int top, int leftArrowX, int rightArrowX, int tabStartX, int arrowWidth, int tabWidth, int buttonHeight) {
    }

    public boolean m_7043_() {
        return false;
    }

    private void drawCreativeCategories(GuiGraphics guiGraphics, int panelLeft, int panelWidth, int top, int mouseX, int mouseY) {
        CreativeCategoryBarLayout layout = getCreativeCategoryBarLayout();
        drawCreativeCategoryArrow(
                guiGraphics,
                layout.leftArrowX(),
                layout.top(),
                layout.arrowWidth(),
                layout.buttonHeight(),
                "<",
                creativeCategoryPage > 0,
                isMouseInside(mouseX, mouseY, layout.leftArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())
        );
        drawCreativeCategoryArrow(
                guiGraphics,
                layout.rightArrowX(),
                layout.top(),
                layout.arrowWidth(),
                layout.buttonHeight(),
                ">",
                creativeCategoryPage < getMaxCreativeCategoryPage(),
                isMouseInside(mouseX, mouseY, layout.rightArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())
        );

        // Five category tabs are shown per page
        int firstTabIndex = creativeCategoryPage * 5;
        CreativeTabView hoveredTab = null;

        // The last page may hold fewer than five tabs, so the loop stops at the end of the list.
        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int tabIndex = firstTabIndex + visibleIndex;
            if (tabIndex >= creativeTabs.size()) {
                break;
            }

            CreativeTabView category = creativeTabs.get(tabIndex);
            // Tabs are spaced tabWidth + 2, leaving a 2px gap between them.
            int buttonX = layout.tabStartX() + visibleIndex * (layout.tabWidth() + 2);
            int buttonY = layout.top();
            boolean selected = category == selectedCreativeTab;
            boolean hovered = isMouseInside(mouseX, mouseY, buttonX, buttonY, layout.tabWidth(), layout.buttonHeight());
            if (hovered) {
                hoveredTab = category;
            }

            int fillColor;
            if (selected) {
                fillColor = 0xFF414942;
            } else if (hovered) {
                fillColor = 0xFF363C37;
            } else {
                fillColor = 0xFF292D2A;
            }

            int borderColor = selected || hovered ? 0xFFABB4AD : 0xFF777F79;
            guiGraphics.m_280509_(buttonX, buttonY, buttonX + layout.tabWidth(), buttonY + layout.buttonHeight(), fillColor);
            drawBorder(guiGraphics, buttonX, buttonY, layout.tabWidth(), layout.buttonHeight(), borderColor);

            String text = category.shortName();
            float textScale = 0.6F;
            // Centering uses the scaled width. A 20px string at 0.6 takes 12px.
            int scaledTextWidth = Math.round(f_96547_.m_92895_(text) * textScale);
            drawScaledString(
                    guiGraphics,
                    text,
                    buttonX + (layout.tabWidth() - scaledTextWidth) / 2,
                    buttonY + 6,
                    selected ? 0xFFE2E7E3 : 0xFF9EA59F,
                    textScale
            );
        }

        // The tooltip is drawn after the loop so it sits over every tab, and it is suppressed
        // while a context menu is open.
        if (hoveredTab != null && !isContextMenuOpen()) {
            guiGraphics.m_280557_(f_96547_, Component.m_237113_(hoveredTab.displayName()), mouseX, mouseY);
        }
    }

    private void drawCreativeCategoryArrow(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int width,
            int height,
            String text,
            boolean enabled,
            boolean hovered
    ) {
        // A disabled arrow keeps the dark fill even when hovered. Its border brightens only when
        // it is both enabled and hovered.
        int fillColor = !enabled ? 0xFF20231F : (hovered ? 0xFF363C37 : 0xFF292D2A);
        int borderColor = enabled && hovered ? 0xFFABB4AD : 0xFF777F79;
        int textColor = enabled ? 0xFFE2E7E3 : 0xFF596159;
        guiGraphics.m_280509_(x, y, x + width, y + height, fillColor);
        drawBorder(guiGraphics, x, y, width, height, borderColor);
        guiGraphics.m_280056_(f_96547_, text, x + (width - f_96547_.m_92895_(text)) / 2, y + 5, textColor, false);
    }

    private GridItemEntry getBackpackItemAt(int mouseX, int mouseY) {
        int gridLeft = getBackpackGridLeft();
        int gridTop = getBackpackGridTop();
        // The first entry in list order whose rectangle contains the mouse wins.
        for (GridItemEntry entry : backpackInventory.getItems()) {
            int visibleY = entry.getY() - backpackScrollRow;
            // An entry counts as visible if any of its rows overlaps viewport rows 0 to 9. With y
            // = 3, height 2 and scroll 4, visibleY is -1 and its bottom row is on screen, so it is
            // still hit-tested.
            if (visibleY + entry.getHeight() <= 0 || visibleY >= 10) {
                continue;
            }

            int itemX = gridLeft + entry.getX() * 18;
            int itemY = gridTop + visibleY * 18;
            int itemWidth = entry.getWidth() * 18;
            int itemHeight = entry.getHeight() * 18;
            if (isMouseInside(mouseX, mouseY, itemX, itemY, itemWidth, itemHeight)) {
                return entry;
            }
        }

        return null;
    }

    private GridItemEntry getExternalItemAt(int mouseX, int mouseY) {
        // A hidden external container reports no item, even if its inventory holds entries.
        if (!externalContainerVisible) {
            return null;
        }

        int gridLeft = getExternalGridLeft();
        int gridTop = getExternalGridTop();
        for (GridItemEntry entry : externalInventory.getItems()) {
            int visibleY = entry.getY() - externalScrollRow;
            if (visibleY + entry.getHeight() <= 0 || visibleY >= 10) {
                continue;
            }

            int itemX = gridLeft + entry.getX() * 18;
            int itemY = gridTop + visibleY * 18;
            int itemWidth = entry.getWidth() * 18;
            int itemHeight = entry.getHeight() * 18;
            if (isMouseInside(mouseX, mouseY, itemX, itemY, itemWidth, itemHeight)) {
                return entry;
            }
        }

        return null;
    }

    // Eight 30px slots with 4px spacing and 5px padding on both ends
    private int getBuildPanelHeight() {
        // 8 slots × 30px + 7 gaps × 4px + 2 × 5px padding = 240 + 28 + 10 = 278.
        return 278;
    }

    private int getBuildPanelLeft() {
        return 4;
    }

    private int getBuildPanelTop() {
        return (f_96544_ - getBuildPanelHeight()) / 2;
    }

    private int getBuildSlotIndexAt(int mouseX, int mouseY) {
        // Build slots cannot be hit in CURIOS mode, so no slot index is returned.
        if (viewMode == InventoryViewMode.CURIOS) {
            return -1;
        }

        int slotX = getBuildPanelLeft() + 5;
        for (int slotIndex = 0; slotIndex < 8; slotIndex++) {
            // The slot pitch is 34px, a 30px slot plus 4px spacing, so slot 2 starts at panel top
            // + 5 + 68 = 73.
            int slotY = getBuildPanelTop() + 5 + slotIndex * 34;
            if (isMouseInside(mouseX, mouseY, slotX, slotY, 30, 30)) {
                return slotIndex;
            }
        }

        return -1;
    }

    private void drawBackpackDropPreview(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The preview only applies to drags that started in the backpack and end over its grid.
        if (draggedItemId == null || draggedFromExternal || !isMouseInsideBackpackGrid(mouseX, mouseY)) return;

        GridItemEntry draggedEntry = backpackInventory.findItem(draggedItemId).orElse(null);
        // The dragged id may no longer be in the backpack, so nothing is drawn then.
        if (draggedEntry == null) return;

        GridPosition position = getBackpackGridDropPosition(mouseX, mouseY);
        boolean canPlace = backpackInventory.canPlace(draggedEntry, position);

        int previewX = getBackpackGridLeft() + position.x() * 18;
        int previewY = getBackpackGridTop() + (position.y() - backpackScrollRow) * 18;
        int previewWidth = draggedEntry.getWidth() * 18;
        int previewHeight = draggedEntry.getHeight() * 18;

        guiGraphics.m_280168_().m_85836_();
        // z = 260 puts the preview above the grid items. The matching pop restores the pose for
        // later drawing.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 260.0F);
        guiGraphics.m_280509_(previewX + 1, previewY + 1, previewX + previewWidth - 1, previewY + previewHeight - 1, canPlace ? 0x665CA86A : 0x66B34D4D);
        drawBorder(guiGraphics, previewX, previewY, previewWidth, previewHeight, canPlace ? 0xFF8FE09D : 0xFFE07A7A);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawDraggedItem(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // A drag from any of the five sources counts. The slot indexes use -1 and the id and
        // equipment slot use null for "not dragging".
        boolean isDragging = draggedItemId != null || draggedEquipmentSlot != null || draggedQuickSlotIndex >= 0 || draggedBuildSlotIndex >= 0 || draggedManualCraftSlot >= 0;
        // An empty stack draws nothing, even while a drag is active.
        if (!isDragging || draggedItemStack.m_41619_()) {
            return;
        }

        guiGraphics.m_280168_().m_85836_();
        // z = 300 keeps the dragged stack above the drop preview at 260.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        // The -8 offsets center the 16px item icon on the cursor.
        drawItemWithDurability(guiGraphics, draggedItemStack, mouseX - 8, mouseY - 8);
        guiGraphics.m_280168_().m_85849_();
    }
}
