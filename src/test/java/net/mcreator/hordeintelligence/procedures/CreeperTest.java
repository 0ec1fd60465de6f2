/*
 * Checks the creeper handler on a flat floor with the player at the origin. It covers the class
 * roll, sight and hearing memory, the shadow and underground classes, wall breaking, mines,
 * priming, retreat, spacing by range, and role. Most tests spawn creepers along the z axis, set
 * who faces whom and run a few ticks. They then read the persistent data, the navigation speed and
 * target, or the level's recorded sounds and explosions.
 */
package net.mcreator.hordeintelligence.procedures;

import static net.mcreator.hordeintelligence.TestWorld.face;
import static net.mcreator.hordeintelligence.TestWorld.seedFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.mcreator.hordeintelligence.TestWorld;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;

class CreeperTest {
    private final TestWorld world = new TestWorld();
    private final Player player = world.spawn(EntityType.PLAYER, 0.5, 0.5);

    private Creeper creeper(int creeperClass, double x, double z) {
        Creeper creeper = world.spawn(EntityType.CREEPER, x, z);
        // Seeds the creeper's own random so its first nextInt(5) is the class minus 1, which makes
        // the rolled class the one asked for.
        creeper.getRandom().setSeed(seedFor(5, creeperClass - 1));
        return creeper;
    }

    private Creeper hunting(double x, double z) {
        Creeper creeper = creeper(1, x, z);
        // A hunting creeper is class 1, already has the player as its target, and is watched by
        // the player.
        creeper.m_6710_(player);
        face(player, creeper);
        return creeper;
    }

    @Test
    void everyCreeperRollsItsClassOnceWithItsSpeedAndHealth() {
        // The player stands in the far corner so no creeper notices it. Each creeper is also
        // removed before the next one spawns, so they never share a target.
        player.m_6034_(-19.5, 64, -19.5);
        double[] speeds = {0.28, 0.35, 0.2, 0.26, 0.25};
        for (int c = 1; c <= 5; c++) {
            Creeper creeper = creeper(c, 15.5, 15.5);
            world.tick(2);
            CompoundTag data = creeper.getPersistentData();
            assertEquals(c, data.m_128451_("c_class"));
            assertEquals(speeds[c - 1], creeper.m_21051_(Attributes.f_22279_).m_22115_());
            assertEquals(c == 3 ? 35 : 20, creeper.m_21223_());
            assertEquals(c == 3 ? 0.8 : 0, creeper.m_21051_(Attributes.f_22278_).m_22115_());
            assertEquals(c == 5, data.m_128441_("mined_status"));
            creeper.m_146870_();
        }
    }

    @Test
    void aSeenPlayerIsRememberedAndAClassTwoCreeperIgnitesWithinFourBlocks() {
        Creeper creeper = creeper(2, 0.5, 4.5);
        face(creeper, player);
        face(player, creeper);
        player.sprinting = true;
        world.tick(1);
        CompoundTag data = creeper.getPersistentData();
        assertEquals(0.5, data.m_128459_("mem_x"));
        assertEquals(0.5, data.m_128459_("mem_z"));
        // Sight stores the player's spot for 160 ticks, and at 4 blocks a class 2 creeper starts
        // to swell, with m_32310_ reading 1.
        assertEquals(160, data.m_128451_("mem_ticks"));
        assertEquals(1, creeper.m_32310_());

        // Thirty more ticks of swelling end in the blast, which counts as a monster hit worth one
        // horde point.
        world.tick(30);
        assertTrue(creeper.m_213877_(), "it blew up after swelling for 30 ticks");
        assertTrue(player.m_21223_() < 20);
        assertEquals(1.0, world.horde().points, "a creeper's blast is a monster hit");
    }

    @Test
    void aClassThreeCreeperBlowsUpWithItsLargerRadius() {
        Creeper creeper = creeper(3, 0.5, 3.5);
        creeper.m_6710_(player);
        face(creeper, player);
        face(player, creeper);
        world.tick(31);
        assertTrue(creeper.m_213877_());
        assertTrue(world.level.seen.stream().anyMatch(s -> s.startsWith("explosion of power 8.0")));
    }

    @Test
    void aHeardPlayerIsRememberedForAShorterTimeAndHearingCoolsDown() {
        Creeper creeper = creeper(1, 0.5, 10.5);
        player.sprinting = true;
        world.tick(1);
        // Hearing a sprint at 10 blocks stores the spot for only 100 ticks and starts a 40-tick
        // sensory cooldown.
        assertEquals(100, creeper.getPersistentData().m_128451_("mem_ticks"));
        assertEquals(40, creeper.getPersistentData().m_128451_("sensory_cooldown"));

        Creeper deaf = creeper(1, 0.5, 12.5);
        player.sprinting = false;
        world.tick(1);
        assertFalse(deaf.getPersistentData().m_128441_("mem_ticks"), "a quiet player behind it is not noticed");
    }

    @Test
    void aShadowCreeperStaysInvisibleUnlessWatchedAndHisses() {
        Creeper creeper = creeper(4, 0.5, 6.5);
        face(creeper, player);
        player.yRot = 180; // looking north, away from the creeper
        world.tick(1);
        // Unwatched, a class 4 creeper gains f_19609_ and plays its sound at its block 0,64,6.
        // Once the player faces it, the effect is gone on the next tick.
        assertTrue(creeper.m_21023_(MobEffects.f_19609_));
        assertTrue(world.level.seen.contains("sound minecraft:entity.elder_guardian.death at 0,64,6"));

        face(player, creeper);
        world.tick(1);
        assertFalse(creeper.m_21023_(MobEffects.f_19609_));
    }

    @Test
    void anUndergroundCreeperWaitsUnseenAndBlowsUpAtTheRememberedSpot() {
        Creeper creeper = creeper(5, 0.5, 6.5);
        face(creeper, player);
        world.tick(1);
        // The wall at z 3 blocks sight after the first tick. The next tick marks the creeper
        // mined, and the one after gives it f_19609_ and sets m_32310_ to -1.
        world.wall(-3, 3, 3, 3, 3);
        world.tick(1);
        assertTrue(creeper.getPersistentData().m_128471_("mined_status"));
        world.tick(1);
        assertTrue(creeper.m_21023_(MobEffects.f_19609_));
        assertEquals(-1, creeper.m_32310_());

        // Moved to one block from the player, the creeper goes off on the next tick and also
        // breaks the floor block beneath it.
        creeper.m_6034_(0.5, 64, 1.5);
        world.tick(1);
        assertTrue(creeper.m_213877_());
        assertTrue(player.m_21223_() < 20);
        assertTrue(world.level.m_8055_(new BlockPos(0, 63, 1)).m_60795_(), "mob griefing lets the blast break blocks");
    }

    @Test
    void anIdleCreeperWandersWithinSixBlocks() {
        Creeper creeper = creeper(1, 0.5, 10.5);
        world.tick(1);
        // With nothing seen or heard, it wanders at speed 0.7 to a spot within 6 blocks of its own
        // on each axis, and it does not swell.
        assertEquals(0.7, creeper.m_21573_().speed);
        assertTrue(Math.abs(creeper.m_21573_().targetPos.f_82479_ - 0.5) <= 6 && Math.abs(creeper.m_21573_().targetPos.f_82481_ - 10.5) <= 6);
        assertEquals(-1, creeper.m_32310_());
    }

    @Test
    void creepersTakeTheirRoleFromHowManyShareTheTarget() {
        List<Creeper> group = List.of(hunting(-2.5, 12.5), hunting(0.5, 12.5), hunting(3.5, 12.5));
        // Three creepers sharing the player each take role 2, while one alone takes role 0.
        world.tick(1);
        for (Creeper c : group) assertEquals(2, c.getPersistentData().m_128451_("role"));
        Creeper alone = hunting(0.5, -12.5);
        world.tick(1);
        assertEquals(0, alone.getPersistentData().m_128451_("role"));
    }

    @ParameterizedTest
    @CsvSource({"hurt, 80", "sprinting, 55", "swinging, 45", "building, 70", "quiet, 0"})
    void aCreeperHearsWhatThePlayerDoes(String noise, int interest) {
        Creeper creeper = creeper(1, 0.5, 10.5);
        switch (noise) {
            case "hurt" -> player.f_20916_ = 10;
            case "sprinting" -> player.sprinting = true;
            case "swinging" -> player.m_6674_(InteractionHand.MAIN_HAND);
            case "building" -> {
                player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.COBBLESTONE));
                player.m_6672_(InteractionHand.MAIN_HAND);
            }
            default -> { }
        }
        world.tick(1);
        assertEquals(interest, creeper.getPersistentData().m_128451_("sound_interest"));
        if (interest > 0) assertSame(player, creeper.m_5448_());
        else assertNull(creeper.m_5448_());
    }

    @Test
    void aCreeperThatCannotSeeItsTargetBlastsTheFirstBlockBetween() {
        Creeper creeper = hunting(0.5, 7.5);
        world.wall(-2, 4, 2, 4, 3);
        // A wall at z 4 hides the player from the creeper at z 7.5. One tick blasts the wall's
        // centre block at the creeper's height, sets a 60-tick cooldown and costs the creeper at
        // least 5 of its 20 health.
        world.tick(1);
        assertTrue(world.level.m_8055_(new BlockPos(0, 64, 4)).m_60795_());
        assertEquals(60, creeper.getPersistentData().m_128451_("wall_break_cooldown"));
        assertTrue(creeper.m_21223_() <= 15, "the blast costs it 5 health and more");
    }

    @Test
    void aCreeperWestOfTheOriginBlastsTheBlockThatStandsOnItsLine() {
        player.m_6034_(0.3, 64, 0.5);
        Creeper creeper = hunting(-6.7, 0.5);
        // On the negative side, x -6.7 lies in block -7, so the first block toward the player at x
        // 0.3 is x -6, and that is the one blasted.
        world.wall(-6, 0, -6, 0, 3);
        world.tick(1);
        assertTrue(world.level.m_8055_(new BlockPos(-6, 64, 0)).m_60795_());
        assertEquals(60, creeper.getPersistentData().m_128451_("wall_break_cooldown"));
    }

    @Test
    void aCreeperWithOnePartnerLaysTntMinesThatGoOff() {
        Creeper creeper = hunting(0.5, 8.5);
        hunting(6.5, 8.5);
        // With two hunters on the player, one tick lays two primed TNT with a 60-tick fuse and
        // sets an 80-tick mine cooldown. The first TNT lies within squared distance 19 (3·3·2 + 1)
        // of the first creeper. After 60 ticks both have gone off at power 4.
        world.tick(1);
        List<PrimedTnt> mines = world.level.getEntities().stream().filter(e -> e instanceof PrimedTnt).map(e -> (PrimedTnt) e).toList();
        assertEquals(2, mines.size());
        assertEquals(80, creeper.getPersistentData().m_128451_("mine_cooldown"));
        assertTrue(mines.get(0).m_20280_(creeper) <= 3 * 3 * 2 + 1);
        assertEquals(60, mines.get(0).getFuse());
        world.tick(60);
        assertTrue(world.level.getEntities().stream().noneMatch(e -> e instanceof PrimedTnt));
        assertTrue(world.level.seen.stream().filter(s -> s.startsWith("explosion of power 4.0")).count() >= 2);
    }

    @Test
    void aCloseCreeperPrimesAndBlowsUpWhenItsFuseRunsOut() {
        Creeper creeper = hunting(0.5, 2.5);
        world.tick(1);
        assertTrue(creeper.getPersistentData().m_128471_("primed"));
        // Within 2.5 blocks the creeper primes with a 24-tick fuse. It is still m_6084_ after 24
        // ticks and no longer after the 25th, and the player is gone with it.
        assertEquals(24, creeper.getPersistentData().m_128451_("fuse_timer"));
        world.tick(24);
        assertTrue(creeper.m_6084_());
        world.tick(1);
        assertFalse(creeper.m_6084_());
        assertFalse(player.m_6084_(), "34 damage within the blast cube");
    }

    @Test
    void aPrimedCreeperBlowsUpOnceThoughItStillTicksWhileItDies() {
        player.m_21051_(Attributes.f_22276_).m_22100_(200);
        player.m_21153_(200);
        Creeper creeper = hunting(0.5, 2.5);
        world.tick(1);
        assertTrue(creeper.getPersistentData().m_128471_("primed"));
        world.tick(50);
        // Raising the player to 200 keeps it alive, so the count can show a single power-3.5 blast
        // over 50 ticks.
        assertEquals(1, world.level.seen.stream().filter(s -> s.startsWith("explosion of power 3.5")).count());
        assertTrue(player.m_6084_(), "200 health outlasts one blast");
    }

    @Test
    void aHurtCreeperRetreatsAndABadlyHurtOnePrimes() {
        Creeper creeper = hunting(0.5, 6.5);
        creeper.m_21153_(4.5f);
        world.tick(1);
        assertEquals(60, creeper.getPersistentData().m_128451_("retreat_timer"));
        assertEquals(1.2, creeper.m_21573_().speed);
        // At 4.5 the creeper retreats for 60 ticks at speed 1.2 toward z 16.5, which is 10 blocks
        // beyond its own 6.5 on the side away from the player. At 2.5 it primes instead.
        assertEquals(16.5, creeper.m_21573_().targetPos.f_82481_, 1e-9);

        creeper.m_21153_(2.5f);
        world.tick(1);
        assertTrue(creeper.getPersistentData().m_128471_("primed"));
    }

    @ParameterizedTest
    @CsvSource({"12, 1.1", "6, 0.8", "2.8, 1.0"})
    void aCreeperChasesFromAfarCirclesAtMidRangeAndBacksOffClose(double distance, double speed) {
        Creeper creeper = hunting(0.5, 0.5 + distance);
        world.tick(1);
        // Speed follows range. At 12 it chases the player at 1.1. At 6 it circles at 0.8 toward a
        // point distance + 2 = 8 from the player. At 2.8 it backs off at 1.0 to z 0.5 + 2.8 + 5 =
        // 8.3.
        assertEquals(speed, creeper.m_21573_().speed);
        if (distance > 8) assertSame(player, creeper.m_21573_().targetEntity);
        else if (distance > 3) assertEquals(distance + 2, Math.sqrt(player.m_20238_(creeper.m_21573_().targetPos.m_82520_(0, -64, 0).m_82520_(0, 64, 0))), 0.01);
        else assertEquals(0.5 + distance + 5, creeper.m_21573_().targetPos.f_82481_, 1e-9);
    }

    @Test
    void aGroupCreeperKeepsChasingAtMidRange() {
        Creeper creeper = hunting(0.5, 6.5);
        hunting(8.5, 6.5);
        hunting(-7.5, 6.5);
        // Unlike a lone creeper at the same 6 blocks, a member of a three-creeper group takes role
        // 2 and keeps chasing at 1.1 instead of circling.
        world.tick(1);
        assertEquals(2, creeper.getPersistentData().m_128451_("role"));
        assertSame(player, creeper.m_21573_().targetEntity);
        assertEquals(1.1, creeper.m_21573_().speed);
    }

    @Test
    void aCreeperStuckInPlaceWithATargetJumps() {
        Creeper creeper = hunting(0.5, 6.5);
        // The creeper holds a target for 17 ticks and is expected to have jumped at least once in
        // that time.
        world.tick(17);
        assertTrue(creeper.m_21569_().jumps >= 1);
    }
}
