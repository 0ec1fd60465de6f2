package net.mcreator.hordeintelligence.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Optional;

import net.mcreator.hordeintelligence.HordeEvolutionManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;

/**
 * Plays the host's part: loads the mod through the stand-in loader, starts a stand-in server with a
 * stone floor five blocks deep (and a Nether with a netherrack floor and a portal block), one
 * survival player, one mob of each kind the handlers serve and two zombified piglins in the Nether
 * (their UUID hashes even and odd), then reads lines:
 * "/..." runs a command as an operator, "tick N" runs N server ticks, "hit KIND" has the player hit
 * the nearest mob of that kind, "tp KIND X Z [overworld|nether]" moves the nearest one of that kind
 * (the player too), into the named level if one is given. With no input it runs 100
 * ticks. After each line it prints what changed.
 */
public class HordeExample {
    private static int chatSeen;
    private static int feedbackSeen;
    private static int seenSeen;
    private static int netherSeen;

    public static void main(String[] args) throws IOException {
        ModLoader.load("net.mcreator.hordeintelligence");
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.m_129783_();
        ServerLevel nether = server.getLevel(Level.f_46429_);
        for (int x = -24; x <= 24; x++)
            for (int z = -24; z <= 24; z++)
                for (int y = 59; y <= 63; y++) {
                    level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
                    nether.m_46597_(new BlockPos(x, y, z), Blocks.f_50134_.m_49966_());
                }
        nether.m_46597_(new BlockPos(8, 64, 8), Blocks.f_50142_.m_49966_());
        server.start();
        Player player = EntityType.PLAYER.m_20615_(level);
        add(level, player, 0, 0);
        add(level, EntityType.f_20501_.m_20615_(level), 6, 6);
        add(level, EntityType.CHICKEN.m_20615_(level), 2, -3);
        add(level, EntityType.COW.m_20615_(level), -3, 2);
        add(level, EntityType.PIG.m_20615_(level), -3, -3);
        add(level, EntityType.SHEEP.m_20615_(level), 1, 1);
        add(level, EntityType.CREEPER.m_20615_(level), -3, -8);
        add(level, EntityType.f_20479_.m_20615_(level), 10, -8);
        add(level, EntityType.f_20524_.m_20615_(level), -10, -10);
        add(level, EntityType.f_20566_.m_20615_(level), 14, 14);
        add(level, EntityType.f_20453_.m_20615_(level), -16, 16);
        add(level, EntityType.BLAZE.m_20615_(level), 16, 0);
        add(level, EntityType.WITCH.m_20615_(level), -16, 0);
        add(nether, EntityType.ZOMBIFIED_PIGLIN.m_20615_(nether), 4, 4);
        add(nether, EntityType.ZOMBIFIED_PIGLIN.m_20615_(nether), 10, 8);
        CommandSourceStack op = new CommandSourceStack(level, 4);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        boolean any = false;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            any = true;
            System.out.println("> " + line);
            if (line.startsWith("/")) server.runCommand(op, line);
            else if (line.startsWith("tick")) ticks(server, Integer.parseInt(line.substring(4).trim()));
            else if (line.startsWith("hit ")) hit(player, line.substring(4).trim());
            else if (line.startsWith("tp ")) tp(server, player, line.substring(3).trim().split("\\s+"));
            else System.out.println("  (a line is /command, tick N, hit KIND or tp KIND X Z [overworld|nether])");
            print(server, op);
        }
        if (!any) {
            System.out.println("> tick 100");
            ticks(server, 100);
            print(server, op);
        }
    }

    private static void add(ServerLevel level, Entity entity, double x, double z) {
        entity.m_6034_(x + 0.5, 64, z + 0.5);
        level.m_7967_(entity);
    }

    /** The nearest living entity whose id ends with the kind (player, zombie, chicken, ...), the player's level first. */
    private static Optional<Entity> nearest(Player player, String kind) {
        Optional<Entity> found = ((ServerLevel) player.m_9236_()).m_7654_().getLevels().stream().flatMap(l -> l.getEntities().stream())
                .filter(e -> e instanceof LivingEntity && e.m_6095_().id.endsWith(":" + kind))
                .min((a, b) -> Double.compare(a.m_20280_(player) + (a.m_9236_() == player.m_9236_() ? 0 : 1e9),
                        b.m_20280_(player) + (b.m_9236_() == player.m_9236_() ? 0 : 1e9)));
        if (found.isEmpty()) System.out.println("  no " + kind + " here");
        return found;
    }

    /** The player swings and hits the nearest mob of the kind for 1, as a fist does. */
    private static void hit(Player player, String kind) {
        player.m_6674_(InteractionHand.MAIN_HAND);
        nearest(player, kind).ifPresent(e -> e.m_6469_(player.m_9236_().damageSources().playerAttack(player), 1.0f));
    }

    /** Moves the nearest entity of the kind (the player too) to X, Z on the floor, into the named level if one is given. */
    private static void tp(MinecraftServer server, Player player, String[] args) {
        nearest(player, args[0]).ifPresent(e -> {
            e.m_6021_(Double.parseDouble(args[1]), 64, Double.parseDouble(args[2]));
            if (args.length > 3) e.changeDimension(server.getLevel(args[3].equals("nether") ? Level.f_46429_ : Level.f_46428_));
        });
    }

    private static void ticks(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    private static void print(MinecraftServer server, CommandSourceStack op) {
        ServerLevel level = server.m_129783_();
        ServerLevel nether = server.getLevel(Level.f_46429_);
        op.feedback.subList(feedbackSeen, op.feedback.size()).forEach(m -> System.out.println("  answer: " + m));
        server.chat.subList(chatSeen, server.chat.size()).forEach(m -> System.out.println("  broadcast: " + m));
        level.seen.subList(seenSeen, level.seen.size()).forEach(m -> System.out.println("  " + m));
        nether.seen.subList(netherSeen, nether.seen.size()).forEach(m -> System.out.println("  nether: " + m));
        netherSeen = nether.seen.size();
        feedbackSeen = op.feedback.size();
        chatSeen = server.chat.size();
        seenSeen = level.seen.size();
        HordeEvolutionManager.EvoData data = HordeEvolutionManager.getData(level);
        System.out.println("  horde stage " + data.stage + ", points " + data.points);
        for (Entity e : server.getLevels().stream().flatMap(l -> l.getEntities().stream()).toList()) {
            String where = e.m_9236_() == nether ? "nether " : "";
            if (!(e instanceof LivingEntity living)) {
                System.out.printf("  %s%s at %s%n", where, e, e.m_20182_());
                continue;
            }
            LivingEntity target = living instanceof Mob mob ? mob.m_5448_() : null;
            System.out.printf("  %s%s at %s health %.1f target %s data %s%n", where, living, living.m_20182_(), living.m_21223_(),
                    target == null ? "none" : target.toString(), living.getPersistentData());
        }
    }
}
