// Replacement for the First Aid mod's GuiHealthScreen (small working replacement).
package ichttt.mods.firstaid.client.gui;

import ichttt.mods.firstaid.FirstAid;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import ichttt.mods.firstaid.api.healing.ItemHealing;
import ichttt.mods.firstaid.common.network.MessageApplyHealingItem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * The 256x137 health screen: one hold button per body part (left side parts left, the rest right)
 * and a cancel button. With a healing item in the active hand, holding a part's button applies it.
 */
public class GuiHealthScreen extends Screen {
    private final AbstractPlayerDamageModel damageModel;
    private final InteractionHand activeHand;
    protected int guiLeft;
    protected int guiTop;
    protected AbstractWidget cancelButton;

    public GuiHealthScreen(AbstractPlayerDamageModel damageModel) {
        this(damageModel, null);
    }

    public GuiHealthScreen(AbstractPlayerDamageModel damageModel, InteractionHand activeHand) {
        super(Component.m_237115_("firstaid.gui.healthscreen"));
        this.damageModel = damageModel;
        this.activeHand = activeHand;
    }

    @Override
    protected void m_7856_() {
        guiLeft = (f_96543_ - 256) / 2;
        guiTop = (f_96544_ - 137) / 2;
        ItemStack stack = activeHand == null || f_96541_.f_91074_ == null ? ItemStack.f_41583_ : f_96541_.f_91074_.m_21120_(activeHand);
        int holdTime = stack.m_41720_() instanceof ItemHealing healing ? healing.getApplyTime(stack) : 0;
        for (EnumPlayerPart part : EnumPlayerPart.VALUES) {
            boolean right = part.ordinal() >= 4;
            GuiHoldButton button = new GuiHoldButton(part.ordinal() + 1, guiLeft + (right ? 200 : 4),
                    guiTop + 8 + 25 * (part.ordinal() % 4), 52, 20,
                    Component.m_237115_("firstaid.gui." + part.m_7912_()), right, holdTime);
            button.f_93623_ = activeHand != null;
            m_142416_(button);
        }
        cancelButton = m_142416_(new AbstractWidget(f_96543_ / 2 - 50, guiTop + 137 + 2, 100, 20,
                Component.m_237115_("gui.cancel")) {
            @Override
            public void m_5716_(double mouseX, double mouseY) {
                m_7379_();
            }
        });
    }

    protected List<AbstractWidget> getButtons() {
        return f_169369_;
    }

    /**
     * Unlike First Aid's health screen, which draws each body part's health beside its button,
     * this stub draws only what Screen draws itself. Each frame it then checks the hold buttons,
     * so a hold finishes only while the screen is being rendered.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        holdButtonMouseCallback(graphics);
    }

    /** Releasing the mouse cancels every unfinished hold. */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        holdButtonMouseCallback(null);
        return super.m_6348_(mouseX, mouseY, button);
    }

    /** A finished hold applies the item to its part and closes; null graphics resets the rest. */
    protected void holdButtonMouseCallback(GuiGraphics graphics) {
        for (AbstractWidget widget : getButtons()) {
            if (!(widget instanceof GuiHoldButton button)) {
                continue;
            }
            int timeLeft = button.getTimeLeft();
            if (timeLeft == 0) {
                button.reset();
                if (activeHand != null) {
                    FirstAid.NETWORKING.sendToServer(new MessageApplyHealingItem(EnumPlayerPart.VALUES[button.id - 1], activeHand));
                    m_7379_();
                    return;
                }
            } else if (graphics == null) {
                button.reset();
            }
        }
    }
}
