/*
 * Gives ghasts server-side tactics on each living-entity tick. Each ghast gets one of four classes
 * the first time it is seen, with its own stats and name. After that, every tick it counts down a
 * shared ability cooldown, finds the nearest eligible player within 64, uses its class ability,
 * and steers toward a preferred height and orbit. State between ticks is kept in the entity's
 * persistent data under ghast_init, g_class, ability_cooldown, bomb_ticks and is_drone. Class 4
 * spawns drones with class 0 and is_drone already set, so they skip class assignment and also run
 * a second block that homes in on a player and explodes.
 */
package net.mcreator.hordeintelligence.procedures;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class GhastTacticalAIProcedureProcedure {
    /**
     * The handler fires for every living entity's tick, so both blocks below filter by type, and
     * non-ghasts pass through with no effect.
     */
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        execute(event, event.getEntity());
    }

    /**
     * Entry point without an event; it behaves exactly like the subscribed path, because the event
     * argument is never read.
     */
    public static void execute(Entity entity) {
        execute(null, entity);
    }

    private static void execute(@Nullable Event event, Entity entity) {
        if (entity == null)
            return;

        // --- БЛОК 1: ОСНОВНЫЕ ГАСТЫ ---
        if (entity instanceof Ghast) {
            // Class setup, abilities and steering in this block run only where m_5776_ is false on
            // the mob's level.
            if (entity instanceof Ghast mob && !mob.m_9236_().m_5776_()) {
                Level level = mob.m_9236_();
                // ghast_init is the one-time guard: persistent data survives between ticks, so
                // without it each tick would roll a new class, reset stats and heal fully.
                if (!mob.getPersistentData().m_128471_("ghast_init")) {
                    mob.getPersistentData().m_128379_("ghast_init", true);
                    // The class is 1 to 4, matching the four cases below. Drones are written with
                    // 0 instead, and 0 matches no ability case.
                    int gClass = mob.m_217043_().m_188503_(4) + 1;
                    mob.getPersistentData().m_128405_("g_class", gClass);
                    // A fresh ghast waits 60 ticks before its first ability.
                    mob.getPersistentData().m_128405_("ability_cooldown", 60);
                    mob.getPersistentData().m_128405_("bomb_ticks", 0);
                    mob.getPersistentData().m_128405_("strafe_dir", mob.m_217043_().m_188499_() ? 1 : -1);

                    switch (gClass) {
                        case 1: // Гаст-Бомбардировщик
                            mob.m_21051_(Attributes.f_22276_).m_22100_(24.0);
                            mob.m_21051_(Attributes.f_22277_).m_22100_(64.0);
                            mob.m_6593_(Component.m_237113_("§6Гаст-Бомбардировщик"));
                            break;
                        case 2: // Гаст-Зенитчик
                            mob.m_21051_(Attributes.f_22276_).m_22100_(18.0);
                            mob.m_21051_(Attributes.f_22277_).m_22100_(80.0);
                            mob.m_6593_(Component.m_237113_("§cГаст-Зенитчик"));
                            break;
                        case 3: // РЭБ Гаст
                            mob.m_21051_(Attributes.f_22276_).m_22100_(35.0);
                            mob.m_6593_(Component.m_237113_("§5РЭБ Гаст"));
                            break;
                        case 4: // Матка Гастов
                            mob.m_21051_(Attributes.f_22276_).m_22100_(120.0);
                            mob.m_21051_(Attributes.f_22284_).m_22100_(10.0);
                            mob.m_6593_(Component.m_237113_("§4☠ Матка Гастов ☠"));
                            mob.m_20340_(true);
                            break;
                    }
                    // Health is raised to the new maximum after the attribute change, so a class
                    // with more max health does not start partly damaged; for example, a class 4
                    // ghast with no other modifiers starts at 120.
                    mob.m_21153_(mob.m_21233_());
                }

                int gClass = mob.getPersistentData().m_128451_("g_class");
                int cooldown = mob.getPersistentData().m_128451_("ability_cooldown");
                // The cooldown drops by one per tick and stops at 0. Each ability below fires when
                // it is 0 or less and then resets it to its own delay, such as 65 ticks for class
                // 2.
                if (cooldown > 0) {
                    cooldown--;
                    mob.getPersistentData().m_128405_("ability_cooldown", cooldown);
                }

                Player targetPlayer = level.m_45930_(mob, 64.0);
                // Only a living target that fails both m_7500_ and m_5833_ is engaged; any other
                // result sends the ghast to the wandering branch.
                if (targetPlayer != null && targetPlayer.m_6084_() && !targetPlayer.m_7500_() && !targetPlayer.m_5833_()) {
                    // Distances are compared squared: 500 is about 22.4 blocks, 3600 is 60, 400 is
                    // 20 and 196 is 14.
                    double distSqr = mob.m_20280_(targetPlayer);
                    boolean hasLOS = mob.m_142582_(targetPlayer);

                    mob.m_21563_().m_24950_(targetPlayer.m_20185_(), targetPlayer.m_20188_(), targetPlayer.m_20189_(), 40.0F, 40.0F);

                    switch (gClass) {
                        case 1: // Бомбардировщик: серия огненных шаров вниз
                            // bomb_ticks counts down a 16-tick bombing run. It is decremented
                            // before the modulo test, so bombs drop when it reaches 12, 8, 4 and
                            // 0, four in all.
                            int bombTicks = mob.getPersistentData().m_128451_("bomb_ticks");
                            if (bombTicks > 0) {
                                bombTicks--;
                                mob.getPersistentData().m_128405_("bomb_ticks", bombTicks);
                                if (bombTicks % 4 == 0) {
                                    level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11924_, SoundSource.HOSTILE, 1.0F, 1.2F);
                                    // The fireball starts 1.5 below the mob with straight-down
                                    // velocity, so it falls onto whatever is beneath the ghast.
                                    LargeFireball bomb = new LargeFireball(level, mob, 0, -1, 0, 2);
                                    bomb.m_6034_(mob.m_20185_(), mob.m_20186_() - 1.5, mob.m_20189_());
                                    bomb.m_20334_(0, -1.0, 0);
                                    level.m_7967_(bomb);
                                }
                            }
                            // A run starts only when the cooldown is spent, the target is visible
                            // within about 22.4 blocks and within 7 on the X axis; the Z offset is
                            // not compared. The 120-tick cooldown covers the 16-tick run plus 104
                            // ticks of rest.
                            if (cooldown <= 0 && hasLOS && distSqr < 500.0 && Math.abs(mob.m_20185_() - targetPlayer.m_20185_()) < 7.0) {
                                mob.getPersistentData().m_128405_("bomb_ticks", 16);
                                mob.getPersistentData().m_128405_("ability_cooldown", 120);
                            }
                            break;

                        case 2: // Зенитчик: быстрый огненный шар в цель
                            if (cooldown <= 0 && hasLOS && distSqr <= 3600.0) {
                                level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11923_, SoundSource.HOSTILE, 2.0F, 0.7F);
                                // The aim runs from the mob's feet height to the player's eye
                                // height.
                                double dX = targetPlayer.m_20185_() - mob.m_20185_();
                                double dY = targetPlayer.m_20188_() - mob.m_20186_();
                                double dZ = targetPlayer.m_20189_() - mob.m_20189_();

                                LargeFireball railgun = new LargeFireball(level, mob, dX, dY, dZ, 3);
                                railgun.m_6034_(mob.m_20185_(), mob.m_20186_() - 0.2, mob.m_20189_());
                                // The velocity is replaced by the unit aim vector scaled to 2.6
                                // per tick, whatever the distance.
                                Vec3 vec = new Vec3(dX, dY, dZ).m_82541_().m_82490_(2.6);
                                railgun.m_20256_(vec);
                                level.m_7967_(railgun);
                                mob.getPersistentData().m_128405_("ability_cooldown", 65);
                            }
                            break;

                        case 3: // РЭБ Гаст: накладывает на цель негативные эффекты
                            // Within 20 blocks with line of sight, four effects land at once, with
                            // durations 120, 160, 80 and 120 ticks and amplifiers 0, 0, 3 and 1;
                            // the 180-tick cooldown outlasts all of them.
                            if (cooldown <= 0 && hasLOS && distSqr <= 400.0) {
                                level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11922_, SoundSource.HOSTILE, 2.0F, 0.5F);
                                targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 120, 0));
                                targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 160, 0));
                                targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 3));
                                targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 1));

                                if (level instanceof ServerLevel serverLevel) {
                                    serverLevel.m_8767_(ParticleTypes.f_235902_, targetPlayer.m_20185_(), targetPlayer.m_20188_(), targetPlayer.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
                                }
                                mob.getPersistentData().m_128405_("ability_cooldown", 180);
                            }
                            break;

                        case 4: // Матка Гастов: спавн дронов-камикадзе
                            // Unlike the other classes, spawning needs only a target, with no
                            // line-of-sight or range check.
                            if (cooldown <= 0) {
                                level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11894_, SoundSource.HOSTILE, 2.0F, 0.6F);
                                // Each cast makes two drones, each placed up to 2 blocks off on X
                                // and Z and 1 below the mother.
                                for (int i = 0; i < 2; i++) {
                                    Ghast drone = EntityType.f_20453_.m_20615_(level);
                                    // If creation returns null, that drone is skipped, but the
                                    // cooldown below is still set.
                                    if (drone != null) {
                                        double dX = mob.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 4.0;
                                        double dY = mob.m_20186_() - 1.0;
                                        double dZ = mob.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 4.0;
                                        drone.m_6034_(dX, dY, dZ);

                                        // Дрон не должен получать случайный класс при первом тике
                                        drone.getPersistentData().m_128379_("ghast_init", true);
                                        drone.getPersistentData().m_128379_("is_drone", true);
                                        // With g_class 0, drones match no ability case, but the
                                        // first block still steers them using the 15-block height,
                                        // the orbit and the escape push.
                                        drone.getPersistentData().m_128405_("g_class", 0);
                                        drone.m_6593_(Component.m_237113_("§7Дрон-Камикадзе"));
                                        // Max health and current health are both set to 4, so the
                                        // drone starts full and dies quickly.
                                        drone.m_21051_(Attributes.f_22276_).m_22100_(4.0);
                                        drone.m_21153_(4.0F);
                                        level.m_7967_(drone);
                                    }
                                }
                                mob.getPersistentData().m_128405_("ability_cooldown", 140);
                            }
                            break;
                    }

                    // Удержание высоты над целью и манёвры вокруг неё
                    double idealHeight = gClass == 1 ? targetPlayer.m_20186_() + 10.0 : (gClass == 4 ? targetPlayer.m_20186_() + 20.0 : targetPlayer.m_20186_() + 15.0);
                    // A 2-block dead band above the ideal height stops up-down oscillation: with a
                    // target at y 64, a class 2 ghast climbs below 79, sinks above 81 and holds in
                    // between.
                    if (mob.m_20186_() < idealHeight) {
                        mob.m_20256_(mob.m_20184_().m_82520_(0, 0.05, 0));
                    } else if (mob.m_20186_() > idealHeight + 2.0) {
                        mob.m_20256_(mob.m_20184_().m_82520_(0, -0.05, 0));
                    }

                    if (gClass == 1) {
                        // Class 1 pushes straight toward the target horizontally at 0.08 per tick,
                        // so it ends up over the player for its bombing run.
                        Vec3 attackVec = new Vec3(targetPlayer.m_20185_() - mob.m_20185_(), 0, targetPlayer.m_20189_() - mob.m_20189_()).m_82541_();
                        mob.m_20256_(mob.m_20184_().m_82520_(attackVec.f_82479_ * 0.08, 0, attackVec.f_82481_ * 0.08));
                    } else {
                        // The orbit point moves 4 degrees per tick on an 18-block radius, a full
                        // circle every 90 ticks. Each ghast is nudged 0.045 per tick toward that
                        // point.
                        double angle = mob.f_19797_ * 4.0 * Math.PI / 180.0;
                        double radius = 18.0;
                        double targetX = targetPlayer.m_20185_() + Math.cos(angle) * radius;
                        double targetZ = targetPlayer.m_20189_() + Math.sin(angle) * radius;
                        Vec3 strafe = new Vec3(targetX - mob.m_20185_(), 0, targetZ - mob.m_20189_()).m_82541_();
                        mob.m_20256_(mob.m_20184_().m_82520_(strafe.f_82479_ * 0.045, 0, strafe.f_82481_ * 0.045));
                    }

                    // Non-bomber ghasts inside 14 blocks get a 0.09 push directly away from the
                    // target, stronger than the orbit pull.
                    if (distSqr < 196.0 && gClass != 1) {
                        Vec3 escape = mob.m_20182_().m_82546_(targetPlayer.m_20182_()).m_82541_();
                        mob.m_20256_(mob.m_20184_().m_82520_(escape.f_82479_ * 0.09, 0, escape.f_82481_ * 0.09));
                    }

                    // All nudges add onto the existing velocity, so it is clamped last: ±0.42
                    // horizontally (±0.32 for class 4) and ±0.25 vertically.
                    Vec3 motion = mob.m_20184_();
                    double maxXZ = gClass == 4 ? 0.32 : 0.42;
                    mob.m_20334_(Mth.m_14008_(motion.f_82479_, -maxXZ, maxXZ), Mth.m_14008_(motion.f_82480_, -0.25, 0.25), Mth.m_14008_(motion.f_82481_, -maxXZ, maxXZ));

                } else {
                    // Без цели: случайное блуждание
                    if (mob.f_19797_ % 120 == 0) {
                        // Every 120 ticks a random point up to 10 blocks away horizontally and 3
                        // vertically becomes the move goal, at speed 0.5.
                        double rx = mob.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 20.0;
                        double ry = mob.m_20186_() + (mob.m_217043_().m_188500_() - 0.5) * 6.0;
                        double rz = mob.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 20.0;
                        mob.m_21566_().m_6849_(rx, ry, rz, 0.5);
                    }
                }
            }
        }

        // --- БЛОК 2: КАМИКАДЗЕ ДРОНЫ ---
        if (entity instanceof Ghast drone && drone.getPersistentData().m_128471_("is_drone")) {
            // Drones also pass through the first block on the same tick, so the velocity set here
            // builds on that block's steering.
            Level level = drone.m_9236_();

            // Дрон преследует ближайшего игрока, не трогая креатив и наблюдателей
            Player targetPlayer = level.m_45930_(drone, 48.0);

            if (targetPlayer != null && targetPlayer.m_6084_() && !targetPlayer.m_7500_() && !targetPlayer.m_5833_()) {
                drone.m_21563_().m_24950_(targetPlayer.m_20185_(), targetPlayer.m_20188_(), targetPlayer.m_20189_(), 60.0F, 60.0F);

                // Летят АКТИВНО
                Vec3 rush = targetPlayer.m_146892_().m_82546_(drone.m_20182_()).m_82541_().m_82490_(0.18);
                // Each tick the velocity decays by 0.82 and gains a 0.18 step toward the player's
                // eyes. That would settle near 0.18/(1−0.82) = 1.0 along the line, but the clamp
                // below caps each axis at 0.65.
                drone.m_20256_(drone.m_20184_().m_82490_(0.82).m_82549_(rush));

                // Ограничиваем скорость
                Vec3 motion = drone.m_20184_();
                double max = 0.65;
                drone.m_20334_(Mth.m_14008_(motion.f_82479_, -max, max), Mth.m_14008_(motion.f_82480_, -max, max), Mth.m_14008_(motion.f_82481_, -max, max));

                if (level instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(ParticleTypes.f_123762_, drone.m_20185_(), drone.m_20186_(), drone.m_20189_(), 2, 0.1, 0.1, 0.1, 0.01);
                }

                if (drone.f_19797_ % 12 == 0) {
                    level.m_5594_(null, drone.m_20183_(), SoundEvents.f_12170_.m_203334_(), SoundSource.HOSTILE, 0.8F, 2.0F);
                }

                // Вплотную к игроку дрон взрывается
                if (drone.m_20280_(targetPlayer) <= 4.0) {
                    // A squared distance of 4 means the drone explodes within 2 blocks, with a 2.5
                    // blast, and is then removed.
                    level.m_254849_(drone, drone.m_20185_(), drone.m_20186_(), drone.m_20189_(), 2.5F, Level.ExplosionInteraction.NONE);
                    drone.m_146870_();
                }

                // Взрывается от старости после 220 тиков (11 секунд полета)
                if (drone.f_19797_ > 220) {
                    // f_19797_ counts from the drone's spawn; past 220 it explodes with a smaller
                    // 1.5 blast than the contact one.
                    level.m_254849_(drone, drone.m_20185_(), drone.m_20186_(), drone.m_20189_(), 1.5F, Level.ExplosionInteraction.NONE);
                    drone.m_146870_();
                }
            }
        }
    }
}
