/*
 * Runs enderman behaviour on each living tick and keeps all AI state as keys in the entity's
 * persistent data, so the state carries from tick to tick. The keys are seeded once. After that,
 * each tick counts the cooldown keys down, listens for nearby players, refreshes a remembered
 * position and alerts hostile mobs. It then either wanders when there is no target, or fights. In
 * a fight a phase from 1 to 3 is chosen from health, distance and sight, and a random attack is
 * drawn in phase 2. The abilities, a melee hit, movement and an anti-stuck check follow in that
 * order.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class EndermantacticsProcedure {
	/**
	 * Forge calls this for every living entity's tick, and execute filters the entities down to
	 * endermen.
	 */
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	/**
	 * Entry point for callers without an event; it passes null, and the private overload never
	 * reads the event.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (!(entity instanceof EnderMan))
			return;
		EnderMan enderman = (EnderMan) entity;
		// Returns when the level's m_5776_() is true, so none of the keys below change in that
		// case.
		if (entity.m_9236_().m_5776_()) return;

		CompoundTag data = entity.getPersistentData();
		Level level = entity.m_9236_();

		// Because ender_init is stored in the persistent data, this block runs once per entity and
		// is skipped on every later tick. Starting gravity_ball_cooldown at 80 and
		// teleport_mob_cooldown at 40 holds those abilities back for that many ticks after
		// seeding.
		if (!data.m_128441_("ender_init")) {
			data.m_128379_("ender_init", true);
			data.m_128359_("state", "patrol");
			data.m_128359_("next_attack", "none");

			data.m_128405_("teleport_mob_cooldown", 40);
			data.m_128405_("self_teleport_cooldown", 0);
			data.m_128405_("gravity_ball_cooldown", 80);
			data.m_128405_("sound_trap_cooldown", 60);
			data.m_128405_("player_teleport_cooldown", 0);
			data.m_128405_("attack_choice_timer", 0);

			data.m_128405_("sensory_memory", 0);
			data.m_128405_("sound_interest", 0);
			data.m_128347_("sound_x", 0);
			data.m_128347_("sound_y", 0);
			data.m_128347_("sound_z", 0);

			data.m_128379_("has_memory", false);
			data.m_128347_("mem_x", 0);
			data.m_128347_("mem_y", 0);
			data.m_128347_("mem_z", 0);

			data.m_128405_("regen_timer", 0);
			data.m_128405_("alert_cooldown", 0);
			data.m_128379_("spotted_player", false);
			data.m_128405_("stuck_timer", 0);
			// last_x and last_z hold the previous tick's position, so the two anti-stuck checks
			// can measure horizontal movement.
			data.m_128347_("last_x", entity.m_20185_());
			data.m_128347_("last_z", entity.m_20189_());
			data.m_128405_("phase", 0);
		}

		// Remove all vanilla goals and target goals so this procedure drives the AI. The host
		// rebuilds them when a saved enderman is loaded again, while the saved ender_init skips the
		// block above, so they are removed on every tick
		enderman.f_21345_.m_262460_(goal -> true);
		enderman.f_21346_.m_262460_(goal -> true);

		// Each counter drops by one per tick and stops at zero, so a value of N means the ability
		// is ready N ticks later; for example, the 200 set after a gravity ball blocks the next
		// ball for 200 ticks.
		if (data.m_128451_("teleport_mob_cooldown") > 0)
			data.m_128405_("teleport_mob_cooldown", data.m_128451_("teleport_mob_cooldown") - 1);
		if (data.m_128451_("self_teleport_cooldown") > 0)
			data.m_128405_("self_teleport_cooldown", data.m_128451_("self_teleport_cooldown") - 1);
		if (data.m_128451_("gravity_ball_cooldown") > 0)
			data.m_128405_("gravity_ball_cooldown", data.m_128451_("gravity_ball_cooldown") - 1);
		if (data.m_128451_("sound_trap_cooldown") > 0)
			data.m_128405_("sound_trap_cooldown", data.m_128451_("sound_trap_cooldown") - 1);
		if (data.m_128451_("player_teleport_cooldown") > 0)
			data.m_128405_("player_teleport_cooldown", data.m_128451_("player_teleport_cooldown") - 1);
		if (data.m_128451_("attack_choice_timer") > 0)
			data.m_128405_("attack_choice_timer", data.m_128451_("attack_choice_timer") - 1);
		if (data.m_128451_("alert_cooldown") > 0)
			data.m_128405_("alert_cooldown", data.m_128451_("alert_cooldown") - 1);
		if (data.m_128451_("sound_interest") > 0)
			data.m_128405_("sound_interest", data.m_128451_("sound_interest") - 1);
		if (data.m_128451_("sensory_memory") > 0)
			data.m_128405_("sensory_memory", data.m_128451_("sensory_memory") - 1);
		if (data.m_128451_("melee_cooldown") > 0)
			data.m_128405_("melee_cooldown", data.m_128451_("melee_cooldown") - 1);

		// target can change below: it is cleared when dead, or set to the nearest player once
		// something loud has been heard.
		LivingEntity target = enderman.m_5448_();

		// Water hurts and resets the ability cooldowns
		if (enderman.m_20070_()) {
			// Zeroing these three cooldowns lets those abilities fire again on this same tick if
			// their other conditions hold.
			enderman.m_6469_(enderman.m_269291_().m_269063_(), 2.0f);
			data.m_128405_("teleport_mob_cooldown", 0);
			data.m_128405_("gravity_ball_cooldown", 0);
			data.m_128405_("sound_trap_cooldown", 0);
		}

		// Manuelle langsame Regeneration: 1 Lebenspunkt alle 40 Ticks ohne Kampf
		if (target == null && enderman.m_21223_() < enderman.m_21233_() && enderman.m_21213_() + 80 < enderman.f_19797_) {
			// regen_timer climbs from 0 to 40 and heals on the tick after it reaches 40, so one
			// point is restored every 41 ticks; any tick that fails the outer condition restarts
			// the count.
			if (data.m_128451_("regen_timer") >= 40) {
				enderman.m_5634_(1.0f);
				data.m_128405_("regen_timer", 0);
			} else {
				data.m_128405_("regen_timer", data.m_128451_("regen_timer") + 1);
			}
		} else {
			data.m_128405_("regen_timer", 0);
		}

		// Ziel tot?
		if (target != null && !target.m_6084_()) {
			// Clearing the target together with state, memory and phase sends the rest of this
			// tick into the patrol branch.
			enderman.m_6710_(null);
			target = null;
			data.m_128359_("state", "patrol");
			data.m_128379_("has_memory", false);
			data.m_128405_("sensory_memory", 0);
			data.m_128405_("phase", 0);
		}

		// ═══ SENSORIK ═══
		List<Player> hear = level.m_45976_(Player.class,
				new AABB(entity.m_20185_() - 45, entity.m_20186_() - 25, entity.m_20189_() - 45,
						entity.m_20185_() + 45, entity.m_20186_() + 25, entity.m_20189_() + 45));
		// Loudness comes from the first matching rule: 95 when f_20916_ is positive within 45
		// blocks, 65 when m_20142_() holds within 30, 50 when f_20911_ holds within 30, otherwise
		// 0. Since sound_interest decays by one per tick, a sound at 95 replaces one stored at 65,
		// but a second sound at 65 only wins once the stored value has decayed below 65.
		for (Player p : hear) {
			double dist = entity.m_20270_(p);
			int loudness = 0;

			if (p.f_20916_ > 0 && dist < 45)
				loudness = 95;
			else if (p.m_20142_() && dist < 30)
				loudness = 65;
			else if (p.f_20911_ && dist < 30)
				loudness = 50;

			if (loudness > data.m_128451_("sound_interest")) {
				data.m_128347_("sound_x", p.m_20185_());
				data.m_128347_("sound_y", p.m_20186_());
				data.m_128347_("sound_z", p.m_20189_());
				data.m_128405_("sound_interest", loudness);
			}
		}

		// Surround sensing (radius 35, height 18) after hearing something loud
		if (target == null && data.m_128451_("sound_interest") > 35) {
			// With interest above 35, the nearest player in the box who passes the check below
			// becomes the target. It gets 240 ticks of memory and phase 1, and spotted_player is
			// set so the alert block runs on this same tick.
			List<Player> nearbyPlayers = level.m_45976_(Player.class,
					new AABB(entity.m_20185_() - 35, entity.m_20186_() - 18, entity.m_20189_() - 35,
							entity.m_20185_() + 35, entity.m_20186_() + 18, entity.m_20189_() + 35));
			Player closest = null;
			// 999 stands for "none found yet", because the box holds no player farther than about
			// 53 blocks.
			double cDist = 999;
			for (Player lp : nearbyPlayers) {
				// Creative and spectator players are not hunted
				if (lp.m_7500_() || lp.m_5833_()) continue;
				double d = entity.m_20270_(lp);
				if (d < cDist) { cDist = d; closest = lp; }
			}
			if (closest != null && closest.m_6084_()) {
				data.m_128379_("has_memory", true);
				data.m_128347_("mem_x", closest.m_20185_());
				data.m_128347_("mem_y", closest.m_20186_());
				data.m_128347_("mem_z", closest.m_20189_());
				data.m_128405_("sensory_memory", 240); // 12 Sekunden Gedächtnis
				enderman.m_6710_(closest);
				target = closest;
				data.m_128379_("spotted_player", true);
				data.m_128405_("phase", 1);
			}
		}

		// ═══ GEDÄCHTNIS ═══
		if (target != null && enderman.m_21574_().m_148306_(target)) {
			// While m_148306_ holds for the target, the remembered position follows it every tick
			// and memory is topped up to 180. The patrol branch walks to that spot if the target
			// is later cleared.
			data.m_128347_("mem_x", target.m_20185_());
			data.m_128347_("mem_y", target.m_20186_());
			data.m_128347_("mem_z", target.m_20189_());
			data.m_128379_("has_memory", true);
			data.m_128405_("sensory_memory", 180); // 9 Sekunden Gedächtnis
			data.m_128379_("spotted_player", true);
		}

		// ═══ ALERTING ALLY MOBS ═══
		if (data.m_128471_("spotted_player") && data.m_128451_("alert_cooldown") <= 0 && target != null) {
			// Runs at most once per 200 ticks. The sound plays at the target, and every Enemy in
			// the box that has no target gets this target and a 200-tick memory of its position,
			// under the same keys this procedure reads.
			level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
					SoundEvents.f_12317_, SoundSource.HOSTILE, 2.5f, 0.5f);
			List<Mob> allMobs = level.m_45976_(Mob.class,
					new AABB(entity.m_20185_() - 40, entity.m_20186_() - 20, entity.m_20189_() - 40,
							entity.m_20185_() + 40, entity.m_20186_() + 20, entity.m_20189_() + 40));
			for (Mob mob : allMobs) {
				// Only hostile mobs are allies; pets, golems and villagers are left alone
				if (mob != enderman && mob.m_5448_() == null && mob instanceof Enemy) {
					mob.m_6710_(target);
					CompoundTag mobData = mob.getPersistentData();
					mobData.m_128347_("mem_x", target.m_20185_());
					mobData.m_128347_("mem_y", target.m_20186_());
					mobData.m_128347_("mem_z", target.m_20189_());
					mobData.m_128405_("sensory_memory", 200);
					mobData.m_128379_("has_memory", true);
				}
			}
			// Clearing the flag means the next alert needs a new sighting after the cooldown runs
			// out.
			data.m_128379_("spotted_player", false);
			data.m_128405_("alert_cooldown", 200);
		}

		// ═══ STATE: PATROL ═══
		if (target == null) {
			// Destination priority: a sound with interest above 25, then the remembered spot while
			// memory lasts, then a random point. The first two are issued again every tick; a
			// random point is chosen only when the navigation's m_26571_() is true.
			data.m_128359_("state", "patrol");
			data.m_128405_("phase", 0);
			if (data.m_128451_("sound_interest") > 25) {
				enderman.m_21573_().m_26519_(
						data.m_128459_("sound_x"), data.m_128459_("sound_y"),
						data.m_128459_("sound_z"), 1.2);
			} else if (data.m_128471_("has_memory") && data.m_128451_("sensory_memory") > 0) {
				enderman.m_21573_().m_26519_(
						data.m_128459_("mem_x"), data.m_128459_("mem_y"),
						data.m_128459_("mem_z"), 1.2);
			} else if (enderman.m_21573_().m_26571_()) {
				// A random angle on a circle of radius 12 at the current height; an angle of 0
				// gives the point 12 blocks along +x.
				double angle = Math.random() * Math.PI * 2;
				enderman.m_21573_().m_26519_(
						entity.m_20185_() + Math.cos(angle) * 12,
						entity.m_20186_(),
						entity.m_20189_() + Math.sin(angle) * 12, 0.9);
			}
			double px = entity.m_20185_();
			double pz = entity.m_20189_();
			double lx = data.m_128459_("last_x");
			double lz = data.m_128459_("last_z");
			// Less than 0.05 blocks of horizontal movement since the last tick counts as stuck.
			// After 21 such ticks in a row, the enderman is moved up to 2 blocks on each axis and
			// the count restarts.
			if (Math.sqrt((px - lx) * (px - lx) + (pz - lz) * (pz - lz)) < 0.05) {
				int sp = data.m_128451_("stuck_timer") + 1;
				data.m_128405_("stuck_timer", sp);
				if (sp > 20) {
					enderman.m_6021_(px + Math.random() * 4 - 2, entity.m_20186_(), pz + Math.random() * 4 - 2);
					data.m_128405_("stuck_timer", 0);
				}
			} else {
				data.m_128405_("stuck_timer", 0);
			}
			data.m_128347_("last_x", px);
			data.m_128347_("last_z", pz);
			// Returning here keeps the combat code below from running with a null target.
			return;
		}

		// ═══ STATE: COMBAT ═══
		double dist = entity.m_20270_(target);
		boolean canSee = enderman.m_21574_().m_148306_(target);

		// Phase bestimmen
		if (enderman.m_21223_() < enderman.m_21233_() * 0.35 || dist < 5) {
			data.m_128405_("phase", 3);
		} else if (dist > 6 && dist < 30 && canSee) {
			data.m_128405_("phase", 2);
		} else if (dist > 30 || !canSee) {
			data.m_128405_("phase", 1);
		}

		// Angriffs-Zufallswahl
		if (data.m_128451_("attack_choice_timer") <= 0 && data.m_128451_("phase") == 2) {
			double roll = Math.random();
			if (roll < 0.25)
				data.m_128359_("next_attack", "gravity_ball");
			else if (roll < 0.50)
				data.m_128359_("next_attack", "teleport_mob");
			else if (roll < 0.75)
				data.m_128359_("next_attack", "sound_trap");
			else
				data.m_128359_("next_attack", "player_teleport");
			data.m_128405_("attack_choice_timer", 60);
		}

		// attack is read once, so at most one of the four abilities below can fire per tick, and
		// only if its cooldown is zero and its range and sight conditions hold.
		String attack = data.m_128461_("next_attack");

		// --- GRAVITY BALL (Predictive AOE Fireball) ---
		if (attack.equals("gravity_ball") && data.m_128451_("gravity_ball_cooldown") <= 0
				&& canSee && dist > 6 && dist < 25) {

			double vx = target.m_20184_().f_82479_;
			double vy = target.m_20184_().f_82480_;
			double vz = target.m_20184_().f_82481_;
			double dx = target.m_20185_() - entity.m_20185_();
			// Aims at the target's mid-height (half of m_20192_()) from a launch point 2.5 above
			// the enderman, which matches the spawn position set below.
			double dy = target.m_20186_() + target.m_20192_() * 0.5 - entity.m_20186_() - 2.5;
			double dz = target.m_20189_() - entity.m_20189_();
			double horizontalDist = Math.sqrt(dx * dx + dz * dz);
			// Vorhalten: Ziel wird bis Ballaufprall verfolgt
			double projectileSpeed = 0.6;
			// Flight time is estimated from horizontal distance alone: 12 blocks at 0.6 per tick
			// gives 20 ticks, and the target's velocity is then applied for twice that, 40 ticks
			// of lead.
			double flightTime = horizontalDist / projectileSpeed;
			double predX = dx + vx * flightTime * 2;
			double predY = dy + vy * flightTime * 2;
			double predZ = dz + vz * flightTime * 2;

			LargeFireball fb = new LargeFireball(level, enderman, predX, predY, predZ, 0);
			fb.m_6034_(entity.m_20185_(), entity.m_20186_() + 2.5, entity.m_20189_());
			// The lead vector is scaled by 0.6 / horizontalDist, so for a target standing still
			// the horizontal speed is exactly 0.6 per tick and the vertical part keeps its ratio
			// to it.
			fb.m_20334_(predX / horizontalDist * projectileSpeed, predY / horizontalDist * projectileSpeed, predZ / horizontalDist * projectileSpeed);

			// Marker-NBT für den Aufprall
			fb.m_6842_(true); // unsichtbar
			// The gravity_ball key on the fireball's persistent data marks it for code that checks
			// that key.
			fb.getPersistentData().m_128379_("gravity_ball", true);

			level.m_7967_(fb);
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11862_, SoundSource.HOSTILE, 0.6f, 0.3f);
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11850_, SoundSource.HOSTILE, 0.4f, 2.0f);

			data.m_128405_("gravity_ball_cooldown", 200); // 10 Sekunden zwischen Ballen!
			data.m_128359_("next_attack", "none");
		}

		// --- TELEPORT MOB FIGHTER ---
		if (attack.equals("teleport_mob") && data.m_128451_("teleport_mob_cooldown") <= 0
				&& canSee && dist > 5 && dist < 30) {

			// Looks for the nearest Zombie, Skeleton, Creeper or Spider within 20 blocks
			// horizontally and 10 vertically, leaving out the enderman and the target.
			Mob closestMob = null;
			double minDist = 999;

			List<Mob> mobs = level.m_45976_(Mob.class,
					new AABB(entity.m_20185_() - 20, entity.m_20186_() - 10, entity.m_20189_() - 20,
							entity.m_20185_() + 20, entity.m_20186_() + 10, entity.m_20189_() + 20));

			for (Mob mob : mobs) {
				if (mob == enderman || mob == target) continue;
				if (mob instanceof Zombie || mob instanceof Skeleton
						|| mob instanceof Creeper || mob instanceof Spider) {
					double d = entity.m_20270_(mob);
					if (d < minDist) {
						minDist = d;
						closestMob = mob;
					}
				}
			}

			if (closestMob != null) {
				// The drop point is 1.5 blocks against the target's m_20154_() vector, at its feet
				// height. If that block or the one above fails m_60795_(), nothing happens and
				// next_attack stays set, so the attempt repeats on later ticks.
				double tpX = target.m_20185_() - target.m_20154_().f_82479_ * 1.5;
				double tpZ = target.m_20189_() - target.m_20154_().f_82481_ * 1.5;
				BlockPos tpPos = new BlockPos(Mth.m_14107_(tpX), Mth.m_14107_(target.m_20186_()), Mth.m_14107_(tpZ));
				if (level.m_8055_(tpPos).m_60795_() && level.m_8055_(tpPos.m_7494_()).m_60795_()) {
					closestMob.m_6021_(tpX, target.m_20186_(), tpZ);
					closestMob.m_6710_(target);
					level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
							SoundEvents.f_11852_, SoundSource.HOSTILE, 0.8f, 2.0f);
					level.m_6263_(null, tpX, target.m_20186_(), tpZ,
							SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 1.5f);
					data.m_128405_("teleport_mob_cooldown", 100);
					data.m_128359_("next_attack", "none");
				}
			}
		}

		// --- SOUND TRAP ---
		if (attack.equals("sound_trap") && data.m_128451_("sound_trap_cooldown") <= 0
				&& dist > 8 && dist < 35) {

			// Unlike the other abilities, this one needs no sight. The sound plays 5 blocks from
			// the target in a random direction, and up to 3 mobs without a target, within a
			// 35-block box around that spot, walk there with interest 90 stored under this
			// procedure's keys.
			double angle = Math.random() * Math.PI * 2;
			double soundX = target.m_20185_() + Math.cos(angle) * 5;
			double soundZ = target.m_20189_() + Math.sin(angle) * 5;

			level.m_6263_(null, soundX, target.m_20186_(), soundZ,
					SoundEvents.f_12317_, SoundSource.HOSTILE, 2.0f, 0.6f);

			List<Mob> areaMobs = level.m_45976_(Mob.class,
					new AABB(soundX - 35, target.m_20186_() - 18, soundZ - 35,
							soundX + 35, target.m_20186_() + 18, soundZ + 35));
			int lured = 0;
			for (Mob mob : areaMobs) {
				// Mobs that already have a target are skipped and don't count toward the limit of
				// 3.
				if (mob == enderman || mob.m_5448_() != null) continue;
				mob.m_21573_().m_26519_(soundX, target.m_20186_(), soundZ, 1.3);
				CompoundTag md = mob.getPersistentData();
				md.m_128347_("sound_x", soundX);
				md.m_128347_("sound_y", target.m_20186_());
				md.m_128347_("sound_z", soundZ);
				md.m_128405_("sound_interest", 90);
				lured++;
				if (lured >= 3) break;
			}
			data.m_128405_("sound_trap_cooldown", 160);
			data.m_128359_("next_attack", "none");
		}

		// --- PLAYER TELEPORT (Anti-Suffocation) ---
		if (attack.equals("player_teleport") && data.m_128451_("player_teleport_cooldown") <= 0
				&& canSee && dist > 6 && dist < 25) {

			// The landing column lies 12 to 20 blocks from the target in a random direction; an
			// angle of 0 with scatterDist 15 gives the target's x plus 15 at the same z.
			double angle = Math.random() * Math.PI * 2;
			// Scatter distance of 12 to 20 blocks
			double scatterDist = 12 + Math.random() * 8;
			double tx = target.m_20185_() + Math.cos(angle) * scatterDist;
			double tz = target.m_20189_() + Math.sin(angle) * scatterDist;

			// Find a safe spot within 5 blocks above or below the target
			for (int y = -5; y <= 5; y++) {
				// Takes the lowest y from 5 below to 5 above where the block and the one above
				// pass m_60795_() and the block below passes m_280296_(). Only a Player target is
				// moved, but the sounds and the cooldown apply to any target, and if no y passes,
				// next_attack stays set.
				BlockPos safePos = new BlockPos((int) tx, (int) target.m_20186_() + y, (int) tz);
				boolean isSafe = level.m_8055_(safePos).m_60795_() &&
								 level.m_8055_(safePos.m_7494_()).m_60795_() &&
								 level.m_8055_(safePos.m_7495_()).m_280296_();

				if (isSafe) {
					if (target instanceof Player) {
						// Adding 0.5 places the target at the centre of the block.
						target.m_6021_(safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5);
					}
					level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
							SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5f, 0.8f);
					level.m_6263_(null, tx, safePos.m_123342_(), tz,
							SoundEvents.f_11852_, SoundSource.HOSTILE, 1.0f, 2.0f);
					data.m_128405_("player_teleport_cooldown", 300);
					data.m_128359_("next_attack", "none");
					break; // Stop scanning once a safe spot is found
				}
			}
		}

		// --- SELF BLINK ---
		if (data.m_128451_("phase") == 3 && data.m_128451_("self_teleport_cooldown") <= 0) {
			double dx = entity.m_20185_() - target.m_20185_();
			double dz = entity.m_20189_() - target.m_20189_();
			double len = Math.sqrt(dx * dx + dz * dz);

			if (len > 0) {
				for (int att = 0; att < 12; att++) {
					double blinkDist = 12;
					double scatter = 8;
					double tx = entity.m_20185_() + (dx / len) * blinkDist + (Math.random() - 0.5) * scatter;
					double tz = entity.m_20189_() + (dz / len) * blinkDist + (Math.random() - 0.5) * scatter;

					BlockPos checkPos = new BlockPos(Mth.m_14107_(tx), Mth.m_14107_(entity.m_20186_()), Mth.m_14107_(tz));
					if (level.m_8055_(checkPos).m_60795_()
							&& level.m_8055_(checkPos.m_7494_()).m_60795_()
							&& level.m_8055_(checkPos.m_7495_()).m_280296_()) {
						enderman.m_6021_(tx, entity.m_20186_(), tz);
						level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
								SoundEvents.f_11852_, SoundSource.HOSTILE, 1.2f, 1.5f);
						data.m_128405_("self_teleport_cooldown", 100);
						// Phase 1 makes the movement step below chase the target at 1.3 on this
						// same tick, from the distance the blink left.
						data.m_128405_("phase", 1);
						// The melee check below also uses this new distance, while canSee keeps
						// its value from before the blink.
						dist = entity.m_20270_(target);
						break;
					}
				}
			}
		}

		// ═══ NAHKAMPF wenn sehr nah ═══
		if (dist < 3.5 && canSee && data.m_128451_("melee_cooldown") <= 0) {
			enderman.m_6674_(InteractionHand.MAIN_HAND);
			enderman.m_7327_(target);
			data.m_128405_("melee_cooldown", 20);
			// Gelegentlich Self-Blink nach dem Schlag (Anti-Stuck)
			if (Math.random() < 0.4 && data.m_128451_("self_teleport_cooldown") <= 0) {
				double bx = entity.m_20185_() - target.m_20185_();
				double bz = entity.m_20189_() - target.m_20189_();
				double bl = Math.sqrt(bx * bx + bz * bz);
				if (bl > 0) {
					enderman.m_6021_(
						entity.m_20185_() + (bx / bl) * 6 + (Math.random() - 0.5) * 4,
						entity.m_20186_(),
						entity.m_20189_() + (bz / bl) * 6 + (Math.random() - 0.5) * 4);
					data.m_128405_("self_teleport_cooldown", 60);
				}
			}
		}

		// ═══ MOVEMENT ═══
		if (data.m_128451_("phase") == 1) {
			enderman.m_21573_().m_5624_(target, 1.3);
		} else if (data.m_128451_("phase") == 2 && dist >= 7 && dist <= 22) {
			long t = level.m_46467_();
			// The angle grows by 0.035 radians per game tick, about 180 ticks per lap, and
			// m_19879_() times 2.5 gives each enderman its own offset on the 11-block circle.
			double offset = entity.m_19879_() * 2.5;
			double circAngle = (t * 0.035) + offset;
			double orbitX = target.m_20185_() + Math.cos(circAngle) * 11;
			double orbitZ = target.m_20189_() + Math.sin(circAngle) * 11;
			enderman.m_21573_().m_26519_(orbitX, entity.m_20186_(), orbitZ, 0.9);
		} else if (data.m_128451_("phase") == 2 && dist > 22) {
			enderman.m_21573_().m_5624_(target, 1.3);
		}

		// Anti-Stuck Combat
		double px = entity.m_20185_();
		double pz = entity.m_20189_();
		double lx = data.m_128459_("last_x");
		double lz = data.m_128459_("last_z");
		// The same check as on patrol but faster and wider: after 13 still ticks the enderman
		// moves up to 3 blocks per axis. stuck_timer, last_x and last_z are shared with the patrol
		// branch, so the count carries over when the state changes.
		if (Math.sqrt((px - lx) * (px - lx) + (pz - lz) * (pz - lz)) < 0.05) {
			int sp = data.m_128451_("stuck_timer") + 1;
			data.m_128405_("stuck_timer", sp);
			if (sp > 12) {
				enderman.m_6021_(px + Math.random() * 6 - 3, entity.m_20186_(), pz + Math.random() * 6 - 3);
				data.m_128405_("stuck_timer", 0);
			}
		} else {
			data.m_128405_("stuck_timer", 0);
		}
		data.m_128347_("last_x", px);
		data.m_128347_("last_z", pz);
	}
}
