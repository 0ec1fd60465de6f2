/*
 * Runs the per-class zombie handler and the overmind in a TestWorld and checks class setup,
 * memory, hearing, chase speed, looting, inventory strings, mining, building, ranged attacks and
 * culling. The constructor sets the level's time to 13000, which is night. Only the daylight test
 * moves it to 1000. zombie() seeds a zombie through seedFor so the class handler gives it a chosen
 * class, while zombies spawned directly are left to the overmind. remembering() runs one setup
 * tick and then plants a memory of a spot 12 blocks north, so movement, mining and building can be
 * tested without a visible player. Tests preset keys such as fov, stuck, swing_cd, build_cd, inv
 * and inv_c to force one branch.
 */
package net.mcreator.hordeintelligence.procedures;

import static net.mcreator.hordeintelligence.TestWorld.face;
import static net.mcreator.hordeintelligence.TestWorld.remember;
import static net.mcreator.hordeintelligence.TestWorld.seedFor;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

class ZombieTest {
    private final TestWorld world = new TestWorld();
    private final Player player = world.spawn(EntityType.PLAYER, 0.5, 0.5);

    ZombieTest() {
        // 13000 is night in Minecraft, so no zombie looks for shade unless a test changes the
        // time.
        world.level.dayTime = 13000;
    }

    private Zombie zombie(int zombieClass, double x, double z) {
        Zombie zombie = world.spawn(EntityType.f_20501_, x, z);
        // Seeding with seedFor(3, zombieClass) is what makes the class handler assign zombieClass,
        // as the horde_class assert checks.
        zombie.getRandom().setSeed(seedFor(3, zombieClass));
        return zombie;
    }

    /** A zombie at z that remembers a spot at the given height off, facing north, with the player quiet behind a wall of distance. */
    private Zombie remembering(int zombieClass, double z, double height) {
        // The crouching player gives no sound and stays unseen, so the planted memory is what
        // drives the zombie.
        player.crouching = true;
        Zombie zombie = zombie(zombieClass, 0.5, z);
        world.tick(1);
        // The remembered spot is 12 blocks north of z, and height blocks above the ground level of
        // 64.
        remember(zombie, 0.5, 64 + height, z - 12, 100);
        return zombie;
    }

    @ParameterizedTest
    @CsvSource({"0, iron_pickaxe, HEAD, golden_helmet", "1, iron_axe, CHEST, leather_chestplate", "2, air, HEAD, chainmail_helmet"})
    void eachZombieClassGetsItsToolOrTntAndArmour(int zombieClass, String tool, EquipmentSlot slot, String armour) {
        player.changeDimension(world.nether);
        Zombie zombie = zombie(zombieClass, 0.5, 10.5);
        world.tick(1);
        CompoundTag data = zombie.getPersistentData();
        assertEquals(zombieClass, data.m_128451_("horde_class"));
        assertEquals("minecraft:" + tool, zombie.m_21205_().m_41720_().id);
        assertEquals("minecraft:" + armour, zombie.m_6844_(slot).m_41720_().id);
        assertEquals(zombieClass == 2 ? 8 : 0, data.m_128451_("tnt_count"));
        assertEquals(64, data.m_128451_("horde_blocks"));
        assertTrue(zombie.canPickUpLoot);
        assertTrue(zombie.f_21345_.disabled.contains(Goal.Flag.MOVE));
    }

    @Test
    void inDaylightAZombieHidesInShadeOrDigsItselfAShelter() {
        world.level.dayTime = 1000;
        player.changeDimension(world.nether);
        Zombie shaded = zombie(1, -5.5, 10.5);
        // The block overhead at x −3 casts shade, and its centre, −3 + 0.5 = −2.5, is where the
        // shaded zombie walks.
        world.set(world.level, -3, 66, 10, Blocks.f_50652_);
        world.tick(2);
        assertEquals(-2.5, shaded.m_21573_().targetPos.f_82479_, 1e-9);
        assertEquals(1.25, shaded.m_21573_().speed);
        shaded.m_146870_();

        Zombie digger = zombie(1, 10.5, 10.5);
        // Dirt right under the digger at (10, 63, 10) is the block it cracks and then removes.
        world.set(world.level, 10, 63, 10, Blocks.DIRT);
        world.tick(10);
        assertTrue(digger.getPersistentData().m_128451_("mining_progress") > 0);
        assertTrue(world.level.seen.contains("crack stage 0 at 10,63,10"));
        // After 100 more ticks the block below must be air, so the dig finishes within 110 ticks
        // in total.
        world.tick(100);
        assertTrue(world.level.m_46859_(new BlockPos(10, 63, 10)), "it dug down");
    }

    @Test
    void aSeenPlayerIsRememberedAndSharedAndAHeardOneIsFollowed() {
        Zombie seer = zombie(0, 0.5, 10.5);
        Zombie ally = zombie(0, 12.5, 12.5);
        Creeper creeper = world.spawn(EntityType.CREEPER, -12.5, 12.5);
        world.tick(1);
        // Turning the seer to yaw 180 lets it see the player south of it. It then remembers for
        // 500 ticks and shares 300 with the ally and the creeper.
        seer.yRot = 180;
        world.tick(1);
        assertEquals(500, seer.getPersistentData().m_128451_("memory_ticks"));
        assertEquals(299, ally.getPersistentData().m_128451_("memory_ticks"), "300 shared, less its own tick");
        assertEquals(300, creeper.getPersistentData().m_128451_("memory_ticks"));
        seer.m_146870_();
        ally.m_146870_();
        creeper.m_146870_();

        Zombie listener = zombie(0, -10.5, 15.5);
        player.sprinting = true;
        // A sprinting player is heard at about 26 blocks, which sets sound_ticks to 360 and a
        // walking speed of 1.25.
        world.tick(2);
        assertEquals(360, listener.getPersistentData().m_128451_("sound_ticks"));
        assertEquals(1.25, listener.m_21573_().speed);
        player.sprinting = false;
        Zombie deaf = zombie(0, 10.5, 15.5);
        world.tick(2);
        assertFalse(deaf.getPersistentData().m_128441_("sound_pos_x"), "a still player is not heard");
    }

    @ParameterizedTest
    @CsvSource({"2.5, 1.65", "5.5, 1.48", "10.5, 1.35"})
    void aZombieRunsFasterTheCloserItsTarget(double z, double speed) {
        Zombie zombie = zombie(0, 0.5, z);
        zombie.yRot = 180;
        world.tick(5);
        assertEquals(speed, zombie.m_21573_().speed, "its fourth-tick repath, on a tick the overmind skips");
    }

    @Test
    void aZombieTakesBlocksAndSwapsItsStartingToolForAWeapon() {
        Zombie zombie = zombie(0, 10.5, 10.5);
        world.level.m_7967_(new ItemEntity(world.level, 11.5, 64, 10.5, new ItemStack(Items.COBBLESTONE, 3)));
        world.tick(1);
        // The 3 cobblestone picked up are added to the 64 starting blocks: 64 + 3 = 67.
        assertEquals(67, zombie.getPersistentData().m_128451_("horde_blocks"));
        world.level.m_7967_(new ItemEntity(world.level, 11.5, 64, 10.5, new ItemStack(Items.f_42388_)));
        world.tick(4);
        assertSame(Items.f_42388_, zombie.m_21205_().m_41720_());
        // A weapon that was picked up is always dropped on death, with a chance of 1.0.
        assertEquals(1.0f, zombie.dropChances.get(EquipmentSlot.MAINHAND));
    }

    @Test
    void aZombieMinesTowardItsTargetAndADemolitionZombieUsesTnt() {
        Zombie miner = remembering(0, 8.5, 0);
        miner.yRot = 180;
        world.set(world.level, 0, 64, 7, Blocks.f_50652_);
        world.set(world.level, 0, 65, 7, Blocks.f_50652_);
        world.tick(5);
        assertTrue(miner.getPersistentData().m_128451_("mining_progress") > 0);
        miner.m_146870_();

        Zombie demolisher = remembering(2, -8.5, 0);
        world.set(world.level, 0, 64, -8, Blocks.f_50652_);
        world.tick(1);
        // Breaking the wall ahead uses one of the demolisher's 8 TNT and leaves one primed TNT in
        // the world.
        assertEquals(7, demolisher.getPersistentData().m_128451_("tnt_count"));
        assertEquals(1, world.count(PrimedTnt.class));
    }

    @Test
    void aZombieBacksAwayFromWaterAhead() {
        Zombie zombie = remembering(0, 8.5, 0);
        zombie.yRot = 180;
        // repath_cooldown is held at 10, and stuck_ticks is preset to show that backing away
        // resets stuck_ticks to 0.
        zombie.getPersistentData().m_128405_("repath_cooldown", 10);
        zombie.getPersistentData().m_128405_("stuck_ticks", 12);
        world.set(world.level, 0, 64, 7, Blocks.WATER);
        world.tick(1);
        assertEquals(1.45, zombie.m_21573_().speed);
        // The backing-off point is 2 blocks south, away from the water at z 7.
        assertEquals(10.5, zombie.m_21573_().targetPos.f_82481_, 1e-9);
        assertEquals(0, zombie.getPersistentData().m_128451_("stuck_ticks"));
    }

    @Test
    void aZombieBridgesFillsGapsPillarsAndBuildsStairsWithCobblestone() {
        Zombie bridger = remembering(0, 8.5, 0);
        bridger.yRot = 180;
        // Clearing two blocks under the tile ahead makes a drop of more than one block, which the
        // zombie bridges at height 63.
        world.set(world.level, 0, 63, 7, Blocks.f_50016_);
        world.set(world.level, 0, 62, 7, Blocks.f_50016_);
        world.tick(1);
        assertSame(Blocks.f_50652_, world.block(world.level, 0, 63, 7), "bridged over a drop");
        bridger.m_146870_();

        Zombie filler = remembering(0, -8.5, 0);
        world.set(world.level, 0, 63, -8, Blocks.f_50016_);
        world.tick(1);
        assertSame(Blocks.f_50652_, world.block(world.level, 0, 63, -8), "filled a one-block gap");
        // Filling the gap uses one block: 64 − 1 = 63.
        assertEquals(63, filler.getPersistentData().m_128451_("horde_blocks"));
        filler.m_146870_();

        Zombie climber = remembering(0, 8.5, 4);
        climber.yRot = 180;
        // Bedrock ahead, which can't be mined, and a spot 4 blocks up make the zombie place a
        // block under itself at z 8.
        world.set(world.level, 0, 64, 7, Blocks.BEDROCK);
        world.set(world.level, 0, 65, 7, Blocks.BEDROCK);
        world.tick(1);
        assertSame(Blocks.f_50652_, world.block(world.level, 0, 64, 8), "pillared under itself");
        climber.m_146870_();

        Zombie stairs = remembering(0, -12.5, 1.5);
        // stuck_ticks of 10, a spot 1.5 up and a two-deep hole bring on the stair branch instead
        // of the bridge.
        stairs.getPersistentData().m_128405_("stuck_ticks", 10);
        world.set(world.level, 0, 63, -12, Blocks.f_50016_);
        world.set(world.level, 0, 62, -12, Blocks.f_50016_);
        world.tick(1);
        assertSame(Blocks.f_50652_, world.block(world.level, 0, 63, -12), "a stair step");
    }

    @Test
    void aZombieInReachHitsOnItsTwentiethTicks() {
        // z 1.7 puts the zombie 1.2 blocks from the player, within reach on the first tick.
        Zombie zombie = zombie(2, 0.5, 1.7);
        zombie.yRot = 180;
        world.tick(1);
        assertTrue(player.m_21223_() <= 17, "hit for 3");
    }

    @Test
    void theOvermindCullsZombiesPastSixtyNearby() {
        // 62 zombies are laid out 10 to a row, with x from −5.5 to 3.5 and z from 5.5 to 11.5, all
        // near each other, so two of them are culled.
        for (int i = 0; i < 62; i++) world.spawn(EntityType.f_20501_, (i % 10) - 5.5, (i / 10) + 5.5);
        world.tick(1);
        assertEquals(60, world.count(Zombie.class));
    }

    @Test
    void theOvermindSetsUpAndFleesASwellingCreeper() {
        Zombie zombie = world.spawn(EntityType.f_20501_, 0.5, 10.5);
        // A named attack goal is added, and the assert below shows that the overmind's setup
        // clears the goal list.
        zombie.f_21345_.goals.add(new Goal("ZombieAttackGoal"));
        Creeper creeper = world.spawn(EntityType.CREEPER, 3.5, 10.5);
        creeper.m_32283_(1);
        world.tick(1);
        CompoundTag data = zombie.getPersistentData();
        assertTrue(data.m_128471_("us_v1") && data.m_128451_("role") < 3 && data.m_128451_("fov") < 360);
        assertTrue(zombie.f_21345_.goals.isEmpty());
        assertEquals(2.2, zombie.m_21573_().speed);
        assertEquals(40, data.m_128451_("flee_cd"));
        // The flee spot is at least 6 blocks from the creeper, and 36 is 6 squared.
        assertTrue(creeper.m_20238_(zombie.m_21573_().targetPos) >= 36, "to a spot clear of the creeper");
    }

    @Test
    void theOvermindGoesToANoiseAndPicksTheWeakestNearTarget() {
        player.sprinting = true;
        Zombie listener = world.spawn(EntityType.f_20501_, 0.5, 15.5);
        world.tick(1);
        // A noise from the sprinting player makes the overmind walk to it at speed 1.2.
        assertEquals(1.2, listener.m_21573_().speed);
        listener.m_146870_();

        player.sprinting = false;
        player.m_6034_(0.5, 64, 5.5);
        // The hurt player is 8 blocks from the zombie with health 2, and the other player is 5
        // blocks away with full health.
        Player hurt = world.spawn(EntityType.PLAYER, 8.5, 0.5);
        hurt.m_21153_(2);
        Zombie zombie = world.spawn(EntityType.f_20501_, 0.5, 0.5);
        world.tick(1);
        assertSame(hurt, zombie.m_5448_(), "8 + 1 scores under 5 + 10");
    }

    @Test
    void theOvermindKeepsLootInItsInvAndEquipsArmourAndTools() {
        Zombie zombie = world.spawn(EntityType.f_20501_, 0.5, 10.5);
        world.tick(1);
        zombie.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        world.level.m_7967_(new ItemEntity(world.level, 4.8, 64, 10.5, new ItemStack(Items.f_42466_)));
        // 48 ticks are enough for the zombie to reach an item 4.3 blocks away, pick it up and
        // equip it.
        world.tick(48);
        assertSame(Items.f_42466_, zombie.m_6844_(EquipmentSlot.LEGS).m_41720_());
        zombie.getPersistentData().m_128405_("stuck", 0); // no hop away from the item meanwhile
        world.level.m_7967_(new ItemEntity(world.level, 4.8, 64, 10.5, new ItemStack(Items.f_42383_)));
        world.tick(48);
        assertSame(Items.f_42383_, zombie.m_21205_().m_41720_());
    }

    @Test
    void theOvermindCountsAPickedStackOnceAndKeepsPickingUp() {
        Zombie zombie = world.spawn(EntityType.f_20501_, 0.5, 10.5);
        world.tick(1);
        world.level.m_7967_(new ItemEntity(world.level, 4.8, 64, 10.5, new ItemStack(Items.COBBLESTONE, 32)));
        world.tick(48);
        // One picked stack of 32 adds just one entry to inv_c, not 32.
        assertEquals(1, zombie.getPersistentData().m_128451_("inv_c"));
        zombie.getPersistentData().m_128405_("stuck", 0);
        world.level.m_7967_(new ItemEntity(world.level, 4.8, 64, 10.5, new ItemStack(Items.COBBLESTONE)));
        world.tick(48);
        // inv holds the item ids in the order they were picked up, separated by commas.
        assertEquals("minecraft:cobblestone,minecraft:cobblestone", zombie.getPersistentData().m_128461_("inv"));
    }

    @Test
    void theOvermindBreaksTheBlockOnItsWayWestOfTheOrigin() {
        player.m_6034_(-10.3, 64, 0.5);
        Zombie breaker = world.spawn(EntityType.f_20501_, -4.3, 0.5);
        world.wall(-6, 0, -6, 0, 3);
        world.tick(90);
        assertTrue(world.level.m_46859_(new BlockPos(-6, 64, 0)) || world.level.m_46859_(new BlockPos(-6, 65, 0)));
    }

    @Test
    void theOvermindSwapsToABowAfarAndShootsIt() {
        Zombie zombie = world.spawn(EntityType.f_20501_, 0.5, 15.5);
        world.tick(1);
        zombie.getPersistentData().m_128359_("inv", "minecraft:bow");
        zombie.getPersistentData().m_128405_("inv_c", 1);
        // fov is reset to 270 every tick, for up to 40 ticks, until the first arrow is fired.
        for (int i = 0; i < 40 && world.count(Arrow.class) == 0; i++) {
            zombie.getPersistentData().m_128405_("fov", 270);
            world.tick(1);
        }
        assertSame(Items.f_42411_, zombie.m_21205_().m_41720_());
        // After the swap to the bow, the starting tool goes into inv, or inv is empty if there was
        // no tool.
        assertTrue(zombie.getPersistentData().m_128461_("inv").contains("minecraft:iron_pickaxe")
                || zombie.getPersistentData().m_128461_("inv").contains("minecraft:iron_axe") || zombie.getPersistentData().m_128461_("inv").isEmpty());
        assertEquals(1, world.count(Arrow.class));

        Zombie crossbowman = world.spawn(EntityType.f_20501_, 10.5, 10.5);
        world.tick(1);
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbowman.m_8061_(EquipmentSlot.MAINHAND, crossbow);
        for (int i = 0; i < 60 && world.count(Arrow.class) == 1; i++) {
            // The player is at (−10, −10) from the crossbowman, and atan2(−10, −10) is −135°, so
            // the fov is 225.
            crossbowman.getPersistentData().m_128405_("fov", (int) Math.toDegrees(Math.atan2(-10, -10)) + 360);
            world.tick(1);
        }
        assertEquals(2, world.count(Arrow.class), "charged over 25 ticks, then shot");
        // After the shot, the crossbow is checked with CrossbowItem.m_40932_ and must return
        // false.
        assertFalse(CrossbowItem.m_40932_(crossbow));
    }

    @Test
    void theOvermindBreaksThroughToItsTargetAndTowersWithItsBlocks() {
        Zombie breaker = world.spawn(EntityType.f_20501_, 0.5, 6.5);
        // The wall at z 5 stands between the zombie at z 6.5 and the player at z 0.5.
        world.wall(-2, 5, 2, 5, 3);
        world.tick(90);
        assertTrue(world.level.m_46859_(new BlockPos(0, 64, 5)) || world.level.m_46859_(new BlockPos(0, 65, 5)));
        assertTrue(breaker.getPersistentData().m_128461_("inv").contains("minecraft:cobblestone"));
        breaker.m_146870_();

        world.wall(10, 0, 10, 0, 4);
        // The player stands on a 4-high wall at height 68, so the zombie has to build up toward
        // it.
        player.m_6034_(10.5, 68, 0.5);
        Zombie tower = world.spawn(EntityType.f_20501_, 10.5, 6.5);
        world.tick(1);
        tower.getPersistentData().m_128359_("inv", "minecraft:cobblestone");
        tower.getPersistentData().m_128405_("inv_c", 1);
        tower.getPersistentData().m_128405_("build_cd", 0);
        world.tick(3);
        // placed records the built block as "x,y,z", here the first block at the foot of the wall.
        assertEquals("10,64,5", tower.getPersistentData().m_128461_("placed"));
        assertSame(Blocks.f_50652_, world.block(world.level, 10, 64, 5));
    }

    @ParameterizedTest
    @CsvSource({"15.5, 1.5", "9.5, 1.3", "4.5, 1.1"})
    void theOvermindChasesFasterFromFurther(double z, double speed) {
        player.crouching = true;
        Zombie zombie = world.spawn(EntityType.f_20501_, 0.5, z);
        world.tick(1);
        assertEquals(speed, zombie.m_21573_().speed);
        assertSame(player, zombie.m_21573_().targetEntity);
    }

    @Test
    void theOvermindHitsWhatItSeesCloseAndHopsWhenStuck() {
        Zombie zombie = world.spawn(EntityType.f_20501_, 0.5, 2.5);
        world.tick(1);
        zombie.getPersistentData().m_128405_("fov", 270);
        zombie.getPersistentData().m_128405_("swing_cd", 0);
        player.m_21153_(20);
        world.tick(3);
        assertTrue(player.m_21223_() < 20);
        // A hit sets swing_cd to 14 on the tick it lands.
        assertEquals(14, zombie.getPersistentData().m_128451_("swing_cd"));

        zombie.getPersistentData().m_128405_("stuck", 20);
        // Records the jump count before a stuck value of 20 is set, so the hop shows up as an
        // increase.
        int jumps = zombie.m_21569_().jumps;
        world.tick(3);
        assertTrue(zombie.m_21569_().jumps > jumps);
    }
}
