/*
 * Checks the blaze handler tick by tick against a player at the origin: the health boost,
 * projectile burning, slam, dash and fireball volley. Each test spawns a blaze on the z axis and
 * lets one setup tick pass. It then sets the three cooldowns so that only the move under test can
 * start on the next tick.
 */
package net.mcreator.hordeintelligence.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.mcreator.hordeintelligence.TestWorld;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.SmallFireball;

class BlazeTest {
    private final TestWorld world = new TestWorld();
    private final Player player = world.spawn(EntityType.PLAYER, 0.5, 0.5);

    /** A blaze set up with the player out of its reach, then with its cooldowns as given. */
    private Blaze blaze(double z, int swarm, int slam, int dash) {
        Blaze blaze = world.spawn(EntityType.BLAZE, 0.5, z);
        // The player is creative for this tick, so the handler sets the blaze up without taking
        // the player as its target.
        world.setUpTick(player);
        blaze.getPersistentData().m_128405_("swarm_cooldown", swarm);
        blaze.getPersistentData().m_128405_("slam_cooldown", slam);
        blaze.getPersistentData().m_128405_("dash_cooldown", dash);
        return blaze;
    }

    @Test
    void aBlazeGetsSixtyPercentMoreHealthAndDropsItsMoveAndLookGoals() {
        Blaze blaze = blaze(10.5, 99, 99, 99);
        // 32 is 1.6 times the blaze's usual 20.
        assertEquals(32, blaze.m_21223_());
        assertEquals(32, blaze.m_21233_());
        assertTrue(blaze.f_21345_.disabled.contains(Goal.Flag.MOVE) && blaze.f_21345_.disabled.contains(Goal.Flag.LOOK));
        assertFalse(blaze.isCharged(), "no target: the charge flag stays clear");
    }

    @Test
    void aBadlyHurtBlazeBurnsUpProjectilesAroundIt() {
        Blaze blaze = blaze(20.5, 99, 99, 99);
        // With 9 set through m_21153_, the blaze burns up an arrow placed one block in front of it
        // within five ticks and plays the extinguish sound.
        blaze.m_21153_(9);
        Arrow arrow = new Arrow(world.level, player);
        arrow.m_6034_(0.5, 65, 19.5);
        world.level.m_7967_(arrow);
        world.tick(5);
        assertTrue(arrow.m_213877_());
        assertTrue(world.level.seen.stream().anyMatch(s -> s.startsWith("sound minecraft:block.fire.extinguish")));
    }

    @Test
    void aCloseBlazeSlamsThePlayerAway() {
        Blaze blaze = blaze(3.5, 99, 0, 99);
        world.tick(1);
        // At 3 blocks with slam ready, one tick resets the slam cooldown to 160 and pushes the
        // player toward negative z, away from the blaze at z 3.5.
        assertEquals(160, blaze.getPersistentData().m_128451_("slam_cooldown"));
        assertTrue(player.m_21223_() < 20);
        assertEquals(1.0, world.horde().points, "a blaze is a monster");
        assertTrue(player.m_20184_().f_82481_ < 0 && player.m_20184_().f_82480_ > 0, "pushed away and up");
    }

    @Test
    void aBlazeChargesForTwelveTicksThenDashesAtThePlayer() {
        Blaze blaze = blaze(8.5, 99, 99, 0);
        world.tick(1);
        // The dash counts down 12 ticks. After 1 tick the counter reads 12, and after 11 more it
        // reads 1 with the charge flag set. The 13th tick launches the blaze, sets a 200-tick
        // cooldown and adds f_19596_.
        assertEquals(12, blaze.getPersistentData().m_128451_("dash_prepare_ticks"));
        world.tick(11);
        assertTrue(blaze.isCharged());
        assertEquals(1, blaze.getPersistentData().m_128451_("dash_prepare_ticks"));
        world.tick(1);
        assertEquals(200, blaze.getPersistentData().m_128451_("dash_cooldown"));
        assertTrue(blaze.m_21023_(MobEffects.f_19596_));
        assertTrue(blaze.m_20189_() < 8, "launched at the player");
    }

    @Test
    void aBlazeInSightVolleysSmallFireballsThatSetThePlayerAlight() {
        Blaze blaze = blaze(12.5, 0, 99, 99);
        world.tick(12);
        assertTrue(blaze.isCharged());
        assertTrue(world.count(SmallFireball.class) >= 1);
        world.tick(20);
        assertTrue(player.fireTicks > 0 && player.m_21223_() < 20);
        // A creative player is no target, so the next tick clears the charge flag.
        player.creative = true;
        world.tick(1);
        assertFalse(blaze.isCharged(), "the flag is cleared with no target");
    }
}
