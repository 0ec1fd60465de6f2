/*
 * Covers the four ghast classes: how set-up gives each one its health, attribute bases and name,
 * and what each class's ability leaves behind once its cooldown is zero. The ghast helper seeds
 * the ghast's random so the set-up tick rolls the wanted class, runs set-up, and clears
 * ability_cooldown so the next tick uses the ability. Results are read from persistent data, from
 * spawned fireballs and drones, and from the strings the level records in seen.
 */
package net.mcreator.hordeintelligence.procedures;

import static net.mcreator.hordeintelligence.TestWorld.seedFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.mcreator.hordeintelligence.TestWorld;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;

class GhastTest {
    private final TestWorld world = new TestWorld();
    private final Player player = world.spawn(EntityType.PLAYER, 0.5, 0.5);

    /** A ghast of the class, set up, with its ability ready. */
    private Ghast ghast(int ghastClass, double x, double z) {
        Ghast ghast = world.spawn(EntityType.f_20453_, x, z);
        // The seed must be set before setUpTick so that the set-up roll gives class n; class n
        // takes seedFor(4, n - 1).
        ghast.getRandom().setSeed(seedFor(4, ghastClass - 1));
        world.setUpTick(player);
        ghast.getPersistentData().m_128405_("ability_cooldown", 0);
        return ghast;
    }

    private long seen(String what) {
        // Counts recorded entries by prefix, so a repeated sound counts once for each time it
        // plays.
        return world.level.seen.stream().filter(s -> s.startsWith(what)).count();
    }

    @ParameterizedTest
    @CsvSource({"1, 24, 64, 0", "2, 18, 80, 0", "3, 35, 32, 0", "4, 120, 32, 10"})
    void eachGhastClassGetsItsHealthRangeArmourAndName(int ghastClass, float health, double range, double armour) {
        Ghast ghast = ghast(ghastClass, 0.5, 10.5);
        assertEquals(ghastClass, ghast.getPersistentData().m_128451_("g_class"));
        assertEquals(health, ghast.m_21223_());
        assertEquals(range, ghast.m_21051_(Attributes.f_22277_).m_22115_());
        assertEquals(armour, ghast.m_21051_(Attributes.f_22284_).m_22115_());
        // Every class gets a name, but only class 4 shows it.
        assertTrue(ghast.customName != null && ghast.customNameVisible == (ghastClass == 4));
    }

    @Test
    void aBomberRightAboveDropsFourBombs() {
        Ghast bomber = ghast(1, 0.5, 10.5);
        world.tick(1);
        // The first tick starts a 16-tick bombing run and a 120-tick cooldown.
        assertEquals(16, bomber.getPersistentData().m_128451_("bomb_ticks"));
        assertEquals(120, bomber.getPersistentData().m_128451_("ability_cooldown"));
        world.tick(16);
        // After the 16 ticks there are four warn sounds, one for each bomb dropped.
        assertEquals(4, seen("sound minecraft:entity.ghast.warn"));
        assertTrue(seen("explosion of power 2.0") >= 1, "a bomb hit the ground");
    }

    @Test
    void aFlakGhastFiresAFastPowerThreeFireball() {
        Ghast flak = ghast(2, 0.5, 20.5);
        world.tick(1);
        LargeFireball shot = (LargeFireball) world.level.getEntities().stream().filter(e -> e instanceof LargeFireball).findFirst().orElseThrow();
        assertEquals(3, shot.explosionPower);
        // The speed is 2.6 and z is negative, so the shot goes from z 20.5 toward the player at
        // 0.5.
        assertEquals(2.6, Math.sqrt(shot.m_20184_().m_82556_()), 1e-6);
        assertTrue(shot.m_20184_().f_82481_ < 0, "toward the player");
        assertEquals(65, flak.getPersistentData().m_128451_("ability_cooldown"));
    }

    @Test
    void anElectronicWarfareGhastDebuffsThePlayerWithinTwentyBlocks() {
        // 15 blocks away, inside the 20-block reach.
        ghast(3, 0.5, 15.5);
        world.tick(1);
        assertTrue(player.m_21023_(MobEffects.f_19610_) && player.m_21023_(MobEffects.f_19604_)
                && player.m_21023_(MobEffects.f_19597_) && player.m_21023_(MobEffects.f_19613_));
        assertEquals(1, seen("1 particles minecraft:sonic_boom"));
    }

    @Test
    void aMotherSpawnsDronesThatHomeInAndExplode() {
        ghast(4, 0.5, 14.5);
        world.tick(1);
        // Drones are the ghasts with is_drone set in their persistent data.
        List<Ghast> drones = world.level.getEntities().stream().filter(e -> e instanceof Ghast g && g.getPersistentData().m_128471_("is_drone")).map(e -> (Ghast) e).toList();
        assertEquals(2, drones.size());
        assertEquals(4, drones.get(0).m_21223_());
        // 120 ticks give both drones time to reach the player and explode; each then reads true
        // for m_213877_.
        world.tick(120);
        assertTrue(drones.stream().allMatch(Ghast::m_213877_));
        assertTrue(player.m_21223_() < 20, "a drone blew up by the player");
    }

    @Test
    void aBomberDriftsTowardThePlayerAndOthersHoverWithinSpeedLimits() {
        Ghast bomber = ghast(1, 0.5, 20.5);
        // The 99 cooldown keeps the ability off, so only movement is checked.
        bomber.getPersistentData().m_128405_("ability_cooldown", 99);
        world.tick(1);
        assertTrue(bomber.m_20184_().f_82480_ > 0, "climbs toward 10 above the player");
        assertTrue(bomber.m_20189_() < 20.5, "drifts toward the player");
        Ghast flak = ghast(2, 10.5, 10.5);
        flak.getPersistentData().m_128405_("ability_cooldown", 99);
        // After 30 ticks the flak ghast's velocity is still within 0.42 on both x and z.
        world.tick(30);
        assertTrue(Math.abs(flak.m_20184_().f_82479_) <= 0.42 && Math.abs(flak.m_20184_().f_82481_) <= 0.42);
    }
}
