// Replacement for the First Aid mod's AbstractPlayerDamageModel (small working replacement).
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.api.enums.EnumPlayerPart;

import java.util.Iterator;
import java.util.List;

/** A player's eight body parts; iterates them in EnumPlayerPart order. */
public abstract class AbstractPlayerDamageModel implements Iterable<AbstractDamageablePart> {
    public final AbstractDamageablePart HEAD;
    public final AbstractDamageablePart LEFT_ARM;
    public final AbstractDamageablePart LEFT_LEG;
    public final AbstractDamageablePart LEFT_FOOT;
    public final AbstractDamageablePart BODY;
    public final AbstractDamageablePart RIGHT_ARM;
    public final AbstractDamageablePart RIGHT_LEG;
    public final AbstractDamageablePart RIGHT_FOOT;
    private final List<AbstractDamageablePart> parts;
    private boolean resyncScheduled;

    protected AbstractPlayerDamageModel(AbstractDamageablePart head, AbstractDamageablePart leftArm,
            AbstractDamageablePart leftLeg, AbstractDamageablePart leftFoot, AbstractDamageablePart body,
            AbstractDamageablePart rightArm, AbstractDamageablePart rightLeg, AbstractDamageablePart rightFoot) {
        HEAD = head;
        LEFT_ARM = leftArm;
        LEFT_LEG = leftLeg;
        LEFT_FOOT = leftFoot;
        BODY = body;
        RIGHT_ARM = rightArm;
        RIGHT_LEG = rightLeg;
        RIGHT_FOOT = rightFoot;
        parts = List.of(head, leftArm, leftLeg, leftFoot, body, rightArm, rightLeg, rightFoot);
    }

    public AbstractDamageablePart getFromEnum(EnumPlayerPart part) {
        return parts.get(part.ordinal());
    }

    /** Asks for the model to be sent to the client on the player's next tick. */
    public void scheduleResync() {
        resyncScheduled = true;
    }

    /** Stand-in-internal: true once per scheduled resync. */
    public boolean takeResync() {
        boolean scheduled = resyncScheduled;
        resyncScheduled = false;
        return scheduled;
    }

    @Override
    public Iterator<AbstractDamageablePart> iterator() {
        return parts.iterator();
    }
}
