// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;

/** Holds the overworld and the Nether, counts ticks, keeps the command dispatcher and the broadcast chat. */
public class MinecraftServer {
    /** Host-set tick count, raised by one each tick. */
    public int tickCount;
    /** Every broadcast message, in order. */
    public final List<String> chat = new ArrayList<>();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final PlayerList playerList = new PlayerList(chat);
    private final ServerLevel overworld;
    private final ServerLevel nether;

    /** A server over a save folder; a later server on the same folder reads the saved data back. */
    public MinecraftServer(Map<String, CompoundTag> saveFolder) {
        overworld = new ServerLevel(this, Level.f_46428_, saveFolder);
        nether = new ServerLevel(this, Level.f_46429_, new HashMap<>());
        nether.skyLight = 0;
    }

    public MinecraftServer() {
        this(new HashMap<>());
    }

    /** Posts RegisterCommandsEvent with the dispatcher. */
    public void start() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** One tick: START event, every level's entities, END event. */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        nether.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves the levels' data into the save folder. */
    public void stop() {
        overworld.m_8895_().save();
    }

    /** Runs a typed command line; a refused line is answered on the source as a failure and returns 0. */
    public int runCommand(CommandSourceStack source, String line) {
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public List<ServerLevel> getLevels() {
        return List.of(overworld, nether);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return dimension == Level.f_46429_ ? nether : overworld;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public int m_129921_() {
        return tickCount;
    }

    public PlayerList m_6846_() {
        return playerList;
    }
}
