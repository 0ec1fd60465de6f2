/*
 * Each tick, takes over a blaze's movement and look with a scripted routine. A one-time setup per
 * blaze comes first, then cooldown counters in its persistent data choose between a close-range
 * slam, a charged dash and fast fireballs aimed at the nearest eligible player. The counters carry
 * state from tick to tick, and the routine runs only on the server. The blaze's synced flags byte
 * is read and written through reflection to show or clear its charging look. At low health the
 * blaze also removes nearby projectiles.
 */
package net.mcreator.hordeintelligence.procedures;

import java.lang.reflect.Field;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class BlazeTacticalAIProcedureProcedure {
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        execute(event, event.getEntity());
    }

    /**
     * Entry point for direct calls without an event; it runs the same logic as the tick handler.
     */
    public static void execute(Entity entity) {
        execute(null, entity);
    }

    private static void execute(@Nullable Event event, Entity entity) {
        if (entity == null) return;
        if (!(entity instanceof Blaze mob)) return;
        // Client-side copies are ignored, so the AI and data changes happen once, on the server.
        if (mob.m_9236_().m_5776_()) return;

        Level level = mob.m_9236_();

        // Initialize custom coordination and cooldown parameters
        if (!mob.getPersistentData().m_128441_("blaze_init")) {
            // The blaze_init flag lives in persistent data, so this block runs once per blaze and
            // health isn't boosted again on later ticks.
            mob.getPersistentData().m_128379_("blaze_init", true);
            mob.getPersistentData().m_128405_("swarm_cooldown", 40);
            mob.getPersistentData().m_128405_("slam_cooldown", 0);
            mob.getPersistentData().m_128405_("dash_cooldown", 120);
            mob.getPersistentData().m_128405_("dash_prepare_ticks", 0);

            // Block native vanilla movement flags to completely take over control
            mob.f_21345_.m_25355_(Goal.Flag.MOVE);
            mob.f_21345_.m_25355_(Goal.Flag.LOOK);

            // 1. ENTITY STATS SCALING: Plus 60% max health by scaling the base value
            if (mob.m_21051_(Attributes.f_22276_) != null) {
                    double baseHp = mob.m_21051_(Attributes.f_22276_).m_22115_();
                    // Sets the base to 1.6 times its old value, then heals to the new maximum; for
                    // example, a base of 20 becomes 32.
                    mob.m_21051_(Attributes.f_22276_).m_22100_(baseHp * 1.60);
                    mob.m_21153_(mob.m_21233_());
            }
        }

        // Access the vanilla Blaze flags field (f_32216_) via Reflection to track internal Fire Charging states
        EntityDataAccessor<Byte> BLAZE_FLAGS = null;
        // The accessor is looked up again on every tick. If the lookup fails, the whole routine is
        // skipped for that tick, including the cooldown countdown.
        try {
            Field field = Blaze.class.getDeclaredField("f_32216_");
            field.setAccessible(true);
            BLAZE_FLAGS = (EntityDataAccessor<Byte>) field.get(null);
        } catch (Exception e) {
                return;
        }
        byte entityFlags = mob.m_20088_().m_135370_(BLAZE_FLAGS);

        // Values are read before they are counted down, so the checks below see last tick's value.
        int swarmCooldown = mob.getPersistentData().m_128451_("swarm_cooldown");
        int slamCooldown = mob.getPersistentData().m_128451_("slam_cooldown");
        int dashCooldown = mob.getPersistentData().m_128451_("dash_cooldown");
        int dashPrepare = mob.getPersistentData().m_128451_("dash_prepare_ticks");

        if (swarmCooldown > 0) mob.getPersistentData().m_128405_("swarm_cooldown", swarmCooldown - 1);
        if (slamCooldown > 0) mob.getPersistentData().m_128405_("slam_cooldown", slamCooldown - 1);
        if (dashCooldown > 0) mob.getPersistentData().m_128405_("dash_cooldown", dashCooldown - 1);

        // Picks the nearest player within 36 blocks. To be engaged, that player must be alive and
        // in neither creative nor spectator mode; otherwise the charging flag is cleared.
        Player targetPlayer = level.m_45930_(mob, 36.0);

        if (targetPlayer != null && targetPlayer.m_6084_() && !targetPlayer.m_7500_() && !targetPlayer.m_5833_()) {
            // Distances below are compared as squares: 20.25 is 4.5 blocks, 36 is 6, 169 is 13 and
            // 1024 is 32.
            double distSqr = mob.m_20280_(targetPlayer);
            boolean hasLOS = mob.m_142582_(targetPlayer);

            // Look smoothly at player at all times
            mob.m_21563_().m_24950_(targetPlayer.m_20185_(), targetPlayer.m_20188_(), targetPlayer.m_20189_(), 45F, 45F);

            // 2. ADVANCED PHASE MECHANICS
            // Projectile field: destroys nearby projectiles other than small fireballs while under 30% HP
            if ((mob.m_21223_() / mob.m_21233_()) <= 0.30F) {
                if (mob.f_19797_ % 5 == 0) {
                    if (level instanceof ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_123744_, mob.m_20185_(), mob.m_20186_() + 0.5, mob.m_20189_(), 8, 0.6, 0.6, 0.6, 0.05);
                    }
                    List<Projectile> projectiles = level.m_45976_(Projectile.class, mob.m_20191_().m_82400_(2.0));
                    for (Projectile p : projectiles) {
                        if (!(p instanceof SmallFireball)) {
                            p.m_146870_(); // Discard projectiles inside the field
                            level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11937_, SoundSource.HOSTILE, 0.5f, 2.0f);
                        }
                    }
                }
            }

            // Close-Proximity Ground Slam Stagger Attack
            if (distSqr <= 20.25 && slamCooldown <= 0) {
                level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11668_, SoundSource.HOSTILE, 1.3f, 1.4f);
                if (level instanceof ServerLevel sl) {
                    sl.m_254849_(mob, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 3.0F, Level.ExplosionInteraction.NONE);
                }
                Vec3 pushVec = targetPlayer.m_20182_().m_82546_(mob.m_20182_()).m_82541_().m_82490_(1.2);
                targetPlayer.m_20334_(pushVec.f_82479_, 0.5, pushVec.f_82481_);
                // Marks the player so the new velocity is sent to their client; without this the
                // push wouldn't reach a player-controlled entity.
                targetPlayer.f_19864_ = true;
                mob.m_20256_(mob.m_20184_().m_82520_(0, 0.5, 0));
                mob.getPersistentData().m_128405_("slam_cooldown", 160);
                return;
            }

            // Execute Dash Strike Prepare Logic Chain
            if (dashPrepare > 0) {
                dashPrepare--;
                mob.getPersistentData().m_128405_("dash_prepare_ticks", dashPrepare);

                // Show the charging state while hovering in place
                mob.m_20088_().m_135381_(BLAZE_FLAGS, (byte) (entityFlags | 0x01));
                mob.m_20334_(0, 0.02, 0);

                if (dashPrepare <= 0) {
                    Vec3 launch = targetPlayer.m_20182_().m_82546_(mob.m_20182_()).m_82541_().m_82490_(1.6);
                    mob.m_20334_(launch.f_82479_, launch.f_82480_ + 0.25, launch.f_82481_);
                    mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 15, 2, false, false)); // Short speed boost for the dash
                    mob.getPersistentData().m_128405_("dash_cooldown", 200);
                }
                return;
            }

            // Start preparing a dash at mid range
            else if (distSqr > 36.0 && distSqr < 169.0 && dashCooldown <= 0 && hasLOS && (dashPrepare == 0)) {
                mob.getPersistentData().m_128405_("dash_prepare_ticks", 12);
                return;
            }

            // Standard Fireball Suppression
            else if (hasLOS && swarmCooldown <= 0 && distSqr <= 1024.0 && (dashPrepare == 0)) {
                mob.m_20088_().m_135381_(BLAZE_FLAGS, (byte) (entityFlags | 0x01));
                if (mob.f_19797_ % 3 == 0) {
                    double dX = targetPlayer.m_20185_() - mob.m_20185_();
                    // Aims from half the blaze's height to 0.4 of the player's height; the
                    // fireball appears 0.6 above the blaze's aim point.
                    double dY = targetPlayer.m_20227_(0.4) - mob.m_20227_(0.5);
                    double dZ = targetPlayer.m_20189_() - mob.m_20189_();
                    SmallFireball fireball = new SmallFireball(level, mob, dX, dY, dZ);
                    fireball.m_6034_(mob.m_20185_(), mob.m_20227_(0.5) + 0.6, mob.m_20189_());
                    level.m_7967_(fireball);
                }
            }

        } else {
            // Clears only bit 0x01 and keeps the other bits of the flags byte.
            mob.m_20088_().m_135381_(BLAZE_FLAGS, (byte) (entityFlags & ~0x01));
        }
    }
}
