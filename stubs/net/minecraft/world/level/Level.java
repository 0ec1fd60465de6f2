// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Blocks in a map (air where none is set) and a list of entities. What only players see or hear
 * is appended to {@link #seen}.
 */
public class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = new ResourceKey<>(new ResourceLocation("the_nether"));

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }

    public final RandomSource f_46441_ = new RandomSource();
    public final boolean f_46443_ = false;
    /** Sounds, particles and other things only a player sees or hears, in order. */
    public final List<String> seen = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final GameRules gameRules = new GameRules();
    /** Host-set game time in ticks, raised by one each tick. */
    public long gameTime;
    /** Host-set time of day in ticks (0 to 11999 is day); it runs with the game time. */
    public long dayTime;
    /** Host-set light from the sky; a block under a roof gets none. */
    public int skyLight = 15;
    /** Host-set weather. */
    public boolean raining;
    public Difficulty difficulty = Difficulty.NORMAL;
    private final ResourceKey<Level> dimension;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** Ticks every entity in the level, then drops the removed ones. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) entity.tick();
        }
        entities.removeIf(Entity::m_213877_);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** Posts EntityJoinLevelEvent; the entity joins unless a listener cancels it. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public List<Player> m_6907_() {
        return entities.stream().filter(e -> e instanceof Player && !e.m_213877_()).map(e -> (Player) e).toList();
    }

    /** Entities of the class whose box meets the given one, spectators left out. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.m_213877_() && !e.m_5833_() && e.m_20191_().m_82381_(box)) found.add(type.cast(e));
        }
        return found;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return m_45976_(type, box).stream().filter(filter).toList();
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos.m_7949_(), state);
        return true;
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_46597_(pos, state);
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        seen.add("sound " + sound + " at " + pos);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except, BlockPos.m_274446_(new Vec3(x, y, z)), sound, source, volume, pitch);
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** An entity event (a status byte such as 3 for "break into particles") is only seen. */
    public void m_7605_(Entity entity, byte event) {
        seen.add("entity event " + event + " of " + entity);
    }

    public long m_46467_() {
        return gameTime;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /** The nearest living non-spectator player within the distance (any distance when it is negative). */
    public Player m_45930_(Entity from, double distance) {
        Player nearest = null;
        for (Player p : m_6907_()) {
            double d = p.m_20280_(from);
            if (p.m_6084_() && !p.m_5833_() && (distance < 0 || d < distance * distance) && (nearest == null || d < nearest.m_20280_(from))) nearest = p;
        }
        return nearest;
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        seen.add("particle " + particle + " at " + BlockPos.m_274446_(new Vec3(x, y, z)));
    }

    public void m_254849_(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        m_254951_(source, null, null, new Vec3(x, y, z), power, false, interaction);
    }

    /**
     * Hurts every living entity within 2 x power, less with distance, and, unless the interaction
     * is NONE, removes the blocks within power that are not unbreakable or blast-proof (hardness
     * 0 to 50). The calculator argument is unused here.
     */
    public void m_254951_(Entity source, DamageSource damage, Object calculator, Vec3 pos, float power, boolean fire, ExplosionInteraction interaction) {
        seen.add("explosion of power " + power + " at " + BlockPos.m_274446_(pos));
        DamageSource hurt = damage != null ? damage : damageSources.m_269036_(source, source);
        double reach = power * 2.0;
        for (LivingEntity e : m_45976_(LivingEntity.class, new AABB(pos.f_82479_, pos.f_82480_, pos.f_82481_, pos.f_82479_, pos.f_82480_, pos.f_82481_).m_82400_(reach))) {
            double d = Math.sqrt(e.m_20238_(pos));
            if (d < reach) e.m_6469_(hurt, (float) ((1.0 - d / reach) * power * 8.0));
        }
        if (interaction == ExplosionInteraction.NONE) return;
        BlockPos centre = BlockPos.m_274446_(pos);
        int r = (int) Math.ceil(power);
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = new BlockPos(centre.m_123341_() + dx, centre.m_123342_() + dy, centre.m_123343_() + dz);
                    float hardness = m_8055_(p).m_60800_(this, p);
                    if (dx * dx + dy * dy + dz * dz <= power * power && hardness >= 0 && hardness < 50) m_7471_(p, false);
                }
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_46461_() {
        return dayTime % 24000 < 12000;
    }

    public Difficulty m_46791_() {
        return difficulty;
    }

    /** Whether no block stands above the position, up to the build height. */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < 320; y++)
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        return true;
    }

    /** The sky light where the sky is seen, else 0. */
    public int m_46803_(BlockPos pos) {
        return m_45527_(pos) ? skyLight : 0;
    }

    public FluidState m_6425_(BlockPos pos) {
        return new FluidState(m_8055_(pos).m_60713_(Blocks.WATER));
    }

    /** A block crack stage is only seen. */
    public void m_6801_(int breakerId, BlockPos pos, int stage) {
        seen.add("crack stage " + stage + " at " + pos);
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /** Removes the block; with drop, its item falls where it stood. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        m_7471_(pos, false);
        Item item = state.m_60734_().m_5456_();
        if (drop && item != Items.f_41852_)
            m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.25, pos.m_123343_() + 0.5, new ItemStack(item)));
        return true;
    }

    /** The first solid block on the line, else a miss at its end. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 at = firstOnLine(context.from(), context.to(), 0.1, BlockState::m_280296_);
        return at != null ? new BlockHitResult(at, false) : new BlockHitResult(context.to(), true);
    }

    /** Walks the line in steps of the given length; the first point whose block stops it, else null. */
    public Vec3 firstOnLine(Vec3 from, Vec3 to, double step, Predicate<BlockState> stops) {
        double length = Math.sqrt(from.m_82557_(to));
        for (double d = 0; d < length; d += step) {
            Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(d / length));
            if (stops.test(m_8055_(BlockPos.m_274446_(at)))) return at;
        }
        return null;
    }
}
