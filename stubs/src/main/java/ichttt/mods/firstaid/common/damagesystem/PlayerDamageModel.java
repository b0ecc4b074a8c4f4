// Replacement for the First Aid mod's PlayerDamageModel (small working replacement).
package ichttt.mods.firstaid.common.damagesystem;

import ichttt.mods.firstaid.api.damagesystem.AbstractDamageablePart;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.api.enums.EnumPlayerPart;

/** The default model: head 4, body 6, arms, legs and feet 4 each, all at full health. */
public class PlayerDamageModel extends AbstractPlayerDamageModel {
    public PlayerDamageModel() {
        super(part(4, EnumPlayerPart.HEAD), part(4, EnumPlayerPart.LEFT_ARM), part(4, EnumPlayerPart.LEFT_LEG),
                part(4, EnumPlayerPart.LEFT_FOOT), part(6, EnumPlayerPart.BODY), part(4, EnumPlayerPart.RIGHT_ARM),
                part(4, EnumPlayerPart.RIGHT_LEG), part(4, EnumPlayerPart.RIGHT_FOOT));
    }

    private static AbstractDamageablePart part(int maxHealth, EnumPlayerPart part) {
        return new AbstractDamageablePart(maxHealth, part);
    }
}
