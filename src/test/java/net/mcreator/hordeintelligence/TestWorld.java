package net.mcreator.hordeintelligence;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;

/**
 * A started stand-in server with the mod loaded as the game loads it, a stone floor five blocks
 * deep with its top at y 63, and a Nether with a netherrack floor.
 */
public class TestWorld {
    public final Map<String, CompoundTag> saveFolder;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerLevel nether;
    public final CommandSourceStack op;

    public TestWorld() {
        this(new HashMap<>());
    }

    public TestWorld(Map<String, CompoundTag> saveFolder) {
        ModLoader.load("net.mcreator.hordeintelligence");
        this.saveFolder = saveFolder;
        server = new MinecraftServer(saveFolder);
        level = server.m_129783_();
        level.f_46441_.setSeed(42);
        nether = server.getLevel(Level.f_46429_);
        for (int x = -20; x <= 20; x++)
            for (int z = -20; z <= 20; z++)
                for (int y = 59; y <= 63; y++) {
                    level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
                    nether.m_46597_(new BlockPos(x, y, z), Blocks.f_50134_.m_49966_());
                }
        server.start();
        op = new CommandSourceStack(level, 4);
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        return spawnIn(level, type, x, z);
    }

    public <T extends Entity> T spawnIn(ServerLevel where, EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(where);
        entity.m_6034_(x, 64, z);
        where.m_7967_(entity);
        return entity;
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    public HordeEvolutionManager.EvoData horde() {
        return HordeEvolutionManager.getData(level);
    }

    /** Turns the entity to look straight at the other one, level. */
    public static void face(Entity entity, Entity other) {
        entity.yRot = (float) Math.toDegrees(Math.atan2(-(other.m_20185_() - entity.m_20185_()), other.m_20189_() - entity.m_20189_()));
    }

    /** A seed whose first java.util.Random nextInt(bound) is the value, to pin a mob's first roll. */
    public static long seedFor(int bound, int value) {
        return seedWhere(r -> r.nextInt(bound) == value);
    }

    /** A seed for which the rolls made in the given order pass the check. */
    public static long seedWhere(java.util.function.Predicate<java.util.Random> rolls) {
        long seed = 0;
        while (!rolls.test(new java.util.Random(seed))) seed++;
        return seed;
    }

    public void wall(int x1, int z1, int x2, int z2, int height) {
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                for (int y = 64; y < 64 + height; y++)
                    level.m_46597_(new BlockPos(x, y, z), Blocks.f_50652_.m_49966_());
    }

    public void set(ServerLevel where, int x, int y, int z, Block block) {
        where.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    public Block block(ServerLevel where, int x, int y, int z) {
        return where.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    /** Writes a remembered spot the way the horde handlers keep it (mem_x/y/z and memory_ticks). */
    public static void remember(Entity mob, double x, double y, double z, int ticks) {
        mob.getPersistentData().m_128347_("mem_x", x);
        mob.getPersistentData().m_128347_("mem_y", y);
        mob.getPersistentData().m_128347_("mem_z", z);
        mob.getPersistentData().m_128405_("memory_ticks", ticks);
    }

    public long count(Class<?> kind) {
        return level.getEntities().stream().filter(kind::isInstance).count();
    }

    /** One tick with the player in creative, so the handlers set their mobs up without acting on it. */
    public void setUpTick(Player player) {
        player.creative = true;
        tick(1);
        player.creative = false;
    }
}
