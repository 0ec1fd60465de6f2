// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Blocks in a map (air where none is set) and a list of entities. What only players see or hear
 * is appended to {@link #seen}.
 */
public class Level {
    public final RandomSource f_46441_ = new RandomSource();
    public final boolean f_46443_ = false;
    /** Sounds, particles and other things only a player sees or hears, in order. */
    public final List<String> seen = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    public boolean m_5776_() {
        return f_46443_;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    /** Ticks every entity in the level, then drops the removed ones. */
    public void tick() {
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

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos.m_7949_(), state);
        return true;
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        seen.add("sound " + sound + " at " + pos);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except, BlockPos.m_274446_(new net.minecraft.world.phys.Vec3(x, y, z)), sound, source, volume, pitch);
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** An entity event (a status byte such as 3 for "break into particles") is only seen. */
    public void m_7605_(Entity entity, byte event) {
        seen.add("entity event " + event + " of " + entity);
    }
}
