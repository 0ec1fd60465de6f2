/*
 * JUnit tests that drive a fresh TestWorld tick by tick with one player and zombified piglins,
 * then read the results from the piglins' persistent data tags, navigation speed, equipment, goal
 * flags and the blocks and entities around them. Each piglin's random generator is seeded so that
 * its role and class come out as the test asks. Most tests make the player crouch and place one
 * block or item near a piglin at z 10.5, or move the player away, so that a single behaviour is
 * tested. Tags such as horde_blocks start at 64 after setup, and later checks count from that
 * value.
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

class ZombifiedPiglinTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own world and
     * player.
     */
    private final TestWorld world = new TestWorld();
    /**
     * The player stands at the Nether origin, so a piglin placed at x 0.5 lies straight along z
     * from it.
     */
    private final Player player = world.spawnIn(world.nether, EntityType.PLAYER, 0.5, 0.5);

    /**
     * A zombified piglin in the Nether with its role and class pinned (the zombie horde handler
     * rolls its own class first).
     */
    private ZombifiedPiglin piglin(int role, int pigClass, double x, double z) {
        ZombifiedPiglin piglin = world.spawnIn(world.nether, EntityType.ZOMBIFIED_PIGLIN, x, z);
        // The seed is one whose draws match this predicate in order: the first nextInt(3) may have
        // any value, the float is under 0.3 exactly when role 0 is wanted, and the third draw
        // equals the class. For example, role 1 with class 2 needs a float of 0.3 or more, then a
        // 2.
        piglin.getRandom().setSeed(seedWhere(r -> r.nextInt(3) >= 0 && (r.nextFloat() < 0.3f) == (role == 0) && r.nextInt(3) == pigClass));
        return piglin;
    }

    /**
     * Removes the piglin from the Nether's entity list as well, and returns true so that the
     * respawn loop at the end can call it inside its condition.
     */
    private boolean discard(ZombifiedPiglin piglin) {
        piglin.m_146870_();
        world.nether.getEntities().remove(piglin);
        return true;
    }

    @Test
    void withNoSurvivalPlayerNearItKeepsVanillaGoalsAndSetsUpWhenOneComes() {
        // Moves the player to the overworld so that the Nether has no survival player for the
        // first tick.
        player.changeDimension(world.level);
        ZombifiedPiglin piglin = piglin(1, 0, 0.5, 6.5);
        // A flag disabled before the tick must be cleared again, as the next assertion checks.
        piglin.f_21345_.m_25355_(Goal.Flag.MOVE);
        world.tick(1);
        assertTrue(piglin.f_21345_.disabled.isEmpty(), "it runs last and hands the goals back");
        assertFalse(piglin.getPersistentData().m_128441_("migr_init"));
        // The overworld piglin is the control for the dimension check at the end of this test.
        ZombifiedPiglin overworldPiglin = world.spawn(EntityType.ZOMBIFIED_PIGLIN, 0.5, 6.5);

        player.changeDimension(world.nether);
        world.tick(2);
        CompoundTag data = piglin.getPersistentData();
        assertEquals(1, data.m_128451_("migration_role"));
        assertEquals(0, data.m_128451_("horde_class"));
        assertSame(Items.f_42385_, piglin.m_21205_().m_41720_());
        assertSame(Items.f_42476_, piglin.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertEquals(64, data.m_128451_("horde_blocks"));
        assertTrue(piglin.f_21345_.disabled.contains(Goal.Flag.MOVE) && piglin.f_21345_.disabled.contains(Goal.Flag.JUMP));
        assertFalse(overworldPiglin.getPersistentData().m_128441_("migr_init"), "only the Nether is handled");
    }

    @Test
    void aSeenPlayerIsSharedChasedAndHitAndAHeardOneIsWalkedTo() {
        ZombifiedPiglin piglin = piglin(1, 2, 0.5, 1.5);
        // The piglin is one block away and faces the player, so it can both see and hit the
        // player.
        face(piglin, player);
        world.tick(1);
        CompoundTag data = piglin.getPersistentData();
        assertEquals(player.m_20148_(), data.m_128342_("hive_target_uuid"));
        assertEquals(160, data.m_128451_("memory_ticks"));
        assertEquals(1.3, piglin.m_21573_().speed);
        assertTrue(player.m_21223_() < 20, "hit within reach");
        // The first piglin is removed and the player's health is reset, so the second half tests
        // hearing alone.
        piglin.m_146870_();
        player.m_21153_(20);

        // The listener is ten blocks away and does not face the player; sprinting is the sound it
        // should react to.
        ZombifiedPiglin listener = piglin(1, 1, 0.5, 10.5);
        player.sprinting = true;
        world.tick(1);
        assertEquals(120, listener.getPersistentData().m_128451_("sound_ticks"));
        assertEquals(1.15, listener.m_21573_().speed);
    }

    @Test
    void itPicksUpBlocksLyingNearby() {
        player.crouching = true;
        ZombifiedPiglin piglin = piglin(1, 1, 0.5, 10.5);
        world.tick(10);
        // The item lies one block from the piglin, so the expected 65 is the 64 blocks from setup
        // plus this stack.
        world.nether.m_7967_(new ItemEntity(world.nether, 1.5, 64, 10.5, new ItemStack(Items.NETHERRACK)));
        world.tick(1);
        assertEquals(65, piglin.getPersistentData().m_128451_("horde_blocks"), "taken on its tenth tick, when the other handlers do not look");
    }

    @ParameterizedTest
    @CsvSource({"netherrack, true", "obsidian, false", "nether_portal, false", "bedrock, false"})
    void aMinerBreaksTheBlockAheadButNeverPortalsObsidianOrUnbreakables(String blockId, boolean broken) {
        player.crouching = true;
        ZombifiedPiglin piglin = piglin(0, 0, 0.5, 10.5);
        world.tick(1);
        // Maps the CSV id to a block; any id not named here gives bedrock.
        Block block = blockId.equals("netherrack") ? Blocks.f_50134_ : blockId.equals("obsidian") ? Blocks.f_50080_
                : blockId.equals("nether_portal") ? Blocks.f_50142_ : Blocks.BEDROCK;
        // The block goes at z 11, next to the piglin's own block column at z 10.
        world.set(world.nether, 0, 64, 11, block);
        world.tick(10);
        assertEquals(broken, world.block(world.nether, 0, 64, 11) == Blocks.f_50016_);
    }

    @Test
    void aPiglinWithoutTheRightToolStillBreaksAHardBlockThatNeedsOne() {
        player.crouching = true;
        ZombifiedPiglin piglin = piglin(0, 1, 0.5, 10.5);
        world.tick(1);
        // A test block with hardness 5 that needs a tool, and which has a mining tag.
        world.set(world.nether, 0, 64, 11, new Block("iron_block", 5.0f, true).tagged(BlockTags.f_144282_));
        for (int i = 0; i < 210; i++) {
            piglin.getPersistentData().m_128405_("stuck", 0); // no hop away from the block meanwhile
            world.tick(1);
        }
        assertSame(Blocks.f_50016_, world.block(world.nether, 0, 64, 11), "1 a run, on even ticks");
    }

    @Test
    void aDemolitionPiglinChargesHardBlocksWithTnt() {
        player.crouching = true;
        ZombifiedPiglin piglin = piglin(0, 2, 0.5, 10.5);
        world.tick(1);
        // A single hard block in front of the piglin; two ticks are enough for it to use one TNT.
        world.set(world.nether, 0, 64, 11, Blocks.f_50652_);
        world.tick(2);
        assertEquals(1, piglin.getPersistentData().m_128451_("tnt_count"));
        assertEquals(1, world.nether.getEntities().stream().filter(e -> e instanceof PrimedTnt).count());
    }

    /** A piglin at z 10.5 facing its remembered target, which lies the given height off. */
    private ZombifiedPiglin remembering(double height) {
        player.crouching = true;
        ZombifiedPiglin piglin = piglin(1, 1, 0.5, 10.5);
        world.tick(2);
        // Sets the remembered target ten blocks further along z and at the given height from y 64.
        remember(piglin, 0.5, 64 + height, 20.5, 100);
        return piglin;
    }

    @Test
    void itBridgesGapsAndPillarsTowardItsTargetWithNetherrack() {
        ZombifiedPiglin bridger = remembering(-1.5);
        // Clearing the floor ahead makes a gap; filling it should use one block, so 64 becomes 63.
        world.set(world.nether, 0, 63, 11, Blocks.f_50016_);
        world.tick(1);
        assertSame(Blocks.f_50134_, world.block(world.nether, 0, 63, 11));
        assertEquals(63, bridger.getPersistentData().m_128451_("horde_blocks"));
        // Removed so that it places no blocks during the pillar half of the test.
        bridger.m_146870_();

        ZombifiedPiglin climber = remembering(1.8);
        // With obsidian blocking the way and the target 1.8 higher, the piglin should place
        // netherrack in its own column at z 10 and spend one block.
        world.set(world.nether, 0, 64, 11, Blocks.f_50080_);
        world.tick(1);
        assertSame(Blocks.f_50134_, world.block(world.nether, 0, 64, 10));
        assertEquals(63, climber.getPersistentData().m_128451_("horde_blocks"));
    }

    @ParameterizedTest
    @CsvSource({"0, 12.5, 1.1", "1, 12.5, 1.1", "1, 7.5, 0.9", "1, 1.5, 1.0"})
    void itFindsAPortalAndWalksIntoItOrPatrolsAroundItByRole(int role, double z, double speed) {
        player.crouching = true;
        world.set(world.nether, 0, 64, 0, Blocks.f_50142_);
        world.set(world.nether, 0, 64, 1, Blocks.f_50142_);
        // Moves the player far from both the portal and the piglin.
        player.m_6034_(-15.5, 64, -15.5);
        ZombifiedPiglin piglin = piglin(role, 1, 0.5, z);
        // Stops on the tick that portal_x first appears, so the speed read next is the one set on
        // that tick; the limit is 60 ticks.
        for (int i = 0; i < 60 && !piglin.getPersistentData().m_128441_("portal_x"); i++) world.tick(1);
        assertTrue(piglin.getPersistentData().m_128441_("portal_x"));
        assertEquals(speed, piglin.m_21573_().speed, "ordered on the tick the portal is found");
    }

    @Test
    void aPiglinWhoseUuidHashIsOddAlsoScansForThePortal() {
        player.crouching = true;
        world.set(world.nether, 0, 64, 0, Blocks.f_50142_);
        player.m_6034_(-15.5, 64, -15.5);
        ZombifiedPiglin piglin;
        do piglin = piglin(1, 1, 0.5, 2.5);
        while ((piglin.m_20148_().hashCode() & 1) == 0 && discard(piglin));
        world.tick(26);
        assertTrue(piglin.getPersistentData().m_128441_("portal_x"));
    }
}
