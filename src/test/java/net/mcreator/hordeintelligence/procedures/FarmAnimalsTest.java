/*
 * Checks the farm-animal handlers: herds that rally against whatever hurts one of them, animals
 * that take back an enemy remembered by UUID in persistent data, the chicken's ranged egg attack,
 * and the sheared sheep's one-time burst. Damage is dealt straight to a victim using a damage
 * source from the level, so the herd reaction happens inside that call, with no tick; world ticks
 * drive the chase and the attacks. Each kind stores its enemy under its own key, and the
 * parameterized cases pair a kind with its key, its chase speed and its base movement speed.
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
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;

class FarmAnimalsTest {
    private final TestWorld world = new TestWorld();
    private final Player player = world.spawn(EntityType.PLAYER, 0.5, 0.5);

    @SuppressWarnings("unchecked")
    private EntityType<? extends Mob> type(String name) {
        // Any name not listed falls through to sheep.
        return (EntityType<? extends Mob>) switch (name) {
            case "chicken" -> EntityType.CHICKEN;
            case "cow" -> EntityType.COW;
            case "pig" -> EntityType.PIG;
            default -> EntityType.SHEEP;
        };
    }

    private void playerHits(Mob victim) {
        // One point of damage from a player source; the tests check the rally right after this
        // call.
        victim.m_6469_(world.level.damageSources().playerAttack(player), 1);
    }

    @ParameterizedTest
    @CsvSource({"chicken, chicken_enemy, 1.4, 0.36", "cow, cow_enemy, 1.25, 0.32", "pig, pork_enemy, 1.25, 0.35", "sheep, sheep_enemy, 1.3, 0.34"})
    void theHerdRalliesAgainstThePlayerFromTheFirstHit(String kind, String key, double speed, double baseSpeed) {
        // The victim is 3 blocks out. near is about 9.2 from the victim (dx 7, dz 6) and is
        // reached by the rally. far is 20 off on z and is not, so the rally radius lies between
        // those two distances.
        Mob victim = world.spawn(type(kind), 3.5, 0.5);
        Mob near = world.spawn(type(kind), 10.5, 6.5);
        Mob far = world.spawn(type(kind), 3.5, 20.5);

        playerHits(victim);
        for (Mob m : List.of(victim, near)) {
            assertSame(player, m.m_5448_());
            assertSame(player, m.m_21573_().targetEntity);
            assertEquals(speed, m.m_21573_().speed);
            assertEquals(player.m_20148_(), m.getPersistentData().m_128342_(key));
            // The base value of attribute f_22279_ changes to the kind's figure alongside the
            // chase speed.
            assertEquals(baseSpeed, m.m_21051_(Attributes.f_22279_).m_22115_());
        }
        assertNull(far.m_5448_());
        assertFalse(far.getPersistentData().m_128441_(key));

        // The zombie is far from the herd, but it replaces the player as near's target because it
        // is the later attacker.
        Mob zombie = world.spawn(EntityType.f_20501_, 30.5, 30.5);
        victim.m_6469_(world.level.damageSources().m_269333_(zombie), 1);
        assertSame(zombie, near.m_5448_(), "a later attacker takes the first one's place");
        Mob newcomer = world.spawn(type(kind), 4.5, 0.5);
        victim.m_6469_(world.level.damageSources().m_269063_(), 1);
        assertNull(newcomer.m_5448_(), "damage with no attacker rallies no one");
    }

    @Test
    void chickensDoNotTurnOnChickens() {
        Chicken victim = world.spawn(EntityType.CHICKEN, 3.5, 0.5);
        Chicken other = world.spawn(EntityType.CHICKEN, 4.5, 0.5);
        // Chicken-on-chicken damage, dealt twice, leaves both chickens without a target.
        victim.m_6469_(world.level.damageSources().m_269333_(other), 0.5f);
        victim.m_6469_(world.level.damageSources().m_269333_(other), 0.5f);
        assertNull(victim.m_5448_());
        assertNull(other.m_5448_());

        // A target set directly on a chicken is dropped by the next tick when that target is a
        // chicken.
        other.m_6710_(victim);
        world.tick(1);
        assertNull(other.m_5448_());
    }

    @ParameterizedTest
    @CsvSource({"cow, cow_enemy, 12, 1.25, 0.32, 3", "pig, pork_enemy, 12, 1.25, 0.35, 2", "sheep, sheep_enemy, 12, 1.3, 0.34, 1.5"})
    void aRememberedPlayerInFrontIsTakenBackChasedAndHit(String kind, String key, double range, double speed, double baseSpeed, float damage) {
        // The animal is 3 blocks along +z from the player, and the player is behind it;
        // remembering the enemy is not enough to retake it.
        Mob animal = world.spawn(type(kind), 0.5, 3.5);
        animal.getPersistentData().m_128362_(key, player.m_20148_());
        world.tick(1);
        assertNull(animal.m_5448_(), "the player is behind: the animal faces south");

        // 3.5 + 12 + 1.5 puts the player at z 17, 13.5 beyond the animal, outside the 12-block
        // search.
        player.m_6034_(0.5, 64, 3.5 + range + 1.5);
        world.tick(1);
        assertNull(animal.m_5448_(), "out of the search box");

        // At z 5.0 the player is 1.5 ahead of the animal, in front of it and in reach.
        player.m_6034_(0.5, 64, 5.0);
        world.tick(1);
        assertSame(player, animal.m_5448_());
        assertEquals(baseSpeed, animal.m_21051_(Attributes.f_22279_).m_22115_());
        assertNull(animal.m_21573_().targetEntity, "the chase starts on the next tick");

        // 20 ticks for the chase to start and for exactly one hit, e.g. 20 - 3 = 17 for a cow.
        world.tick(20);
        assertSame(player, animal.m_21573_().targetEntity);
        assertEquals(speed, animal.m_21573_().speed);
        assertEquals(20 - damage, player.m_21223_(), "one hit in 20 ticks");

        // Moved 5 blocks ahead of the animal's start, out of reach for another 20 ticks.
        player.m_6034_(0.5, 64, 8.5);
        world.tick(20);
        assertEquals(20 - damage, player.m_21223_(), "no hit out of reach");
    }

    @Test
    void aChickenTakesItsEnemyBackKeepsItsDistanceAndThrowsBurningEggs() {
        Chicken chicken = world.spawn(EntityType.CHICKEN, 0.5, 3.5);
        chicken.getPersistentData().m_128362_("chicken_enemy", player.m_20148_());
        // The chicken is at z 3.5 and the player at z 14.5, 11 blocks apart, which is over the 6
        // at which it closes in.
        player.m_6034_(0.5, 64, 14.5);
        world.tick(1);
        assertSame(player, chicken.m_5448_());

        world.tick(1);
        assertSame(player, chicken.m_21573_().targetEntity, "over 6 blocks it closes in");
        assertEquals(1.4, chicken.m_21573_().speed);

        // At z 7.5 the player is within 6 blocks, and within 9 ticks the chicken retreats toward z
        // -0.5, away from the player.
        player.m_6034_(0.5, 64, 7.5);
        world.tick(9);
        assertNull(chicken.m_21573_().targetEntity, "within 6 blocks it backs off");
        assertEquals(-0.5, chicken.m_21573_().targetPos.f_82481_, 1e-9);
        // Ten more ticks give an egg time to land: 20 - 2 = 18.
        world.tick(10);
        assertEquals(18, player.m_21223_(), 1e-6, "an egg hits for 2");
        assertTrue(player.fireTicks > 0);
        boolean fire = false;
        // Checks x 0, y 64 to 66, z 5 to 8 around the player for the block f_50083_.
        for (int y = 64; y <= 66; y++)
            for (int z = 5; z <= 8; z++)
                fire |= world.level.m_8055_(new BlockPos(0, y, z)).toString().equals(Blocks.f_50083_.id);
        assertTrue(fire, "the egg sets fire where it lands");
    }

    @Test
    void aShearedSheepBurstsOnceAndHurtsEveryNonSheepAround() {
        // The other sheep is 1 block from the victim, the cow 3 and the far cow 7, so the burst
        // radius lies between 3 and 7.
        Sheep victim = world.spawn(EntityType.SHEEP, 2.5, 0.5);
        Sheep other = world.spawn(EntityType.SHEEP, 3.5, 0.5);
        Cow cow = world.spawn(EntityType.COW, 5.5, 0.5);
        Cow farCow = world.spawn(EntityType.COW, 9.5, 0.5);

        playerHits(victim);
        assertTrue(victim.m_29875_());
        long nuggets = world.level.getEntities().stream().filter(e -> e instanceof ItemEntity).count();
        assertTrue(nuggets >= 5 && nuggets <= 7, "5 to 7 nuggets: " + nuggets);
        // The player loses 4 (20 to 16), and so does the near cow (10 to 6).
        assertEquals(16, player.m_21223_());
        assertTrue(player.m_20184_().f_82479_ < 0, "knocked back away from the sheep");
        assertEquals(6, cow.m_21223_());
        assertEquals(10, farCow.m_21223_());
        // The other sheep is still at 8, unhurt, but it still takes the player as its target.
        assertEquals(8, other.m_21223_());
        assertSame(player, other.m_5448_());

        // A second hit finds the sheep already sheared, so the player is not hurt again.
        playerHits(victim);
        assertEquals(16, player.m_21223_(), "no second burst");
    }
}
