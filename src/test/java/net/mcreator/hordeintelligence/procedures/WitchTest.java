/*
 * Runs the witch handlers in a TestWorld, the boss handler and the baroness handler, and checks
 * health, drops, summons, effects, movement and persistent-data keys. witch() spawns a witch and
 * runs one setup tick through world.setUpTick. It then holds four boss cooldowns at 999, so a test
 * enables one behaviour by setting that key back to 0. baroness() also puts the player in creative
 * and gives the witch a cow as its target, at a chosen distance. Several asserts read keys such as
 * boss_level, boss_xp, level, xp and the cooldowns that the handlers write.
 */
package net.mcreator.hordeintelligence.procedures;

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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class WitchTest {
    /**
     * A new world and player for each test instance, so spawned mobs and drops never carry over
     * between tests.
     */
    private final TestWorld world = new TestWorld();
    private final Player player = world.spawn(EntityType.PLAYER, 0.5, 0.5);

    /** A witch set up by both handlers while the player is in creative, with every cooldown of the boss handler held. */
    private Witch witch(double z) {
        Witch witch = world.spawn(EntityType.WITCH, 0.5, z);
        world.setUpTick(player);
        CompoundTag data = witch.getPersistentData();
        for (String key : new String[] {"summon_cooldown", "meteor_cooldown", "shield_cooldown", "equip_cooldown"}) data.m_128405_(key, 999);
        return witch;
    }

    /** A witch whose target is a cow at the given distance, the player away in creative so only the baroness acts. */
    private Witch baroness(double cowZ) {
        Witch witch = witch(20.5);
        player.creative = true;
        // The witch is at z 20.5, so the cow at 20.5 − cowZ is exactly cowZ blocks from her.
        Cow cow = world.spawn(EntityType.COW, 0.5, 20.5 - cowZ);
        witch.m_6710_(cow);
        return witch;
    }

    private long drops(String id) {
        // Adds up the stack counts of every item entity whose id is "minecraft:" + id, so two
        // stacks of 2 give 4 and no match gives 0.
        return world.level.getEntities().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_().id.equals("minecraft:" + id))
                .mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum();
    }

    @Test
    void theBossGetsThreeAndAHalfTimesItsHealthAndGlows() {
        Witch witch = witch(20.5);
        // 91 is 3.5 times 26, the witch's base health.
        assertEquals(91, witch.m_21223_());
        assertTrue(witch.m_21023_(MobEffects.f_19619_));
        assertTrue(witch.getPersistentData().m_128471_("witch_init"));
    }

    @ParameterizedTest
    @CsvSource({"1, 0, 0", "5, 1, 50"})
    void aDeadBossDropsItsLootByLevelOnce(int level, int netheriteSwords, int bottles) {
        Witch witch = witch(20.5);
        witch.getPersistentData().m_128405_("boss_level", level);
        // 500 damage is far above 91 health, so the witch dies from this one hit.
        witch.m_6469_(world.level.damageSources().m_269264_(), 500);
        // Ticking three times after death checks that the loot is dropped only once.
        world.tick(3);
        assertEquals(1, drops("nether_star"), "a count of 1, not an empty stack");
        assertTrue(drops("glowstone_dust") >= 2 && drops("glowstone_dust") <= 4);
        assertTrue(drops("redstone") >= 1 && drops("redstone") <= 4);
        assertEquals(netheriteSwords, drops("netherite_sword"));
        assertEquals(bottles, drops("experience_bottle"));
        if (level == 5) assertEquals(4, ((ItemEntity) world.level.getEntities().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_() == Items.f_42393_).findFirst().orElseThrow())
                .m_32055_().tag().m_128469_("Enchantments").m_128451_("minecraft:sharpness"));
    }

    @Test
    void enoughXpRaisesTheBossLevelAndHealsIt() {
        Witch witch = witch(20.5);
        witch.getPersistentData().m_128405_("boss_xp", 30);
        // Health 40 is set before the tick, so the level-up healed the witch by 35 to reach 75.
        witch.m_21153_(40);
        world.tick(1);
        assertEquals(2, witch.getPersistentData().m_128451_("boss_level"));
        assertEquals(0, witch.getPersistentData().m_128451_("boss_xp"));
        assertEquals(75, witch.m_21223_(), 0.01);
    }

    @Test
    void theBossShieldsAgainstADrawnBowAfarAndHealsWhileThePlayerIsHurt() {
        Witch witch = witch(15.5);
        witch.getPersistentData().m_128405_("shield_cooldown", 0);
        // A bow in the main hand that is in use counts as a drawn bow, 15 blocks away from the
        // witch at z 15.5.
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        player.m_6672_(InteractionHand.MAIN_HAND);
        world.tick(1);
        assertTrue(witch.m_21023_(MobEffects.f_19606_));
        assertEquals(260, witch.getPersistentData().m_128451_("shield_cooldown"));

        witch.m_21153_(50);
        // With these two fields set, the next tick heals the witch above the 50 set just before.
        player.f_20916_ = 10;
        witch.f_19797_ = 20;
        world.tick(1);
        assertTrue(witch.m_21223_() > 50);
    }

    @Test
    void atFifteenPercentTheBossCallsSixGuards() {
        Witch witch = witch(20.5);
        // 13 of 91 is about 14.3%, under the 15% mark of 13.65, so the ultimate runs on this tick.
        witch.m_21153_(13);
        world.tick(1);
        List<Zombie> guards = world.level.getEntities().stream().filter(e -> e instanceof Zombie).map(e -> (Zombie) e).toList();
        assertEquals(6, guards.size());
        assertSame(Items.f_42480_, guards.get(0).m_6844_(EquipmentSlot.HEAD).m_41720_());
        // The delta of 1 on memory_ticks + 1 accepts a memory of 1198 to 1200.
        assertEquals(1200, guards.get(0).getPersistentData().m_128451_("memory_ticks") + 1, 1);
        assertEquals(1, witch.getPersistentData().m_128451_("ult_triggered"));
    }

    @Test
    void theBossDropsMeteorsAndSummonsUndeadThatKnowThePlayer() {
        Witch witch = witch(20.5);
        witch.getPersistentData().m_128405_("meteor_cooldown", 0);
        witch.getPersistentData().m_128405_("summon_cooldown", 0);
        world.tick(1);
        LargeFireball meteor = (LargeFireball) world.level.getEntities().stream().filter(e -> e instanceof LargeFireball).findFirst().orElseThrow();
        assertEquals(77, meteor.m_20186_(), 0.01);
        // The meteor is checked for height 77 and explosion power 1.
        assertEquals(1, meteor.explosionPower);
        Mob summoned = (Mob) world.level.getEntities().stream().filter(e -> e instanceof Zombie || e instanceof Skeleton).findFirst().orElseThrow();
        // Summoned undead start with 32 horde_blocks, and each summon adds 5 to boss_xp.
        assertEquals(32, summoned.getPersistentData().m_128451_("horde_blocks"));
        assertEquals(5, witch.getPersistentData().m_128451_("boss_xp"));
        // Only a lower bound is checked, so any summon_cooldown of 318 or more passes.
        assertTrue(witch.getPersistentData().m_128451_("summon_cooldown") >= 318);
    }

    @Test
    void atLevelTwoTheBossArmsNearbyUndead() {
        Witch witch = witch(20.5);
        witch.getPersistentData().m_128405_("boss_level", 2);
        witch.getPersistentData().m_128405_("equip_cooldown", 0);
        // summon_cooldown is held at 200, so the boss_xp of 2 asserted below comes from arming
        // alone.
        witch.getPersistentData().m_128405_("summon_cooldown", 200);
        // The zombie is 2 blocks from the witch, close enough to be armed.
        Zombie zombie = world.spawn(EntityType.f_20501_, 2.5, 20.5);
        world.tick(1);
        assertSame(Items.f_42465_, zombie.m_6844_(EquipmentSlot.CHEST).m_41720_());
        assertSame(Items.f_42383_, zombie.m_21205_().m_41720_());
        assertEquals(2, witch.getPersistentData().m_128451_("boss_xp"));
    }

    @Test
    void theBossKeepsItsDistance() {
        Witch witch = witch(10.5);
        world.tick(1);
        assertEquals(1.35, witch.m_21573_().speed);
        // The witch starts 10 blocks from the player and retreats, so its path target lies past z
        // 10.5.
        assertTrue(witch.m_21573_().targetPos.f_82481_ > 10.5);
    }

    @ParameterizedTest
    @CsvSource({"34, 2", "67, 3"})
    void theBaronessLevelsUpWithXp(int xp, int level) {
        Witch witch = baroness(10);
        witch.getPersistentData().m_128405_("xp", xp);
        world.tick(1);
        assertEquals(level, witch.getPersistentData().m_128451_("level"));
    }

    @Test
    void aDeadBaronessBlastsATargetBesideHerTwentyTicksLater() {
        // The cow is 2 blocks away. Its health of 10 holds through 19 ticks and is gone on the
        // 20th.
        Witch witch = baroness(2);
        Cow cow = (Cow) witch.m_5448_();
        witch.m_6469_(world.level.damageSources().m_269264_(), 500);
        world.tick(19);
        assertEquals(10, cow.m_21223_());
        world.tick(1);
        assertFalse(cow.m_6084_(), "15 magic damage");
    }

    @Test
    void aBaronessWhoseTargetDiedLetsItGoAndPatrols() {
        Witch witch = baroness(10);
        // Setting the target's health to 0 makes it count as dead, so the baroness drops it and
        // switches to state "patrol".
        witch.m_5448_().m_21153_(0);
        world.tick(1);
        assertNull(witch.m_5448_());
        assertEquals("patrol", witch.getPersistentData().m_128461_("state"));
    }

    @Test
    void theBaronessHearsAHurtOrRunningPlayer() {
        Witch witch = witch(15.5);
        // Sprinting makes the player heard 15 blocks away, which sets sound_interest to 60 and
        // makes the player the target.
        player.sprinting = true;
        world.tick(1);
        assertEquals(60, witch.getPersistentData().m_128451_("sound_interest"));
        assertSame(player, witch.m_5448_());
    }

    @Test
    void theBaronessBuffsAlliesOnHerTargetHealsAndSummonsAtHalfHealth() {
        Witch witch = baroness(10);
        Zombie ally = world.spawn(EntityType.f_20501_, 5.5, 15.5);
        // The zombie shares the baroness's target, which is what makes it an ally she buffs.
        ally.m_6710_(witch.m_5448_());
        witch.getPersistentData().m_128405_("summon_cooldown", 0);
        // Health 30 of 91 is under half, so summoned_50 is set and one spider and one zombie
        // appear. The same tick heals her 8, up to 38.
        witch.m_21153_(30);
        world.tick(1);
        assertTrue(ally.m_21023_(MobEffects.f_19600_) && ally.m_21023_(MobEffects.f_19596_));
        assertEquals(240, witch.getPersistentData().m_128451_("buff_cooldown"));
        assertEquals(38, witch.m_21223_(), 0.01, "healed 8 at level 1");
        assertTrue(witch.getPersistentData().m_128471_("summoned_50"));
        assertEquals(1, world.count(Spider.class));
        assertEquals(2, world.count(Zombie.class), "the ally and one summoned");
    }

    @Test
    void theBaronessMeteorStrikesWhereItsTargetStoodThirtyTicksLater() {
        Witch witch = baroness(10);
        witch.getPersistentData().m_128405_("meteor_cooldown", 0);
        Cow cow = (Cow) witch.m_5448_();
        world.tick(1);
        // The delta of 1 on meteor_delay + 1 accepts a delay of 28 to 30.
        assertEquals(30, witch.getPersistentData().m_128451_("meteor_delay") + 1, 1);
        world.tick(30);
        assertFalse(cow.m_6084_(), "12.5 damage");
    }

    @Test
    void belowAFifthTheBaronessCastsHerUltimateAndStands() {
        Witch witch = baroness(10);
        // With the heal held and both summon flags already set, the ultimate is left as the branch
        // for health 15. That is about 16.5% of 91, under a fifth (18.2).
        witch.getPersistentData().m_128405_("heal_cooldown", 999);
        witch.getPersistentData().m_128379_("summoned_50", true);
        witch.getPersistentData().m_128379_("summoned_15", true);
        witch.m_21153_(15);
        world.tick(1);
        assertTrue(witch.getPersistentData().m_128471_("ult_active") && witch.getPersistentData().m_128471_("ult_stunned"));
        assertEquals(4, witch.getPersistentData().m_128451_("ult_meteor_count"));
        assertTrue(witch.m_21573_().m_26571_(), "stunned: no movement");
    }

    @ParameterizedTest
    @CsvSource({"5, 1.1", "12, 0.8", "18, 1.0"})
    void theBaronessRetreatsCirclesOrChasesByDistance(double distance, double speed) {
        Witch witch = baroness(distance);
        // Meteors are held, so the speed asserted comes only from the distance branch.
        witch.getPersistentData().m_128405_("meteor_cooldown", 999);
        world.tick(1);
        assertEquals(speed, witch.m_21573_().speed);
    }
}
