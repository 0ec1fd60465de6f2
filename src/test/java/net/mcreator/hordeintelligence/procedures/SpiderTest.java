/*
 * Runs the spider handlers in a TestWorld one tick at a time. Each test then checks the
 * persistent-data keys, navigation speed and target, player health, effects and web blocks that
 * the handlers leave behind. A player always spawns at the origin, and each spider is seeded
 * through seedFor so that the class handler gives it a chosen class. Tests preset keys such as
 * on_wall, wall_timer or team_check_timer to start a spider partway through a behaviour. They then
 * advance the world by exact tick counts, because the asserts depend on timers and cooldowns
 * counted in ticks.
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

import net.mcreator.hordeintelligence.TestWorld;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.level.block.Blocks;

class SpiderTest {
    /**
     * A new world and player for each test instance, so no spider, block or data key carries over
     * between tests.
     */
    private final TestWorld world = new TestWorld();
    private final Player player = world.spawn(EntityType.PLAYER, 0.5, 0.5);

    /**
     * Seeding the spider's random with seedFor(3, spiderClass) is what makes the class handler
     * assign spiderClass, as eachSpiderClassGetsItsHiddenEffects checks for classes 0, 1 and 2.
     */
    private Spider spider(int spiderClass, double x, double z) {
        Spider spider = world.spawn(EntityType.f_20479_, x, z);
        spider.getRandom().setSeed(seedFor(3, spiderClass));
        return spider;
    }

    /**
     * A spider already hunting the player, which looks at it. The spider faces away and the
     * player sneaks, so the class handler neither sees nor hears the player.
     */
    private Spider hunting(double x, double z) {
        // Class 2 is used for every hunting spider, so behaviour that depends on class stays the
        // same across these tests.
        Spider spider = spider(2, x, z);
        spider.m_6710_(player);
        face(player, spider);
        face(spider, player);
        spider.yRot += 180;
        player.crouching = true;
        return spider;
    }

    /**
     * True only when the block at the exact integer position is Blocks.f_50033_, the block these
     * tests treat as a web.
     */
    private boolean web(int x, int y, int z) {
        return world.level.m_8055_(new BlockPos(x, y, z)).m_60734_() == Blocks.f_50033_;
    }

    @Test
    void aSpiderInAGroupPerchesOnAWallAboveThenLeapsFromIt() {
        // Three hunting spiders form the group; only the first one, straight north of the player
        // at x 0.5, is expected to perch.
        List<Spider> group = List.of(hunting(0.5, 10.5), hunting(-6.5, 10.5), hunting(7.5, 10.5));
        world.wall(1, 10, 1, 10, 2);
        world.tick(1);
        Spider percher = group.get(0);
        assertTrue(percher.getPersistentData().m_128471_("on_wall"));
        // wall_timer starts at 80 on the tick the spider perches.
        assertEquals(80, percher.getPersistentData().m_128451_("wall_timer"));
        assertEquals(67, percher.m_20186_(), 0.1);

        Spider ambusher = hunting(0.5, 6.5);
        // Presetting on_wall and spider_init puts this spider on a wall and already set up, so its
        // first tick goes straight to the ambush.
        ambusher.getPersistentData().m_128379_("on_wall", true);
        ambusher.getPersistentData().m_128379_("spider_init", true);
        world.tick(1);
        assertFalse(ambusher.getPersistentData().m_128471_("on_wall"));
        assertEquals(40, ambusher.getPersistentData().m_128451_("ambush_cooldown"));
        // It starts at z 6.5, so a z under 6.0 together with a height over 64.3 shows it jumped
        // forward and up.
        assertTrue(ambusher.m_20189_() < 6.0 && ambusher.m_20186_() > 64.3, "leapt toward the player");
    }

    @Test
    void aLoneSpiderWebsAnAirborneTargetForSixtyTicks() {
        hunting(0.5, 8.5);
        // Lifting the player to height 66 makes it airborne, so the lone spider webs the block
        // below it at height 65.
        player.m_6034_(0.5, 66, 0.5);
        world.tick(1);
        assertTrue(web(0, 65, 0));
        // After 1 + 59 ticks the web is still there; the single extra tick after that removes it,
        // so it lasts exactly 60 ticks.
        world.tick(59);
        assertTrue(web(0, 65, 0));
        world.tick(1);
        assertFalse(web(0, 65, 0));
    }

    @Test
    void aSecondWebWaitsUntilTheFirstIsTakenDownAndNeitherStaysWhenTheTargetIsGone() {
        Spider spider = hunting(0.5, 8.5);
        player.m_6034_(0.5, 66, 0.5);
        // 55 ticks into the first web's 60-tick life, the player is moved 3 blocks east and its
        // motion is zeroed so it stays put.
        world.tick(55);
        player.m_6034_(3.5, 66, 0.5);
        player.m_20334_(0, 0, 0);
        world.tick(1);
        assertFalse(web(3, 65, 0), "the first trap is still up");
        // Tick 60 is spent here; on tick 61 the first web comes down and the second one goes up at
        // the player's new spot.
        world.tick(4);
        player.m_6034_(3.5, 66, 0.5);
        player.m_20334_(0, 0, 0);
        world.tick(1);
        assertFalse(web(0, 65, 0));
        assertTrue(web(3, 65, 0));

        // With the target cleared and the player 30 blocks away, 60 ticks remain enough for the
        // second web to be removed.
        spider.m_6710_(null);
        player.m_6034_(30.5, 64, 30.5);
        world.tick(60);
        assertFalse(web(3, 65, 0), "taken down without a target too");
    }

    @Test
    void aSpiderOnAWallWhoseTargetStaysFarDropsAfterItsWallTime() {
        Spider spider = hunting(0.5, 15.5);
        spider.getPersistentData().m_128379_("spider_init", true);
        spider.getPersistentData().m_128379_("on_wall", true);
        // A wall_timer of 2 keeps the spider perched for one more tick, and it drops on the
        // second.
        spider.getPersistentData().m_128405_("wall_timer", 2);
        world.tick(1);
        assertTrue(spider.getPersistentData().m_128471_("on_wall"));
        world.tick(1);
        assertFalse(spider.getPersistentData().m_128471_("on_wall"));
        assertSame(player, spider.m_21573_().targetEntity, "the chase goes on");
    }

    @Test
    void aSpiderNextToItsTargetBitesOnceASecond() {
        hunting(0.5, 2.0);
        world.tick(20);
        // Health starts at 20 and falls to 18 after the 20 ticks, so exactly one bite landed in
        // that second.
        assertEquals(18, player.m_21223_());
    }

    @Test
    void aPartnerSpiderPoisonsAndAGroupSpiderCocoonsItsTarget() {
        Spider venomous = hunting(0.5, 2.5);
        // A second spider makes the first one a partner, which brings on the venom branch and a
        // 60-tick venom_cooldown.
        hunting(6.5, 12.5);
        world.tick(1);
        assertEquals(60, venomous.getPersistentData().m_128451_("venom_cooldown"));
        assertTrue(player.m_21023_(MobEffects.f_19614_) && player.m_21023_(MobEffects.f_19597_));
        assertTrue(player.m_21223_() < 20);

        // A third spider makes a group. Removing the effect lets the assert show it was applied
        // again.
        hunting(-6.5, 12.5);
        player.m_21195_(MobEffects.f_19597_);
        // With team_check_timer at 0, this tick counts all three spiders, and the cocoon branch
        // runs with its 120-tick cooldown.
        venomous.getPersistentData().m_128405_("team_check_timer", 0);
        world.tick(1);
        assertEquals(120, venomous.getPersistentData().m_128451_("cocoon_cooldown"));
        assertTrue(player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void aSpiderLeapsAtAWeakTargetAndCallsIdleMobs() {
        Spider spider = hunting(0.5, 6.5);
        Zombie idle = world.spawn(EntityType.f_20501_, 10.5, 10.5);
        Cow cow = world.spawn(EntityType.COW, -10.5, 10.5);
        // Health 3 makes the player a weak target, which brings on both the leap and the call to
        // idle mobs.
        player.m_21153_(3);
        world.tick(1);
        assertNull(cow.m_5448_(), "only hostile mobs are called");
        assertEquals(50, spider.getPersistentData().m_128451_("leap_cooldown"));
        assertTrue(spider.m_20189_() < 5.6, "leapt 1.2 toward the player");
        assertSame(player, idle.m_5448_());
        // The called zombie's sensory_memory and the spider's call_cooldown are both set to 140 on
        // the same tick.
        assertEquals(140, idle.getPersistentData().m_128451_("sensory_memory"));
        assertEquals(140, spider.getPersistentData().m_128451_("call_cooldown"));
    }

    @Test
    void aBadlyHurtSpiderFleesAndHoldsItsFlight() {
        Spider spider = hunting(0.5, 10.5);
        spider.m_21153_(3.5f);
        world.tick(1);
        assertEquals(60, spider.getPersistentData().m_128451_("retreat_timer"));
        assertEquals(1.5, spider.m_21573_().speed, "the chase does not override the flight");
        // The flee point lies as far beyond the spider as the player is behind it: 10.5 + (10.5 −
        // 0.5) = 20.5.
        assertEquals(20.5, spider.m_21573_().targetPos.f_82481_, 1e-9);
    }

    @Test
    void aSpiderChasesFromAfarAndCirclesAtMidRange() {
        Spider far = hunting(0.5, 12.5);
        world.tick(1);
        assertSame(player, far.m_21573_().targetEntity);
        assertEquals(1.4, far.m_21573_().speed);

        far.m_146870_();
        Spider near = hunting(0.5, 6.5);
        world.tick(1);
        assertEquals(1.0, near.m_21573_().speed);
        // The spider starts 6 blocks from the player (z 6.5 against 0.5). The circling point is
        // expected at that same distance, and 36 is 6 squared.
        assertEquals(36, player.m_20238_(near.m_21573_().targetPos.m_82520_(0, 0, 0)), 0.01);
    }

    @Test
    void eachSpiderClassGetsItsHiddenEffects() {
        // The player is moved about 55 blocks away, diagonally from (19.5, 19.5), so each spider
        // only runs its class setup.
        player.m_6034_(-19.5, 64, -19.5);
        for (int c = 0; c < 3; c++) {
            Spider spider = spider(c, 19.5, 19.5);
            world.tick(1);
            assertEquals(c, spider.getPersistentData().m_128451_("spider_class"));
            assertTrue(spider.m_21023_(MobEffects.f_19600_));
            assertEquals(c == 0, spider.m_21023_(MobEffects.f_19606_));
            assertEquals(c == 1, spider.m_21023_(MobEffects.f_19596_));
            assertEquals(c == 2, spider.m_21023_(MobEffects.f_19605_));
            // Both checks run for every class: the LOOK and TARGET goal flags must be disabled on
            // each spider.
            assertTrue(spider.f_21345_.disabled.contains(Goal.Flag.LOOK) && spider.f_21345_.disabled.contains(Goal.Flag.TARGET));
            // Each spider is removed before the next spawns at the same spot.
            spider.m_146870_();
        }
    }

    @Test
    void aSeenPlayerIsRememberedAndSharedWithSpidersThatForgot() {
        player.crouching = true;
        Spider seer = spider(2, 0.5, 10.5);
        Spider forgetful = spider(2, 15.5, 15.5);
        Spider busy = spider(2, -15.5, 15.5);
        world.tick(1);
        // busy is given a memory of 200 of its own, so it keeps its count instead of taking the
        // 300 that is shared.
        busy.getPersistentData().m_128405_("memory_ticks", 200);
        // Turning seer toward the crouching player is what lets it see the player. Without that,
        // the crouch hides the player from it.
        face(seer, player);
        world.tick(1);
        assertEquals(400, seer.getPersistentData().m_128451_("memory_ticks"));
        CompoundTag shared = forgetful.getPersistentData();
        assertEquals(299, shared.m_128451_("memory_ticks"), "300, less its own tick");
        assertEquals(0.5, shared.m_128459_("mem_x"));
        assertEquals(199, busy.getPersistentData().m_128451_("memory_ticks"));
    }

    @Test
    void aHeardPlayerIsWalkedToUnlessItSneaks() {
        Spider spider = spider(1, 0.5, 10.5);
        player.crouching = true;
        world.tick(1);
        // A sneaking player leaves no sound_pos_x key at all.
        assertFalse(spider.getPersistentData().m_128441_("sound_pos_x"));

        player.crouching = false;
        world.tick(1);
        // The sound is recorded on the first tick, and the spider walks to it on the following
        // tick.
        assertEquals(200, spider.getPersistentData().m_128451_("sound_ticks"));
        world.tick(1);
        assertEquals(0.5, spider.m_21573_().targetPos.f_82481_, 1e-9);
        assertEquals(1.4, spider.m_21573_().speed, "class 1 has speed");
    }

    @Test
    void eachClassUsesItsAbilityOnASeenPlayer() {
        Spider webber = spider(0, 0.5, 8.5);
        face(webber, player);
        world.tick(1);
        // The web is placed at the player's feet, height 64, and not at 65 as for an airborne
        // target.
        assertTrue(web(0, 64, 0));
        assertEquals(100, webber.getPersistentData().m_128451_("ability_cooldown"));
        webber.m_146870_();

        Spider leaper = spider(1, 0.5, 8.5);
        face(leaper, player);
        // The leaper needs two ticks to use its ability, unlike the webber and the spitter, which
        // need one.
        world.tick(2);
        assertEquals(60, leaper.getPersistentData().m_128451_("ability_cooldown"));
        assertTrue(leaper.m_20189_() < 7.5, "leapt toward the player");
        leaper.m_146870_();

        Spider spitter = spider(2, 0.5, 8.5);
        face(spitter, player);
        // The effect is removed first, so the assert that follows shows the spit put it back.
        player.m_21195_(MobEffects.f_19614_);
        world.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19614_));
        assertEquals(80, spitter.getPersistentData().m_128451_("ability_cooldown"));
        assertTrue(world.level.seen.stream().anyMatch(s -> s.startsWith("sound minecraft:entity.spider.ambient")));
        assertTrue(world.level.getEntities().stream().anyMatch(e -> e instanceof LlamaSpit));
    }

    @Test
    void aSpiderTouchingThePlayerBitesEveryFifteenTicks() {
        Spider spider = spider(0, 0.5, 1.5);
        // From this starting value, 14 ticks pass with no damage and the 15th brings a bite of 2.
        spider.f_19797_ = 1;
        world.tick(14);
        assertEquals(20, player.m_21223_());
        world.tick(1);
        assertEquals(18, player.m_21223_());
    }
}
