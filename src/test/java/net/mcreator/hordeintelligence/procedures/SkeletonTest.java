/*
 * Tests the skeleton handlers at night, with the player at the origin. The first part covers class
 * set-up with tools, TNT and armour; remembering a seen player and passing that memory on; walking
 * to heard sounds; hiding from daylight; picking up items; and the building moves: mining, TNT
 * charges, bridging and pillaring. The second part covers the tactics layer, which runs once
 * skel_v4 is set: targeting, inventory, shooting, fleeing, circling and melee. The skeleton helper
 * fixes the class through a seed. The remembering helper adds a memory of the player's spot and 20
 * stuck ticks. Tactics tests tick a plain skeleton a few times, then force keys such as role,
 * bow_cd or stuck.
 */
package net.mcreator.hordeintelligence.procedures;

import static net.mcreator.hordeintelligence.TestWorld.face;
import static net.mcreator.hordeintelligence.TestWorld.remember;
import static net.mcreator.hordeintelligence.TestWorld.seedWhere;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.mcreator.hordeintelligence.TestWorld;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class SkeletonTest {
    private final TestWorld world = new TestWorld();
    private final Player player = world.spawn(EntityType.PLAYER, 0.5, 0.5);

    SkeletonTest() {
        // Day time 13000 is night, so daylight hiding stays out of every test that does not change
        // it.
        world.level.dayTime = 13000;
    }

    private Skeleton skeleton(int skeletonClass, double x, double z) {
        Skeleton skeleton = world.spawn(EntityType.f_20524_, x, z);
        // The random draws one boolean and then nextInt(3). `| true` makes the boolean draw happen
        // but never decide, so the class is whatever nextInt(3) gives.
        skeleton.getRandom().setSeed(seedWhere(r -> r.nextBoolean() | true && r.nextInt(3) == skeletonClass));
        return skeleton;
    }

    /** A skeleton at z that remembers the player's spot, as the horde handler keeps it. */
    private Skeleton remembering(int skeletonClass, double z) {
        // The first tick runs set-up, then the memory of the player's cell is written.
        Skeleton skeleton = skeleton(skeletonClass, 0.5, z);
        world.tick(1);
        remember(skeleton, 0.5, 64, 0.5, 100);
        // The skeleton is stuck from the start, and the crouching player makes no sound to pull it
        // elsewhere.
        skeleton.getPersistentData().m_128405_("stuck_ticks", 20);
        player.crouching = true;
        return skeleton;
    }

    @ParameterizedTest
    @CsvSource({"0, HEAD, golden_helmet", "1, CHEST, leather_chestplate", "2, HEAD, chainmail_helmet"})
    void eachSkeletonClassGetsItsToolOrTntArmourAndABow(int skeletonClass, EquipmentSlot slot, String armour) {
        Skeleton skeleton = skeleton(skeletonClass, 15.5, 15.5);
        world.tick(1);
        CompoundTag data = skeleton.getPersistentData();
        assertEquals(skeletonClass, data.m_128451_("horde_class"));
        // The expected tool is looked up by class index in an inline array, where class 2 maps to
        // an empty string.
        assertEquals(new String[] {"iron_pickaxe", "iron_axe", ""}[skeletonClass], data.m_128461_("class_tool"));
        assertEquals(skeletonClass == 2 ? 8 : 0, data.m_128451_("tnt_count"));
        assertEquals("minecraft:" + armour, skeleton.m_6844_(slot).m_41720_().id);
        assertSame(Items.f_42411_, skeleton.m_21205_().m_41720_());
        // Every class starts with 512 blocks to build with.
        assertEquals(512, data.m_128451_("horde_blocks"));
        assertTrue(skeleton.canPickUpLoot);
    }

    @Test
    void aSeenPlayerIsRememberedAndSharedAndAHeardOneIsWalkedTo() {
        Skeleton seer = skeleton(0, 0.5, 10.5);
        Skeleton ally = skeleton(0, 12.5, 12.5);
        world.tick(1);
        // Yaw 180 turns the seer toward the player on the second tick: the seer sets 500, and the
        // ally 12 blocks away gets 300.
        seer.yRot = 180;
        world.tick(1);
        assertEquals(500, seer.getPersistentData().m_128451_("memory_ticks"));
        assertEquals(299, ally.getPersistentData().m_128451_("memory_ticks"), "300 shared, less its own tick");

        seer.m_146870_();
        ally.m_146870_();
        // The listener is about 18.6 from the player (sqrt(11² + 15²)), and two sprinting ticks
        // send it toward x 0.5 at speed 1.25.
        Skeleton listener = skeleton(0, -10.5, 15.5);
        player.sprinting = true;
        world.tick(2);
        assertEquals(360, listener.getPersistentData().m_128451_("sound_ticks"));
        assertEquals(0.5, listener.m_21573_().targetPos.f_82479_, 1e-9);
        assertEquals(1.25, listener.m_21573_().speed);

        // Placed half a block from the sound, with the player now crouching, so the stored spot
        // counts as reached and is cleared.
        listener.m_6034_(0.5, 64, 1.0);
        player.sprinting = false;
        player.crouching = true;
        world.tick(1);
        assertFalse(listener.getPersistentData().m_128441_("sound_pos_x"), "a reached sound is forgotten");
    }

    @Test
    void inDaylightASkeletonHidesInShadeOrDigsDown() {
        // Day time 1000 is daytime, and the player is moved far off so it does not pull the
        // skeletons.
        world.level.dayTime = 1000;
        player.m_6034_(-19.5, 64, -19.5);
        Skeleton open = skeleton(0, 10.5, 10.5);
        world.tick(1);
        assertTrue(world.level.m_46859_(open.m_20183_().m_7495_()), "no shade: the block under it goes");

        // A block at x -3, y 66, z 10 casts the shade; the skeleton at x -5.5 walks to -2.5, the
        // centre of that cell.
        Skeleton shaded = skeleton(0, -5.5, 10.5);
        world.set(world.level, -3, 66, 10, Blocks.f_50652_);
        world.tick(2);
        assertEquals(-2.5, shaded.m_21573_().targetPos.f_82479_, 1e-9);
        assertEquals(1.25, shaded.m_21573_().speed);
    }

    @Test
    void aSkeletonTakesBlocksAndSwordsLyingNearby() {
        Skeleton skeleton = skeleton(0, 10.5, 10.5);
        // Five cobblestones take the count from 512 to 517.
        world.level.m_7967_(new ItemEntity(world.level, 11.5, 64, 10.5, new ItemStack(Items.COBBLESTONE, 5)));
        world.tick(1);
        assertEquals(517, skeleton.getPersistentData().m_128451_("horde_blocks"));
        // Four ticks to pick up the sword: it is flagged, its id is saved, and no item entities
        // are left.
        world.level.m_7967_(new ItemEntity(world.level, 11.5, 64, 10.5, new ItemStack(Items.f_42388_)));
        world.tick(4);
        assertEquals(1, skeleton.getPersistentData().m_128451_("has_custom_sword"));
        assertEquals("minecraft:diamond_sword", skeleton.getPersistentData().m_128469_("saved_sword").m_128461_("id"));
        assertEquals(0, world.count(ItemEntity.class));
    }

    @Test
    void aSkeletonSteersOffWaterAhead() {
        player.m_6034_(0.5, 64, -19.5);
        Skeleton skeleton = remembering(0, 19.5);
        // The repath cooldown of 10 holds off normal pathing, so the water check is the only thing
        // that steers.
        skeleton.getPersistentData().m_128405_("repath_cooldown", 10);
        // The water is in the skeleton's own cell at z 20; it steers one block toward the player,
        // to 18.5, at speed 1.3.
        world.set(world.level, 0, 64, 20, Blocks.WATER);
        world.tick(1);
        assertEquals(1.3, skeleton.m_21573_().speed);
        assertEquals(18.5, skeleton.m_21573_().targetPos.f_82481_, 1e-9);
        assertEquals(0, skeleton.getPersistentData().m_128451_("stuck_ticks"));
    }

    @Test
    void aMinerSwapsToItsPickaxeAndBreaksTheBlockAhead() {
        Skeleton skeleton = remembering(0, 8.5);
        // At yaw 180 the skeleton faces -z, toward the two blocks of f_50652_ stacked at z 7 in
        // front of it.
        skeleton.yRot = 180;
        world.set(world.level, 0, 64, 7, Blocks.f_50652_);
        world.set(world.level, 0, 65, 7, Blocks.f_50652_);
        world.tick(5);
        assertSame(Items.f_42385_, skeleton.m_21205_().m_41720_());
        // Either block may be the one broken within 5 ticks; the crack entries include a stage -1.
        assertTrue(world.level.m_46859_(new BlockPos(0, 65, 7)) || world.level.m_46859_(new BlockPos(0, 64, 7)));
        assertTrue(world.level.seen.stream().anyMatch(s -> s.startsWith("crack stage")));
        assertTrue(world.level.seen.stream().anyMatch(s -> s.startsWith("crack stage -1")));
    }

    @Test
    void aDemolitionSkeletonChargesHardBlocksWithTnt() {
        Skeleton skeleton = remembering(2, 8.5);
        skeleton.yRot = 180;
        // A single block of f_50652_ ahead makes the class-2 skeleton spend one TNT, from 8 to 7.
        world.set(world.level, 0, 64, 7, Blocks.f_50652_);
        world.tick(1);
        assertEquals(7, skeleton.getPersistentData().m_128451_("tnt_count"));
        assertEquals(1, world.count(PrimedTnt.class));
        assertEquals(0, skeleton.getPersistentData().m_128451_("stuck_ticks"));
    }

    @Test
    void aSkeletonBridgesGapsAndPillarsUpAndIsNoLongerStuck() {
        Skeleton bridger = remembering(0, 8.5);
        bridger.yRot = 180;
        // Air at y 63 in front of it is a gap; filling it uses one block, 512 - 1 = 511.
        world.set(world.level, 0, 63, 7, Blocks.f_50016_);
        world.tick(1);
        assertSame(Blocks.f_50652_, world.block(world.level, 0, 63, 7));
        assertEquals(511, bridger.getPersistentData().m_128451_("horde_blocks"));
        assertEquals(0, bridger.getPersistentData().m_128451_("stuck_ticks"));
        bridger.m_146870_();

        Skeleton climber = remembering(0, -8.5);
        climber.yRot = 180;
        // The memory at y 68 is four above the skeleton, and bedrock blocks the way ahead, so it
        // places a block in its own cell at z -9.
        climber.getPersistentData().m_128347_("mem_y", 68);
        world.set(world.level, 0, 64, -10, Blocks.BEDROCK);
        world.tick(1);
        assertSame(Blocks.f_50652_, world.block(world.level, 0, 64, -9));
        assertEquals(0, climber.getPersistentData().m_128451_("stuck_ticks"));
    }

    @Test
    void anArcherShootsFromRangeAndAMeleeSkeletonDrawsASwordUpClose() {
        world.level.difficulty = Difficulty.HARD; // the narrowest spread, so the hit is no roll of the arrow's own dice
        // 12 blocks away at yaw 180, facing the player: it shoots on the first tick, and its
        // bow_cooldown is 25.
        Skeleton archer = skeleton(0, 0.5, 12.5);
        archer.yRot = 180;
        world.tick(1);
        assertTrue(world.count(Arrow.class) >= 1);
        assertEquals(25, archer.getPersistentData().m_128451_("bow_cooldown"));
        // 15 ticks of flight for the arrow to land; the hit also raises the horde's points.
        world.tick(15);
        assertTrue(player.m_21223_() < 20, "an arrow hit");
        assertTrue(world.horde().points >= 1);
        archer.m_146870_();

        player.m_21153_(20);
        // 1.2 blocks from the player, close enough that it draws the sword and has_range_weapon
        // drops to 0.
        Skeleton fighter = skeleton(0, 0.5, 1.7);
        fighter.yRot = 180;
        world.tick(2);
        assertSame(Items.f_42425_, fighter.m_21205_().m_41720_());
        assertEquals(0, fighter.getPersistentData().m_128451_("has_range_weapon"));
        assertTrue(player.m_21223_() < 20);
    }

    @Test
    void tacticsSetUpARoleAFieldOfViewABowAndDropVanillaGoals() {
        Skeleton skeleton = world.spawn(EntityType.f_20524_, 0.5, 10.5);
        // A vanilla goal added before the first tick is gone after it.
        skeleton.f_21345_.goals.add(new Goal("RangedBowAttackGoal"));
        world.tick(1);
        CompoundTag data = skeleton.getPersistentData();
        assertTrue(data.m_128471_("skel_v4"));
        assertTrue(data.m_128451_("role") >= 0 && data.m_128451_("role") <= 2);
        assertTrue(data.m_128451_("fov") >= 0 && data.m_128451_("fov") < 360);
        assertTrue(skeleton.f_21345_.goals.isEmpty());
        assertSame(player, skeleton.m_5448_());
    }

    @Test
    void tacticsPickTheTargetByDistanceLessArmour() {
        player.m_6034_(0.5, 64, 5.5);
        // Though farther off (6 blocks against 5), the armoured player is the one picked.
        Player armoured = world.spawn(EntityType.PLAYER, 6.5, 0.5);
        armoured.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
        armoured.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
        Skeleton skeleton = world.spawn(EntityType.f_20524_, 0.5, 0.5);
        skeleton.yRot = 180;
        world.tick(1);
        assertSame(armoured, skeleton.m_5448_());
    }

    @Test
    void tacticsPickUpWeaponsAndArmourSwapByDistanceAndWearArmour() {
        player.crouching = true;
        Skeleton skeleton = world.spawn(EntityType.f_20524_, 0.5, 10.5);
        // The item lies 4.3 blocks from the skeleton; the sword goes into inv.
        world.level.m_7967_(new ItemEntity(world.level, 4.8, 64, 10.5, new ItemStack(Items.f_42383_)));
        world.tick(1);
        assertEquals("minecraft:iron_sword", skeleton.getPersistentData().m_128461_("inv"));
        world.level.m_7967_(new ItemEntity(world.level, 4.8, 64, 10.5, new ItemStack(Items.f_42466_)));
        // 48 ticks to reach and wear the leggings.
        world.tick(48);
        assertSame(Items.f_42466_, skeleton.m_6844_(EquipmentSlot.LEGS).m_41720_(), "armour picked up is worn");

        // 3.5 blocks from the player, close enough to swap to the sword, which puts the bow into
        // inv.
        skeleton.m_6034_(0.5, 64, 4.0);
        world.tick(3);
        assertSame(Items.f_42383_, skeleton.m_21205_().m_41720_(), "close in, the sword comes out");
        assertTrue(skeleton.getPersistentData().m_128461_("inv").contains("minecraft:bow"));
    }

    @Test
    void tacticsCountAPickedStackOnceAndKeepPickingUp() {
        player.crouching = true;
        Skeleton skeleton = world.spawn(EntityType.f_20524_, 0.5, 10.5);
        // A stack of 16 arrows counts once in inv_c, and later pickups are added to inv,
        // comma-joined in the order they were picked up.
        world.level.m_7967_(new ItemEntity(world.level, 4.8, 64, 10.5, new ItemStack(Items.f_42412_, 16)));
        world.tick(1);
        assertEquals("minecraft:arrow", skeleton.getPersistentData().m_128461_("inv"));
        assertEquals(1, skeleton.getPersistentData().m_128451_("inv_c"));
        world.level.m_7967_(new ItemEntity(world.level, 4.8, 64, 10.5, new ItemStack(Items.f_42383_)));
        world.tick(48);
        assertEquals("minecraft:arrow,minecraft:iron_sword", skeleton.getPersistentData().m_128461_("inv"));
    }

    @Test
    void tacticsShootCriticalPiercingArrowsAtAVisibleTarget() {
        player.crouching = true;
        Skeleton skeleton = world.spawn(EntityType.f_20524_, 0.5, 12.5);
        skeleton.getPersistentData().m_128379_("skel_v4", true);
        // The loop runs at most 30 ticks and stops once an arrow exists; each tick it forces fov
        // 270, role 0 and a bow back into the hand, so one roll cannot miss the shot.
        for (int i = 0; i < 30 && world.count(Arrow.class) == 0; i++) {
            skeleton.getPersistentData().m_128405_("fov", 270);
            skeleton.getPersistentData().m_128405_("role", 0);
            if (skeleton.m_21205_().m_41619_()) skeleton.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            world.tick(1);
        }
        Arrow arrow = (Arrow) world.level.getEntities().stream().filter(e -> e instanceof Arrow).findFirst().orElseThrow();
        assertTrue(arrow.crit);
        assertEquals(1, arrow.pierceLevel);
    }

    @ParameterizedTest
    @CsvSource({"bow, 20, 6.5, 1.5, 15.5", "sword, 4, 6.5, 1.6, 22.5"})
    void tacticsFleeWithABowOrWhenBadlyHurt(String weapon, float health, double z, double speed, double fleeZ) {
        player.crouching = true;
        Skeleton skeleton = world.spawn(EntityType.f_20524_, 0.5, z);
        world.tick(3);
        skeleton.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(weapon.equals("bow") ? Items.f_42411_ : Items.f_42383_));
        skeleton.m_21153_(health);
        skeleton.getPersistentData().m_128405_("bow_cd", 0);
        world.tick(1);
        assertEquals(speed, skeleton.m_21573_().speed);
        assertEquals(fleeZ, skeleton.m_21573_().targetPos.f_82481_, 1e-9);
    }

    @Test
    void tacticsArchersCircleAtRangeAndHopWhenStuck() {
        player.crouching = true;
        Skeleton skeleton = world.spawn(EntityType.f_20524_, 0.5, 15.5);
        world.tick(3);
        // Role 0 and held cooldowns give three ticks of settling, then bow_cd 0 starts the
        // circling.
        skeleton.getPersistentData().m_128405_("role", 0);
        skeleton.getPersistentData().m_128405_("repos_cd", 99);
        skeleton.getPersistentData().m_128405_("bow_cd", 99);
        world.tick(3);
        skeleton.getPersistentData().m_128405_("bow_cd", 0);
        world.tick(1);
        assertEquals(0.75, skeleton.m_21573_().speed);
        // The circle point lies 18 blocks from the player and is walked to at speed 0.75.
        assertEquals(18, Math.sqrt(player.m_20238_(skeleton.m_21573_().targetPos)), 0.01);

        // With stuck preset to 18, three ticks are enough for at least one jump.
        skeleton.getPersistentData().m_128405_("stuck", 18);
        world.tick(3);
        assertTrue(skeleton.m_21569_().jumps >= 1);
    }

    @Test
    void tacticsSwordsmenHitWithinThreeBlocks() {
        player.crouching = true;
        // The player is 2 blocks off, inside the 3-block reach for the sword.
        Skeleton skeleton = world.spawn(EntityType.f_20524_, 0.5, 2.5);
        world.tick(3);
        skeleton.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        player.m_21153_(20);
        world.tick(1);
        assertTrue(player.m_21223_() <= 20 - 8, "a sword hit: 2 + 6");
    }
}
