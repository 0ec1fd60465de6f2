// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Position, motion, identity and state kept in plain fields; the level ticks it. */
public class Entity {
    private static int nextId = 1;

    public int f_19797_;
    public boolean f_19864_;
    public boolean f_19862_;
    public float yRot;
    public float xRot;
    /** Host-set: what the player is doing, read by the mod's hearing checks. */
    public boolean sprinting;
    public boolean crouching;
    public boolean swimming;
    public boolean noGravity;
    public int fireTicks;
    public Component customName;
    public boolean customNameVisible;
    public boolean invisible;

    private final EntityType<?> type;
    private Level level;
    private final int id = nextId++;
    /**
     * The UUID comes from the id and the random is seeded by the id, so both repeat each run,
     * unlike Minecraft's random ones.
     */
    private final UUID uuid = UUID.nameUUIDFromBytes(("entity" + id).getBytes());
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private final SynchedEntityData entityData = new SynchedEntityData();
    protected final RandomSource random = new RandomSource();
    private double x;
    private double y;
    private double z;
    private Vec3 motion = Vec3.f_82478_;
    private boolean onGround;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        random.setSeed(id);
    }

    /** One game tick: counts the tick, then moves by the motion; far below the world it is gone. */
    public void tick() {
        f_19797_++;
        // Only counts down; Minecraft also burns the entity each second, and water or rain puts
        // the fire out.
        if (fireTicks > 0) fireTicks--;
        move();
        // The limit is a fixed -128 in every level; Minecraft removes entities below the minimum
        // build height minus 64, which is -64 in the Nether.
        if (y < -128) m_146870_();
    }

    /** Moves by the motion: blocks stop it sideways and from below; gravity pulls when it is not on ground. */
    protected void move() {
        double nx = x + motion.f_82479_, ny = y + motion.f_82480_, nz = z + motion.f_82481_;
        // Checks single block points, not Minecraft's bounding-box collision, so wide entities can
        // overlap walls.
        f_19862_ = solidAt(nx, y, nz) || (m_20206_() > 1 && solidAt(nx, y + 1, nz));
        if (f_19862_) {
            nx = x;
            nz = z;
        }
        onGround = motion.f_82480_ <= 0 && solidAt(nx, ny - 0.001, nz);
        if (onGround) ny = Math.floor(ny - 0.001) + 1;
        m_6034_(nx, ny, nz);
        double friction = onGround ? 0.6 : 0.91;
        double dy = onGround ? 0 : noGravity ? motion.f_82480_ : motion.f_82480_ - 0.08;
        motion = new Vec3(motion.f_82479_ * friction, dy * 0.98, motion.f_82481_ * friction);
    }

    private boolean solidAt(double x, double y, double z) {
        return level.m_8055_(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z))).m_280296_();
    }

    public float m_20206_() {
        return type.height;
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

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(m_20182_());
    }

    public AABB m_20191_() {
        double half = type.width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    public float m_20205_() {
        return type.width;
    }

    public float m_20192_() {
        // Always 0.85 of the height, unlike Minecraft, where types such as players set their own
        // eye height.
        return type.height * 0.85f;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public double m_20227_(double scale) {
        return y + type.height * scale;
    }

    public Vec3 m_20184_() {
        return motion;
    }

    public void m_20256_(Vec3 motion) {
        this.motion = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        return m_20182_().m_82531_(x, y, z);
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** The unit vector the entity looks along, from its yaw and pitch. */
    public Vec3 m_20252_(float partialTicks) {
        // partialTicks is ignored; Minecraft blends the previous and current rotation by it.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0f);
    }

    public Direction m_6350_() {
        return Direction.fromYRot(yRot);
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_20069_() {
        return level.m_8055_(m_20183_()).m_60713_(Blocks.WATER);
    }

    public boolean m_20070_() {
        return m_20069_() || (level.raining && level.m_45527_(m_20183_()));
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public boolean m_6047_() {
        return crouching;
    }

    public boolean m_6069_() {
        return swimming;
    }

    public boolean m_5833_() {
        return false;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        // There is no cap, unlike Minecraft, which refuses tags past 1024.
        return tags.add(tag);
    }

    public SynchedEntityData m_20088_() {
        return entityData;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public Level m_9236_() {
        return level;
    }

    /** Moves the entity into another level at the same position; it joins there as a fresh entity. */
    public void changeDimension(Level destination) {
        // Moves this same object, unlike Minecraft, which copies a non-player into a new entity,
        // places it by portal and returns it.
        level.getEntities().remove(this);
        level = destination;
        destination.m_7967_(this);
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Drops the stack as an item entity where the entity stands; null for an empty stack. */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    public void m_20254_(int seconds) {
        fireTicks = Math.max(fireTicks, seconds * 20);
    }

    /** A plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public DamageSources m_269291_() {
        return level.damageSources();
    }

    public void m_6593_(Component name) {
        customName = name;
    }

    public void m_20340_(boolean visible) {
        customNameVisible = visible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    @Override
    public String toString() {
        return type.id + "#" + id;
    }
}
