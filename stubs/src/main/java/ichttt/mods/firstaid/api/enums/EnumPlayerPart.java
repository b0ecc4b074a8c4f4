// Replacement for the First Aid mod's EnumPlayerPart (small working replacement).
package ichttt.mods.firstaid.api.enums;

/** The player's body parts: left side, then body and right side (button ids 1 to 8 in this order). */
public enum EnumPlayerPart {
    HEAD("head"),
    LEFT_ARM("left_arm"),
    LEFT_LEG("left_leg"),
    LEFT_FOOT("left_foot"),
    BODY("body"),
    RIGHT_ARM("right_arm"),
    RIGHT_LEG("right_leg"),
    RIGHT_FOOT("right_foot");

    public static final EnumPlayerPart[] VALUES = values();

    private final String serializedName;

    EnumPlayerPart(String serializedName) {
        this.serializedName = serializedName;
    }

    /** The part's serialized name (e.g. left_arm). */
    public String m_7912_() {
        return serializedName;
    }
}
