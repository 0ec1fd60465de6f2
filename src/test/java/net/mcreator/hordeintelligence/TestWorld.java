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
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;

/** A started stand-in server with the mod loaded as the game loads it, and a stone floor at y 63. */
public class TestWorld {
    public final Map<String, CompoundTag> saveFolder;
    public final MinecraftServer server;
    public final ServerLevel level;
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
        for (int x = -20; x <= 20; x++)
            for (int z = -20; z <= 20; z++)
                level.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
        server.start();
        op = new CommandSourceStack(level, 4);
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, 64, z);
        level.m_7967_(entity);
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
        long seed = 0;
        while (new java.util.Random(seed).nextInt(bound) != value) seed++;
        return seed;
    }

    public void wall(int x1, int z1, int x2, int z2, int height) {
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                for (int y = 64; y < 64 + height; y++)
                    level.m_46597_(new BlockPos(x, y, z), Blocks.f_50652_.m_49966_());
    }
}
