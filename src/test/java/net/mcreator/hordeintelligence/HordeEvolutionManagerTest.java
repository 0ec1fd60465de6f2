/*
 * Drives the horde manager through a started TestWorld, with player hits, server ticks, mob spawns
 * and /horde commands going in, and reads the stage and points back through horde(). Chat
 * broadcasts, recorded level sounds and the save map are the other outputs checked. Chat and seen
 * are cleared before counts on them are compared, so earlier setup messages do not shift the
 * expected sizes.
 */
package net.mcreator.hordeintelligence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

class HordeEvolutionManagerTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts from its own world at
     * stage 0 with 0 points.
     */
    private final TestWorld world = new TestWorld();

    @Test
    void monsterHitsOnAPlayerAddPointsAndOthersDoNot() {
        Player player = world.spawn(EntityType.PLAYER, 0, 0);
        Player other = world.spawn(EntityType.PLAYER, 2, 0);
        Zombie zombie = world.spawn(EntityType.f_20501_, 1, 0);

        // Only a monster's hit on a player counts here: the zombie's hit adds 1 point, while a hit
        // from another player or from the m_269264_ source adds none.
        player.m_6469_(world.level.damageSources().m_269333_(zombie), 3);
        assertEquals(1.0, world.horde().points);
        player.m_6469_(world.level.damageSources().playerAttack(other), 3);
        player.m_6469_(world.level.damageSources().m_269264_(), 3);
        assertEquals(1.0, world.horde().points);
        // A hit for the player's whole remaining health lifts the points from 1 to 151, which is
        // 150 more than a plain hit gives.
        player.m_6469_(world.level.damageSources().m_269333_(zombie), player.m_21223_());
        assertEquals(151.0, world.horde().points);
        zombie.m_6469_(world.level.damageSources().playerAttack(player), 1);
        assertEquals(151.0, world.horde().points);
    }

    @Test
    void stagesCarryThePointsOverAndStopAtTwelve() {
        world.spawn(EntityType.PLAYER, 0, 0);
        world.spawn(EntityType.PLAYER, 3, 0);
        world.server.runCommand(world.op, "/horde set_stage 3");
        world.server.runCommand(world.op, "/horde add_points 900");
        world.server.chat.clear();
        world.level.seen.clear();

        // From stage 3 with 900 points, 2150 more make 3050 in all. The overflow carries across
        // three stages to stage 6 with 50 left, and a single broadcast names only the final stage.
        world.server.runCommand(world.op, "/horde add_points 2150");
        assertEquals(6, world.horde().stage);
        assertEquals(50.0, world.horde().points);
        assertEquals(List.of("§c[Horde] Threat escalated! Current mutation stage: §l6"), world.server.chat);
        assertEquals(2, world.level.seen.size(), "one band sound at each player");

        // A huge sum stops at stage 12 and drops the remainder to 0. Each of the two players hears
        // three stage-12 sounds, which adds 6 to the 2 band sounds already recorded.
        world.server.runCommand(world.op, "/horde add_points 99999");
        assertEquals(12, world.horde().stage);
        assertEquals(0.0, world.horde().points);
        assertEquals("§4[Horde] PHASE 12: END. THE HORDE HAS AWAKENED!", world.server.chat.get(1));
        assertEquals(2 + 2 * 3, world.level.seen.size(), "three stage-12 sounds at each player");
    }

    @Test
    void theStageRisesAtTheEndOfEvery240000thTick() {
        // With the counter at 239998, the first tick leaves stage 0 and the second raises it to 1.
        // The 300 points added in between are kept, and one broadcast is sent.
        world.server.tickCount = 239998;
        world.tick(1);
        assertEquals(0, world.horde().stage);
        world.server.runCommand(world.op, "/horde add_points 300");
        world.tick(1);
        assertEquals(1, world.horde().stage);
        assertEquals(300.0, world.horde().points);
        assertEquals(1, world.server.chat.size());

        world.server.runCommand(world.op, "/horde set_stage 12");
        // At stage 12 the next boundary tick leaves the stage capped, and chat holds two messages
        // in total.
        world.server.tickCount = 479999;
        world.tick(1);
        assertEquals(12, world.horde().stage);
        assertEquals(2, world.server.chat.size());
    }

    @Test
    void monstersJoiningAtAStageBringTaggedClonesThatBringNone() {
        for (int i = 0; i < 20; i++) world.spawn(EntityType.f_20501_, i - 10, 0);
        assertEquals(20, world.level.getEntities().size(), "stage 0 brings no extra mobs");

        world.server.runCommand(world.op, "/horde set_stage 12");
        // At stage 12 a joining zombie may bring a clone tagged evo_clone. The total is exactly
        // the 120 spawned plus the clones, so a clone that joins brings none of its own.
        for (int i = 0; i < 100; i++) world.spawn(EntityType.f_20501_, 0, i % 10);
        List<Zombie> clones = world.level.getEntities().stream().filter(e -> e instanceof Zombie && e.m_19880_().contains("evo_clone")).map(e -> (Zombie) e).toList();
        assertEquals(120 + clones.size(), world.level.getEntities().size());
        assertTrue(clones.size() > 40 && clones.size() < 80, "about 60% of 100 joins bring a clone: " + clones.size());
        for (Zombie clone : clones) {
            assertTrue(Math.abs(clone.m_20185_()) <= 1.0 && clone.m_20186_() == 64.0);
        }
    }

    @Test
    void commandsAnswerRefuseAndReset() {
        // Success returns 1 and sends one feedback line. Each refusal that follows returns 0 and
        // leaves the 5 points untouched: a stage past 12, negative points, a missing argument and
        // an unknown subcommand.
        assertEquals(1, world.server.runCommand(world.op, "/horde add_points 5"));
        assertEquals(List.of("Added 5.0 horde points."), world.op.feedback);

        assertEquals(0, world.server.runCommand(world.op, "/horde set_stage 13"));
        assertEquals(0, world.server.runCommand(world.op, "/horde add_points -1"));
        assertEquals(0, world.server.runCommand(world.op, "/horde set_stage"));
        assertEquals(0, world.server.runCommand(world.op, "/horde grow"));
        assertEquals(5.0, world.horde().points);

        // Permission level 0, unlike the op's level 4, is not enough to reset.
        CommandSourceStack player = new CommandSourceStack(world.level, 0);
        assertEquals(0, world.server.runCommand(player, "/horde reset"));
        assertEquals(5.0, world.horde().points);

        world.server.runCommand(world.op, "/horde set_stage 12");
        world.op.feedback.clear();
        assertEquals(0, world.server.runCommand(world.op, "/horde add_points 1"));
        assertEquals(List.of("failure: Max stage (12) already reached. Cannot add points."), world.op.feedback);

        world.server.chat.clear();
        // Reset zeroes both stage and points and broadcasts nothing.
        assertEquals(1, world.server.runCommand(world.op, "/horde reset"));
        assertEquals(0, world.horde().stage);
        assertEquals(0.0, world.horde().points);
        assertTrue(world.server.chat.isEmpty());
    }

    @Test
    void progressIsSavedAndReadBackByANewServer() {
        // 2150 points from stage 0 reach stage 2 with 150 left over. Stopping the server writes
        // the horde_evolution_data tag into the map, and a new TestWorld built on the same map
        // reads both values back.
        world.server.runCommand(world.op, "/horde add_points 2150");
        world.server.stop();
        assertEquals(2, world.saveFolder.get("horde_evolution_data").m_128451_("horde_stage"));

        TestWorld next = new TestWorld(world.saveFolder);
        assertEquals(2, next.horde().stage);
        assertEquals(150.0, next.horde().points);
    }
}
