// Stand-in for Minecraft's Entity, with only the members this mod calls: a position, a delta movement
// applied each tick, a level and an id.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private final int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    /** level */
    protected Level f_19853_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    /** tickCount */
    public int f_19797_;
    private boolean removed;
    private final CompoundTag persistentData = new CompoundTag();

    protected Entity(final EntityType<?> type, final Level level) {
        this.type = type;
        this.f_19853_ = level;
    }

    /** getType */
    public EntityType<?> m_6095_() { return this.type; }

    /** getId */
    public int m_19879_() { return this.id; }

    /** getUUID */
    public UUID m_20148_() { return this.uuid; }

    /** level */
    public Level m_9236_() { return this.f_19853_; }

    /** position */
    public final Vec3 m_20182_() { return this.position; }

    /** getX */
    public final double m_20185_() { return this.position.f_82479_; }

    /** getY */
    public final double m_20186_() { return this.position.f_82480_; }

    /** getZ */
    public final double m_20189_() { return this.position.f_82481_; }

    /** setPos */
    public void m_6034_(final double x, final double y, final double z) { this.position = new Vec3(x, y, z); }

    /** setPos */
    public void m_146884_(final Vec3 position) { this.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_); }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return this.deltaMovement; }

    /** setDeltaMovement */
    public void m_20256_(final Vec3 movement) { this.deltaMovement = movement; }

    /** tick: applies the delta movement. */
    public void m_8119_() {
        this.f_19797_++;
        if (this.deltaMovement.m_82556_() > 0) this.m_146884_(this.position.m_82549_(this.deltaMovement));
    }

    /** isAlive */
    public boolean m_6084_() { return !this.removed; }

    /** isRemoved */
    public boolean m_213877_() { return this.removed; }

    /** discard */
    public void m_146870_() { this.removed = true; }

    public CompoundTag getPersistentData() { return this.persistentData; }
}
