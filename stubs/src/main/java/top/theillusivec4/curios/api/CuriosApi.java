// Replacement for the Curios mod's CuriosApi (small working replacement).
package top.theillusivec4.curios.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Slot types by id and one curios inventory per entity, created on first access. */
public final class CuriosApi {
    private static final Map<String, ISlotType> SLOTS = new LinkedHashMap<>();
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    static {
        // The slots this mod's data declares: one visible slot each.
        registerSlot(new SlotType("backpack", 1, true, null));
        registerSlot(new SlotType("night_vision", 1, true, null));
    }

    private CuriosApi() {
    }

    /** Stand-in-internal: adds or replaces a slot type (what Curios reads from slot data files). */
    public static synchronized void registerSlot(ISlotType type) {
        SLOTS.put(type.getIdentifier(), type);
    }

    /**
     * The level argument is ignored in this stub and slots come only from the map above, whereas
     * Curios looks the id up in the slot data of the level's side.
     */
    public static Optional<ISlotType> getSlot(String id, Level level) {
        return Optional.ofNullable(SLOTS.get(id));
    }

    public static synchronized LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (entity == null) {
            return LazyOptional.empty();
        }
        // Any non-null living entity gets an inventory here, built from the slots registered so
        // far and kept until the entity is collected; in Curios it comes from the entity's
        // capability, which not every entity has.
        ICuriosItemHandler handler = INVENTORIES.computeIfAbsent(entity, Inventory::new);
        return LazyOptional.of(() -> handler);
    }

    /** Valid when the item is tagged for the slot (curios:ID) or for every slot (curios:curio). */
    public static boolean isStackValid(SlotContext slotContext, ItemStack stack) {
        if (stack == null || stack.m_41619_() || !SLOTS.containsKey(slotContext.identifier())) {
            return false;
        }
        return stack.m_204117_(curiosTag(slotContext.identifier())) || stack.m_204117_(curiosTag("curio"));
    }

    private static TagKey<net.minecraft.world.item.Item> curiosTag(String path) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("curios", path));
    }

    public record SlotType(String id, int size, boolean visible, ResourceLocation icon) implements ISlotType {
        @Override
        public String getIdentifier() {
            return id;
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public ResourceLocation getIcon() {
            return icon;
        }
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        Inventory(LivingEntity entity) {
            for (ISlotType type : SLOTS.values()) {
                curios.put(type.getIdentifier(), new StacksHandler(type));
            }
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return curios;
        }

        @Override
        public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
            return Optional.ofNullable(curios.get(identifier));
        }
    }

    private static final class StacksHandler implements ICurioStacksHandler {
        private final ISlotType type;
        private final Stacks stacks;

        StacksHandler(ISlotType type) {
            this.type = type;
            this.stacks = new Stacks(type.getSize());
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }

        @Override
        public int getSlots() {
            return stacks.getSlots();
        }

        @Override
        public boolean isVisible() {
            return type.isVisible();
        }
    }

    private static final class Stacks implements IDynamicStackHandler {
        private final ItemStack[] stacks;

        Stacks(int size) {
            stacks = new ItemStack[size];
            java.util.Arrays.fill(stacks, ItemStack.f_41583_);
        }

        @Override
        public int getSlots() {
            return stacks.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return slot >= 0 && slot < stacks.length ? stacks[slot] : ItemStack.f_41583_;
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            if (slot < 0 || slot >= stacks.length) {
                throw new IndexOutOfBoundsException("Curios slot " + slot + " of " + stacks.length);
            }
            stacks[slot] = stack == null ? ItemStack.f_41583_ : stack;
        }
    }
}
