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
}
