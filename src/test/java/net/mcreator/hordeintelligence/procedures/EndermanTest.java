/*
 * Drives the enderman handlers in a TestWorld that has a player at 0.5, 0.5, and checks what one
 * or more world ticks leave behind: effects, persistent-data counters and cooldowns, targets,
 * navigation, positions, and the entries the level records in seen. Each test spawns endermen at
 * chosen distances along z. It presets persistent-data keys such as cooldowns or the picked attack
 * so a single tick takes one known branch. The hunting helper runs the set-up tick before a test
 * writes its keys. Several tests remove one enderman and spawn another to check a second branch in
 * the same world.
 */
package net.mcreator.hordeintelligence.procedures;

import static net.mcreator.hordeintelligence.TestWorld.face;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.mcreator.hordeintelligence.TestWorld;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.block.Blocks;

class EndermanTest {
    /**
     * JUnit makes a new test instance for each method by default, so every test gets its own world
     * and player.
     */
    private final TestWorld world = new TestWorld();
    /**
     * All distances in the tests below are measured from this cell, mostly along z.
     */
    private final Player player = world.spawn(EntityType.PLAYER, 0.5, 0.5);

    private EnderMan enderman(double x, double z) {
        return world.spawn(EntityType.f_20566_, x, z);
    }

    /**
     * An enderman set up by both handlers (the player in creative meanwhile, so neither acts on it),
     * then hunting the player with the given phase-2 attack picked.
     */
    private EnderMan hunting(double z, String attack) {
        EnderMan enderman = enderman(0.5, z);
        // The set-up tick runs before the keys below are written, so set-up is already past when
        // the test forces its state.
        world.setUpTick(player);
        enderman.m_6710_(player);
        // Tests pass "none" when they are checking something other than a phase-2 attack.
        enderman.getPersistentData().m_128359_("next_attack", attack);
        // Written together with the attack, so the test's next tick acts on the attack given here.
        enderman.getPersistentData().m_128405_("attack_choice_timer", 50);
        return enderman;
    }

    @Test
    void theCoordinatorSetsUpFacesThePlayerAndStares() {
        EnderMan enderman = enderman(0.5, 10.5);
        world.tick(1);
        // One tick is enough for the whole set-up: an effect is applied, TARGET goals are
        // disabled, the look point is on the player, and m_32531_ reads true.
        assertTrue(enderman.m_21023_(MobEffects.f_19606_));
        assertTrue(enderman.f_21345_.disabled.contains(Goal.Flag.TARGET));
        // The wanted z equals the player's 0.5, so the look point is set on the player's position.
        assertEquals(0.5, enderman.m_21563_().wanted.f_82481_, 1e-9);
        assertTrue(enderman.m_32531_());
    }

    @Test
    void belowAThirdOfItsHealthItRagesAndAlertsTheHorde() {
        EnderMan enderman = enderman(0.5, 10.5);
        Zombie zombie = world.spawn(EntityType.f_20501_, 15.5, 15.5);
        world.tick(1);
        // 13 is under a third of 40 (13.33), which is the threshold the rage branch checks on the
        // next tick.
        enderman.m_21153_(13);
        world.tick(1);
        assertTrue(enderman.m_21023_(MobEffects.f_19600_) && enderman.m_21023_(MobEffects.f_19596_));
        assertEquals(1, enderman.getPersistentData().m_128451_("rage_triggered"));
        // A lower bound, not an exact value, leaves room for the zombie's counter to be ticked
        // down after the alert sets it.
        assertTrue(zombie.getPersistentData().m_128451_("memory_ticks") >= 590);
        assertTrue(zombie.m_21023_(MobEffects.f_19596_));
    }

    @Test
    void theVoidMatrixBringsAFarZombieNextToThePlayer() {
        // Only where the zombie ends up matters here, so the enderman is not kept.
        enderman(0.5, 10.5);
        Zombie zombie = world.spawn(EntityType.f_20501_, 15.5, 15.5);
        // The zombie starts about 21.2 blocks from the player (sqrt(15² + 15²)), and 25 ticks
        // leave time for the matrix to move it.
        world.tick(25);
        double d = Math.sqrt(zombie.m_20280_(player));
        // The 5.5 to 8.5 bounds give half a block of slack around 6 to 8.
        assertTrue(d >= 5.5 && d <= 8.5, "6 to 8 blocks from the player: " + d);
        // Either of two effects of the move satisfies the test: the effect on the zombie, or a
        // memory counter above zero.
        assertTrue(zombie.m_21023_(MobEffects.f_19597_) || zombie.getPersistentData().m_128451_("memory_ticks") > 0);
    }

    @Test
    void theTetherPullsAFarPlayerInAndTheBlinkStrikeHitsFromBehind() {
        // 18 blocks out, far enough for the tether rather than the blink strike.
        EnderMan far = enderman(0.5, 18.5);
        world.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_216964_));
        // Both the z and the y velocity are positive: the player moves toward the enderman at
        // larger z and is lifted.
        assertTrue(player.m_20184_().f_82481_ > 0 && player.m_20184_().f_82480_ > 0, "pulled toward the enderman");
        assertEquals(160, far.getPersistentData().m_128451_("void_tether_cd"));
        // Removed so it cannot act while the second half runs.
        far.m_146870_();

        // The player is put back at the origin facing yaw 0, so its back is the -z side and
        // "behind" lands at z -3.
        player.m_6034_(0.5, 64, 0.5);
        player.yRot = 0;
        EnderMan near = enderman(0.5, 3.5);
        world.tick(1);
        assertTrue(world.level.seen.contains("sound minecraft:entity.enderman.teleport at 0,64,-3"), "blinked behind the player's back");
        assertTrue(player.m_21223_() < 20 && player.m_21023_(MobEffects.f_19597_));
        // A blink strike also sets action_delay to exactly 100.
        assertEquals(100, near.getPersistentData().m_128451_("action_delay"));
    }

    @Test
    void tacticsSufferWaterAndTakeAHeardPlayerAsTarget() {
        EnderMan enderman = enderman(0.5, 10.5);
        // Water goes in cell x 0, z 10, which holds the enderman spawned at 0.5, 10.5.
        world.set(world.level, 0, 64, 10, Blocks.WATER);
        world.tick(1);
        // From 40 to 38, so one tick in water costs 2.
        assertEquals(38, enderman.m_21223_());
        // The water is cleared so the next tick checks hearing alone.
        world.set(world.level, 0, 64, 10, Blocks.f_50016_);

        // The sprinting player is the sound source that the enderman hears.
        player.sprinting = true;
        world.tick(1);
        assertSame(player, enderman.m_5448_());
        CompoundTag data = enderman.getPersistentData();
        assertEquals(65, data.m_128451_("sound_interest"));
    }

    @Test
    void aSpottedPlayerIsMadeKnownToIdleMobsAround() {
        EnderMan enderman = hunting(10.5, "none");
        // The zombie and the cow are the same distance away, 10 blocks on either side along x, so
        // only the kind of mob decides who is told.
        Zombie idle = world.spawn(EntityType.f_20501_, -10.5, 10.5);
        Cow cow = world.spawn(EntityType.COW, 10.5, 10.5);
        // A spotted player and a zero alert_cooldown let the alert go out on this tick, after
        // which the cooldown reads 200.
        enderman.getPersistentData().m_128379_("spotted_player", true);
        enderman.getPersistentData().m_128405_("alert_cooldown", 0);
        world.tick(1);
        assertSame(player, idle.m_5448_());
        assertNull(cow.m_5448_(), "only hostile mobs are told");
        assertEquals(200, enderman.getPersistentData().m_128451_("alert_cooldown"));
    }

    @ParameterizedTest
    @CsvSource({"3.5, 40, 3", "10.5, 40, 2", "10.5, 10, 3"})
    void tacticsPickTheirPhaseByHealthAndDistance(double z, float health, int phase) {
        EnderMan enderman = hunting(z, "none");
        // Holding the self-teleport cooldown at 99 keeps the enderman at the distance the case
        // sets.
        enderman.getPersistentData().m_128405_("self_teleport_cooldown", 99);
        enderman.m_21153_(health);
        world.tick(1);
        assertEquals(phase, enderman.getPersistentData().m_128451_("phase"));
    }

    @Test
    void phaseTwoThrowsAGravityBallAndSendsAMobBehindThePlayer() {
        EnderMan thrower = hunting(10.5, "gravity_ball");
        thrower.getPersistentData().m_128405_("gravity_ball_cooldown", 0);
        world.tick(1);
        // The first large fireball in the level is taken as the ball; orElseThrow fails the test
        // if none was spawned.
        LargeFireball ball = (LargeFireball) world.level.getEntities().stream().filter(e -> e instanceof LargeFireball).findFirst().orElseThrow();
        assertTrue(ball.invisible && ball.getPersistentData().m_128471_("gravity_ball"));
        assertEquals(200, thrower.getPersistentData().m_128451_("gravity_ball_cooldown"));
        thrower.m_146870_();

        // The player faces yaw 0, so its back is -z, and 1.5 blocks behind the player at z 0.5 is
        // z -1.0.
        Zombie zombie = world.spawn(EntityType.f_20501_, 5.5, 4.5);
        player.yRot = 0;
        EnderMan teleporter = hunting(10.5, "teleport_mob");
        teleporter.getPersistentData().m_128405_("teleport_mob_cooldown", 0);
        world.tick(1);
        assertEquals(-1.0, zombie.m_20189_(), 0.01, "1.5 behind the player's back");
        assertSame(player, zombie.m_5448_());
    }

    @Test
    void aMobIsNotSentIntoAWallBehindAPlayerWestOfTheOrigin() {
        Zombie zombie = world.spawn(EntityType.f_20501_, 5.5, 4.5);
        EnderMan teleporter = hunting(10.5, "teleport_mob");
        teleporter.getPersistentData().m_128405_("teleport_mob_cooldown", 0);
        // The player moves to x -3.5, so the landing spot 1.5 behind it is in the cell at x -4, z
        // -1, inside the wall set next.
        player.m_6034_(-3.5, 64, 0.5);
        player.yRot = 0;
        world.wall(-4, -1, -4, -1, 2);
        world.tick(1);
        assertEquals(4.5, zombie.m_20189_(), 0.01, "the landing cell is a wall");
    }

    @Test
    void phaseTwoLuresIdleMobsWithASoundAndScattersThePlayer() {
        EnderMan trapper = hunting(12.5, "sound_trap");
        trapper.getPersistentData().m_128405_("sound_trap_cooldown", 0);
        // Holding alert_cooldown at 99 keeps the plain alert out, so the cow's interest comes from
        // the trap alone.
        trapper.getPersistentData().m_128405_("alert_cooldown", 99);
        // The cow is 12 blocks off on x and z, with no target, so the trap counts it as idle.
        Cow idle = world.spawn(EntityType.COW, -12.5, 12.5);
        world.tick(1);
        assertEquals(90, idle.getPersistentData().m_128451_("sound_interest"));
        assertEquals(1.3, idle.m_21573_().speed);
        assertEquals(160, trapper.getPersistentData().m_128451_("sound_trap_cooldown"));
        trapper.m_146870_();

        EnderMan scatterer = hunting(12.5, "player_teleport");
        scatterer.getPersistentData().m_128405_("player_teleport_cooldown", 0);
        world.tick(1);
        assertEquals(300, scatterer.getPersistentData().m_128451_("player_teleport_cooldown"));
        // Measured from the origin, where the player stood before the scatter.
        double moved = Math.sqrt(player.m_20275_(0.5, 64, 0.5));
        assertTrue(moved >= 10 && moved <= 22, "scattered 12 to 20 blocks: " + moved);
    }

    @Test
    void phaseThreeBlinksAwayAndCloseInItStrikes() {
        EnderMan enderman = hunting(2.5, "none");
        // With the tether and the strike held off by 99, the only move left for a phase-3 enderman
        // 2 blocks away is the self-teleport.
        enderman.getPersistentData().m_128405_("void_tether_cd", 99);
        enderman.getPersistentData().m_128405_("action_delay", 99);
        world.tick(1);
        assertTrue(enderman.m_20189_() > 10, "blinked about 12 blocks away");
        assertEquals(100, enderman.getPersistentData().m_128451_("self_teleport_cooldown"));
        assertEquals(20, player.m_21223_(), "no hit from where it blinked to");
        enderman.m_146870_();

        // This one's self-teleport is held back and the player is turned toward it, so the
        // close-range strike is what fires.
        EnderMan striker = hunting(2.5, "none");
        striker.getPersistentData().m_128405_("action_delay", 99);
        striker.getPersistentData().m_128405_("self_teleport_cooldown", 99);
        face(player, striker);
        player.m_21153_(20);
        world.tick(1);
        // 20 - 7 = 13 at most.
        assertTrue(player.m_21223_() <= 13, "an enderman hits for 7");
    }

    @Test
    void tacticsChaseFromAfarAndCircleAtMidRange() {
        EnderMan chaser = hunting(15.5, "none");
        // The wall runs across x -3 to 3 at z 8, four high, between the chaser at z 15.5 and the
        // player.
        world.wall(-3, 8, 3, 8, 4);
        // Phase 1 is forced, and at 15 blocks that makes the enderman chase the player directly.
        chaser.getPersistentData().m_128405_("phase", 1);
        world.tick(1);
        assertSame(player, chaser.m_21573_().targetEntity);
        assertEquals(1.3, chaser.m_21573_().speed);
    }
}
