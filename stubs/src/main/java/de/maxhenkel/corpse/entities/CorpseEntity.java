// Replacement for the Corpse mod's CorpseEntity (small working replacement).
package de.maxhenkel.corpse.entities;

import de.maxhenkel.corpse.corelib.death.Death;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A corpse in the world holding a player's death and its items. */
public class CorpseEntity extends Entity {
    private final Death death;
    private boolean skeleton;

    public CorpseEntity(Level level, Death death) {
        super(level);
        this.death = death;
        m_6034_(death.getPosX(), death.getPosY(), death.getPosZ());
    }

    public Death getDeath() {
        return death;
    }

    /** The owner's UUID. */
    public Optional<UUID> getCorpseUUID() {
        return Optional.ofNullable(death.getPlayerUUID());
    }

    public boolean isSkeleton() {
        return skeleton;
    }

    public void setIsSkeleton(boolean skeleton) {
        this.skeleton = skeleton;
    }
}
