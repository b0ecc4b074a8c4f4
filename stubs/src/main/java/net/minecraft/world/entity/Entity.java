// Stand-in for Minecraft's Entity (host, not rebuilt). Position, motion, look, level and id; Forge
// capabilities are gathered when it is made.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    /**
     * One set shared by every entity and level, whereas vanilla takes the damage sources from the
     * entity's level.
     */
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final EntityType<?> type;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    public double f_19854_;
    public double f_19856_;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    public int f_19797_;
    private RemovalReason removalReason;
    private boolean sprinting;
    private int airSupply = 300;
    private final CompoundTag persistentData = new CompoundTag();
    // Stand-in-internal state the launcher and tests set.
    public double eyeHeight;
    public boolean crouching;
    public boolean passenger;

    // For entities without a kind of their own (the other mods' replacements).
    protected Entity(Level level) {
        this(new EntityType<>("entity.unknown"), level);
    }

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        gatherCapabilities();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public int m_19879_() {
        return id;
    }

    public Level m_9236_() {
        return level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Component m_5446_() {
        return type.m_20676_();
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20188_() {
        return y + eyeHeight;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    // Unit vector the entity looks along (yaw 0 faces +z, positive pitch looks down).
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20334_(double dx, double dy, double dz) {
        deltaMovement = new Vec3(dx, dy, dz);
    }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    // The first non-air block along the look direction within the distance, in small steps.
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 look = m_20154_();
        double eyeY = m_20188_();
        // Samples points every 0.05 blocks rather than running vanilla's exact ray clip, and
        // ignores the partialTicks and fluids arguments.
        for (double d = 0; d <= distance; d += 0.05) {
            BlockPos pos = new BlockPos((int) Math.floor(x + look.f_82479_ * d), (int) Math.floor(eyeY + look.f_82480_ * d),
                (int) Math.floor(z + look.f_82481_ * d));
            if (!level.m_8055_(pos).m_60713_(net.minecraft.world.level.block.Blocks.AIR)) {
                return new BlockHitResult(pos, false);
            }
        }
        return new BlockHitResult(new BlockPos((int) Math.floor(x + look.f_82479_ * distance),
            (int) Math.floor(eyeY + look.f_82480_ * distance), (int) Math.floor(z + look.f_82481_ * distance)), true);
    }

    public void m_146870_() {
        m_142467_(RemovalReason.DISCARDED);
    }

    // Leaves the level; Forge invalidates the capabilities with it.
    public void m_142467_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
        if (level != null) {
            level.removeEntity(this);
        }
        invalidateCaps();
    }

    // Counts as not removed again; Forge revives the capabilities with it.
    public void m_146912_() {
        removalReason = null;
        reviveCaps();
    }

    // Forge's: the entity comes back after a removal (a dimension change).
    public void revive() {
        m_146912_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public boolean m_6084_() {
        return removalReason == null;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6047_() {
        return crouching;
    }

    public boolean m_20159_() {
        return passenger;
    }

    public boolean m_5833_() {
        return false;
    }

    public int m_20146_() {
        return airSupply;
    }

    public int m_6062_() {
        return 300;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    public boolean m_7578_() {
        return false;
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public DamageSources m_269291_() {
        return DAMAGE_SOURCES;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    // Forge's extra data kept with the entity.
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    // Stand-in-internal: level and look set by the launcher and tests.
    public void setLevel(Level level) {
        this.level = level;
    }

    public void m_6034_(double x, double y, double z) {
        // Unlike vanilla's setPos, this first copies the old x and z into the two public fields.
        this.f_19854_ = this.x;
        this.f_19856_ = this.z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public void tick() {
        f_19797_++;
        f_19854_ = x;
        f_19856_ = z;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        CHANGED_DIMENSION
    }
}
