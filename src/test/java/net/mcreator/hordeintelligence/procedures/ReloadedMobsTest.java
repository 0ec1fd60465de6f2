package net.mcreator.hordeintelligence.procedures;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import net.mcreator.hordeintelligence.TestWorld;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * A mob loaded again with its chunk keeps its saved persistent data, init flag included, while the
 * host builds its vanilla goals anew; the handlers that drive the mob drop them again.
 */
class ReloadedMobsTest {
    private final TestWorld world = new TestWorld();

    @ParameterizedTest
    @CsvSource({"creeper, creeper_init", "spider, spider_init", "enderman, ender_init", "witch, witch_init", "skeleton, skel_v4", "zombie, us_v1"})
    void aMobLoadedAgainDropsTheGoalsItsTypeRebuilt(String kind, String initKey) {
        world.spawn(EntityType.PLAYER, 0.5, 0.5);
        EntityType<? extends Mob> type = switch (kind) {
            case "creeper" -> EntityType.CREEPER;
            case "spider" -> EntityType.f_20479_;
            case "enderman" -> EntityType.f_20566_;
            case "skeleton" -> EntityType.f_20524_;
            case "zombie" -> EntityType.f_20501_;
            default -> EntityType.WITCH;
        };
        Mob mob = world.spawn(type, 0.5, 12.5);
        mob.getPersistentData().m_128379_(initKey, true);
        mob.f_21345_.goals.add(new Goal("MeleeAttackGoal"));
        mob.f_21346_.goals.add(new Goal("NearestAttackableTargetGoal"));
        world.tick(3);
        assertTrue(mob.f_21345_.goals.isEmpty() && mob.f_21346_.goals.isEmpty());
    }
}
