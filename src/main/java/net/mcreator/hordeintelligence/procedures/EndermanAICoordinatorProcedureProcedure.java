/*
 * Drives enderman behaviour from the per-tick living event, keeping every timer and flag in the
 * enderman's persistent data so they carry over between ticks. Each tick it counts four cooldowns
 * down by one and picks the closest valid player within 64 blocks. It then runs these steps in
 * order: a one-time low-health rage that shares the player's position with nearby zombies and
 * skeletons, moving a distant ally next to the player, pulling the player toward the enderman, a
 * teleport-behind strike, and finally chase or orbit movement. Allies get mem_x, mem_y, mem_z and
 * memory_ticks written into their own persistent data.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class EndermanAICoordinatorProcedureProcedure {
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		// The event fires for every living entity, so execute filters out anything that is not an
		// enderman.
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		// Lets other code run the same logic without an event by passing null.
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (!(entity instanceof EnderMan))
			return;
		if (entity instanceof EnderMan mob && !mob.m_9236_().m_5776_()) {
			Level level = mob.m_9236_();
			CompoundTag data = mob.getPersistentData();

			// Initialize memory and variables on first tick
			if (!data.m_128441_("horde_init")) {
				// The horde_init flag makes this block run once per entity. Because
				// teleport_mob_cooldown starts at 300, the first ally relocation waits 300 ticks.
				data.m_128379_("horde_init", true);
				data.m_128405_("action_delay", 0);
				data.m_128405_("teleport_mob_cooldown", 300);
				data.m_128405_("void_tether_cd", 0);
				data.m_128405_("memory_ticks", 0);
				data.m_128405_("rage_triggered", 0);
				mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 999999, 0, false, false));
			}

			// Disable the goal selector's move, look and target control so this procedure drives the AI
			mob.f_21345_.m_25355_(Goal.Flag.MOVE);
			mob.f_21345_.m_25355_(Goal.Flag.LOOK);
			mob.f_21345_.m_25355_(Goal.Flag.TARGET);

			// The checks below use these already-decremented locals, so a cooldown stored as N
			// makes its action available again N ticks later.
			int actionDelay = data.m_128451_("action_delay");
			int tpMobCd = data.m_128451_("teleport_mob_cooldown");
			int memoryTicks = data.m_128451_("memory_ticks");
			int tetherCd = data.m_128451_("void_tether_cd");

			// Decrement cooldowns
			if (actionDelay > 0) {
				actionDelay--;
				data.m_128405_("action_delay", actionDelay);
			}
			if (tpMobCd > 0) {
				tpMobCd--;
				data.m_128405_("teleport_mob_cooldown", tpMobCd);
			}
			if (memoryTicks > 0) {
				memoryTicks--;
				data.m_128405_("memory_ticks", memoryTicks);
			}
			if (tetherCd > 0) {
				tetherCd--;
				data.m_128405_("void_tether_cd", tetherCd);
			}

			// If no player is found, or the player is dead or in creative mode, control goes to
			// the else branch at the end.
			Player targetPlayer = level.m_45930_(mob, 64.0);
			if (targetPlayer != null && targetPlayer.m_6084_() && !targetPlayer.m_7500_()) {
				Vec3 targetPos = targetPlayer.m_20182_();
				mob.m_21563_().m_24950_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 60, 60);

				// Periodically mark the enderman as being stared at to stare the player down
				if (mob.f_19797_ % 20 == 0 && !mob.m_32531_()) {
					mob.m_32533_();
				}

				// This is a squared distance, so the thresholds below are squares: 1600 is 40
				// blocks, 225 is 15, 100 is 10, 25 is 5 and 16 is 4.
				double distSqr = mob.m_20280_(targetPlayer);
				double healthRatio = mob.m_21223_() / mob.m_21233_();

				// Rage mode & horde memory sync
				if (healthRatio <= 0.35F && data.m_128451_("rage_triggered") == 0) {
					// The flag is never reset, so rage happens at most once per enderman, for
					// example when health drops to 14 of 40.
					data.m_128405_("rage_triggered", 1);
					level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11850_, SoundSource.HOSTILE, 2.0F, 0.8F);
					mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 400, 1)); // Strength 2
					mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400, 1)); // Speed 2

					// Sync memory to nearby horde
					List<Mob> horde = level.m_6443_(Mob.class, mob.m_20191_().m_82400_(64.0), e -> e instanceof Zombie || e instanceof Skeleton);
					// The box is grown by 64 in every direction. instanceof also matches
					// subclasses of Zombie and Skeleton.
					for (Mob ally : horde) {
						CompoundTag allyData = ally.getPersistentData();
						allyData.m_128347_("mem_x", targetPlayer.m_20185_());
						allyData.m_128347_("mem_y", targetPlayer.m_20186_());
						allyData.m_128347_("mem_z", targetPlayer.m_20189_());
						allyData.m_128405_("memory_ticks", 600); // Remember player for 30 seconds
						ally.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0));
					}
				}

				// Void matrix teleport: brings a distant horde member next to the player
				if (tpMobCd <= 0 && distSqr < 1600.0) { // Within 40 blocks
					// Only allies more than 10 blocks from the player qualify, so allies that are
					// already close are never moved.
					List<Mob> localHorde = level.m_6443_(Mob.class, mob.m_20191_().m_82400_(32.0),
							e -> (e instanceof Zombie || e instanceof Skeleton) && e.m_20280_(targetPlayer) > 100.0);
					if (!localHorde.isEmpty()) {
						// Picks a uniformly random index in the range 0 to size-1.
						Mob luckyMob = localHorde.get(mob.m_217043_().m_188503_(localHorde.size()));

						// Pick a random point 6 to 8 blocks around the player
						double distance = 6.0 + mob.m_217043_().m_188500_() * 2.0;
						// For example, a distance of 7 and an angle of 0 puts the spot 7 blocks
						// along +X from the player.
						double angle = targetPlayer.m_217043_().m_188500_() * Math.PI * 2.0;
						double spawnX = targetPlayer.m_20185_() + Math.cos(angle) * distance;
						double spawnZ = targetPlayer.m_20189_() + Math.sin(angle) * distance;
						double spawnY = targetPlayer.m_20186_();
						BlockPos targetBlock = new BlockPos(Mth.m_14107_(spawnX), Mth.m_14107_(spawnY), Mth.m_14107_(spawnZ));

						// The feet and head blocks need empty collision shapes and the block below
						// must not be air, so the ally lands standing on something.
						if (level.m_8055_(targetBlock).m_60812_(level, targetBlock).m_83281_() && level.m_8055_(targetBlock.m_7494_()).m_60812_(level, targetBlock.m_7494_()).m_83281_()
								&& !level.m_8055_(targetBlock.m_7495_()).m_60795_()) {
							// Particle at the mob's original position (source of teleportation)
							if (level instanceof ServerLevel _level)
								_level.m_8767_(ParticleTypes.f_123760_, luckyMob.m_20185_(), luckyMob.m_20186_() + 1.0, luckyMob.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);

							// Teleport the mob next to the player
							luckyMob.m_6021_(spawnX, spawnY, spawnZ);
							// Two brief 40-tick effects, at amplifiers 4 and 1, hold the ally just
							// after arrival.
							luckyMob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 4, false, true));
							luckyMob.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1, false, true));

							// Update luckyMob's memory to immediately attack the player
							CompoundTag allyData = luckyMob.getPersistentData();
							allyData.m_128347_("mem_x", targetPlayer.m_20185_());
							allyData.m_128347_("mem_y", targetPlayer.m_20186_());
							allyData.m_128347_("mem_z", targetPlayer.m_20189_());
							allyData.m_128405_("memory_ticks", 200);

							// Particles & Sound at the new arrival location
							if (level instanceof ServerLevel _level)
								_level.m_8767_(ParticleTypes.f_123760_, spawnX, spawnY + 1.0, spawnZ, 1, 0.0, 0.0, 0.0, 0.0);
							level.m_5594_(null, targetBlock, SoundEvents.f_11852_, SoundSource.HOSTILE, 1.2F, 0.5F);

							// The cooldown is set only on success, to between 240 and 319 ticks. A
							// blocked spot is simply retried on the next tick.
							data.m_128405_("teleport_mob_cooldown", 240 + mob.m_217043_().m_188503_(80));
						}
					}
				}

				// Void tether: pulls faraway players towards the Enderman
				if (distSqr > 225.0 && tetherCd <= 0 && mob.m_142582_(targetPlayer)) {
					// This is the unit vector from the player toward the enderman, scaled to 0.8.
					// Its Y part is replaced by a fixed 0.35 upward push.
					Vec3 pullVec = mob.m_20182_().m_82546_(targetPlayer.m_20182_()).m_82541_().m_82490_(0.80);
					targetPlayer.m_20256_(targetPlayer.m_20184_().m_82520_(pullVec.f_82479_, 0.35, pullVec.f_82481_));
					targetPlayer.f_19864_ = true;
					targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, true));
					level.m_5594_(null, targetPlayer.m_20183_(), SoundEvents.f_11851_, SoundSource.HOSTILE, 1.0F, 0.5F);
					// A pull can happen at most once every 160 ticks.
					data.m_128405_("void_tether_cd", 160);
				}

				// Teleport behind the player and hit (close proximity)
				if (distSqr < 16.0 && actionDelay <= 0) {
					// Subtracting 3.5 times the horizontal parts of the look vector puts the
					// enderman behind the player. The offset shrinks as the player looks further
					// up or down.
					Vec3 playerLook = targetPlayer.m_20154_().m_82541_();
					double tX = targetPlayer.m_20185_() - playerLook.f_82479_ * 3.5;
					double tZ = targetPlayer.m_20189_() - playerLook.f_82481_ * 3.5;
					double tY = targetPlayer.m_20186_();

					BlockPos checkPos = new BlockPos(Mth.m_14107_(tX), Mth.m_14107_(tY), Mth.m_14107_(tZ));

					// The feet block and the two above it are checked, as the enderman is about
					// three blocks tall.
					if (level.m_8055_(checkPos).m_60812_(level, checkPos).m_83281_() && level.m_8055_(checkPos.m_7494_()).m_60812_(level, checkPos.m_7494_()).m_83281_()
							&& level.m_8055_(checkPos.m_6630_(2)).m_60812_(level, checkPos.m_6630_(2)).m_83281_()) {
						// The sound plays both before and after the move, so it is heard at the
						// old position and at the new one.
						level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 1.0F);
						mob.m_6021_(tX, tY, tZ);
						level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0F, 1.0F);
						targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, true));
						mob.m_6674_(InteractionHand.MAIN_HAND);
						mob.m_7327_(targetPlayer);
						// The 100-tick delay is set only when the move happened. A blocked spot is
						// retried on the next tick.
						data.m_128405_("action_delay", 100);
					}
				}

				// Chase from afar, orbit at medium distance
				if (distSqr > 225.0) {
					// A new path at speed 1.4 is ordered only when navigation is idle and only on
					// every 10th tick.
					if (mob.m_21573_().m_26571_() && mob.f_19797_ % 10 == 0) {
						mob.m_21573_().m_26519_(targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), 1.4);
					}
				} else if (distSqr <= 225.0 && distSqr > 25.0) {
					// Between 5 and 15 blocks there is a one-in-three chance every 20 ticks. Under
					// 5 blocks, this step orders no movement.
					if (mob.f_19797_ % 20 == 0 && mob.m_217043_().m_188503_(3) == 0) {
						// Orbit around the player
						Vec3 orbitVec = mob.m_20182_().m_82546_(targetPlayer.m_20182_()).m_82541_();
						// For example, with the enderman due east of the player, orbitVec is
						// (1,0,0) and side is (0,0,±8), so dest is the player's position plus
						// (10,0,±8).
						Vec3 side = new Vec3(-orbitVec.f_82481_, 0, orbitVec.f_82479_).m_82490_(8.0 * (mob.m_217043_().m_188499_() ? 1 : -1));
						Vec3 dest = targetPlayer.m_20182_().m_82549_(orbitVec.m_82490_(10.0)).m_82549_(side);
						mob.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.3);
					}
				}

			} else {
				// Stop moving when no valid target is around
				if (mob.m_32531_()) {
					// Navigation is stopped only while the stared-at flag from the earlier step is
					// on.
					mob.m_21573_().m_26573_();
				}
			}
		}
	}
}
