/*
 * Runs a creeper routine on every living-entity tick, keeping all of its state as keys in the
 * creeper's persistent data so that it carries over between ticks. Each tick first counts timers
 * down, then turns player noise, line of sight and other mobs' targets into a target and a
 * remembered position. With no target it patrols and returns early; with a target it chooses
 * between sneaking, wall breaking, dropping a mine, priming and circling, based on distance and a
 * role taken from how many creepers share the target. The stuck check runs last, so last_x and
 * last_z hold the previous tick's position when they are compared.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CreepersaboteurProcedure {
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		// Every living entity is forwarded here; execute drops the ones that are not creepers.
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		// The body never reads the event, so passing null changes nothing.
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (!(entity instanceof Creeper creeper)) return;
		if (entity.m_9236_().m_5776_()) return;

		CompoundTag data = entity.getPersistentData();
		Level level = entity.m_9236_();

		// The creeper_init key is saved with the entity, so these defaults are written only on the
		// creeper's first tick, and every key read later already holds a value.
		if (!data.m_128441_("creeper_init")) {
			data.m_128379_("creeper_init", true);
			data.m_128359_("state", "patrol");
			data.m_128405_("stuck_timer", 0);
			data.m_128347_("last_x", entity.m_20185_());
			data.m_128347_("last_z", entity.m_20189_());
			data.m_128405_("sensory_memory", 0);
			data.m_128405_("sound_interest", 0);
			data.m_128347_("sound_x", 0);
			data.m_128347_("sound_y", 0);
			data.m_128347_("sound_z", 0);
			data.m_128379_("has_memory", false);
			data.m_128347_("mem_x", 0);
			data.m_128347_("mem_y", 0);
			data.m_128347_("mem_z", 0);
			data.m_128405_("fuse_timer", 0);
			data.m_128379_("primed", false);
			data.m_128405_("mine_cooldown", 0);
			data.m_128405_("wall_break_cooldown", 0);
			data.m_128405_("stealth_mode", 0);
			data.m_128405_("retreat_timer", 0);
			data.m_128405_("call_cooldown", 0);
			data.m_128405_("team_check_timer", 0);
			data.m_128405_("role", 0);

			creeper.m_32283_(-1);
		}
		// Drop all vanilla goals; movement and attacks are driven from here. The host rebuilds them
		// when a saved creeper is loaded again, while the saved creeper_init skips the block above,
		// so they are dropped on every tick
		creeper.f_21345_.m_262460_((goal) -> { return true; });
		creeper.f_21346_.m_262460_((goal) -> { return true; });

		// Each countdown loses one per tick and stops at zero, so a value of 60 lasts about 60
		// ticks; stuck_timer, fuse_timer and stealth_mode are handled further down instead.
		if (data.m_128451_("sound_interest") > 0) data.m_128405_("sound_interest", data.m_128451_("sound_interest") - 1);
		if (data.m_128451_("sensory_memory") > 0) data.m_128405_("sensory_memory", data.m_128451_("sensory_memory") - 1);
		if (data.m_128451_("mine_cooldown") > 0) data.m_128405_("mine_cooldown", data.m_128451_("mine_cooldown") - 1);
		if (data.m_128451_("wall_break_cooldown") > 0) data.m_128405_("wall_break_cooldown", data.m_128451_("wall_break_cooldown") - 1);
		if (data.m_128451_("retreat_timer") > 0) data.m_128405_("retreat_timer", data.m_128451_("retreat_timer") - 1);
		if (data.m_128451_("call_cooldown") > 0) data.m_128405_("call_cooldown", data.m_128451_("call_cooldown") - 1);
		if (data.m_128451_("team_check_timer") > 0) data.m_128405_("team_check_timer", data.m_128451_("team_check_timer") - 1);

		LivingEntity target = creeper.m_5448_();
		// A target for which m_6084_ is false is dropped and all combat state is reset, so the
		// rest of the tick runs as if there were no target.
		if (target != null && !target.m_6084_()) {
			creeper.m_6710_(null);
			target = null;
			data.m_128359_("state", "patrol");
			data.m_128379_("primed", false);
			data.m_128405_("fuse_timer", 0);
			creeper.m_32283_(-1);
			data.m_128379_("has_memory", false);
			data.m_128405_("sensory_memory", 0);
		}
		// Role depends on how many other creepers share the target: 0 = alone, 1 = one partner, 2 = group
		if (target != null && data.m_128451_("team_check_timer") <= 0) {
			int nearbyCreepers = 0;
			// Counts creepers within 15 blocks horizontally and 8 vertically that hold the very
			// same target; two others give role 2, and the count is redone only every 60 ticks, so
			// the role can lag.
			List<Creeper> all = level.m_45976_(Creeper.class, new AABB(entity.m_20185_() - 15, entity.m_20186_() - 8, entity.m_20189_() - 15, entity.m_20185_() + 15, entity.m_20186_() + 8, entity.m_20189_() + 15));
			for (Creeper c : all) {
				if (c != creeper && c.m_5448_() == target) nearbyCreepers++;
			}
			if (nearbyCreepers == 0) data.m_128405_("role", 0);
			else if (nearbyCreepers == 1) data.m_128405_("role", 1);
			else data.m_128405_("role", 2);
			data.m_128405_("team_check_timer", 60);
		}

		// A player scores 80 if f_20916_ is above 0 within 25 blocks, 55 if m_20142_ is true
		// within 18, and 45 if f_20911_ is true within 18; holding a BlockItem within 12 overrides
		// the score with 70. Only a score above the current, already decayed interest replaces the
		// sound position, so at interest 60 a 55 source is ignored.
		List<Player> hear = level.m_45976_(Player.class, new AABB(entity.m_20185_() - 25, entity.m_20186_() - 12, entity.m_20189_() - 25, entity.m_20185_() + 25, entity.m_20186_() + 12, entity.m_20189_() + 25));
		for (Player pl : hear) {
			double d = entity.m_20270_(pl);
			int in = 0;
			if (pl.f_20916_ > 0 && d < 25) in = 80;
			else if (pl.m_20142_() && d < 18) in = 55;
			else if (pl.f_20911_ && d < 18) in = 45;
			if (pl.m_21211_().m_41720_() instanceof BlockItem && d < 12) in = 70;
			if (in > data.m_128451_("sound_interest")) {
				data.m_128347_("sound_x", pl.m_20185_());
				data.m_128347_("sound_y", pl.m_20186_());
				data.m_128347_("sound_z", pl.m_20189_());
				data.m_128405_("sound_interest", in);
			}
		}

		if (target == null && data.m_128451_("sound_interest") > 30) {
			List<Player> se = level.m_45976_(Player.class, new AABB(entity.m_20185_() - 25, entity.m_20186_() - 12, entity.m_20189_() - 25, entity.m_20185_() + 25, entity.m_20186_() + 12, entity.m_20189_() + 25));
			// The start value of 999 is larger than any distance inside this box, so the nearest
			// player wins, and that player need not be the one who made the noise.
			Player cl = null; double cd = 999;
			for (Player p : se) { double dd = entity.m_20270_(p); if (dd < cd) { cd = dd; cl = p; } }
			if (cl != null && cl.m_6084_()) {
				data.m_128379_("has_memory", true);
				data.m_128347_("mem_x", cl.m_20185_());
				data.m_128347_("mem_y", cl.m_20186_());
				data.m_128347_("mem_z", cl.m_20189_());
				data.m_128405_("sensory_memory", 180);
				creeper.m_6710_(cl);
				target = cl;
			}
		}

		// This also runs when interest is above 30 but no live player was found above; it borrows
		// the first live player that any mob within 20 blocks is targeting.
		if (target == null && data.m_128451_("sound_interest") > 20) {
			List<Mob> allies = level.m_45976_(Mob.class, new AABB(entity.m_20185_() - 20, entity.m_20186_() - 10, entity.m_20189_() - 20, entity.m_20185_() + 20, entity.m_20186_() + 10, entity.m_20189_() + 20));
			for (Mob m : allies) {
				LivingEntity al = m.m_5448_();
				if (al instanceof Player pt && pt.m_6084_()) {
					target = pt;
					creeper.m_6710_(pt);
					data.m_128347_("mem_x", pt.m_20185_());
					data.m_128347_("mem_y", pt.m_20186_());
					data.m_128347_("mem_z", pt.m_20189_());
					data.m_128379_("has_memory", true);
					data.m_128405_("sensory_memory", 160);
					break;
				}
			}
		}

		// Line of sight keeps the memory on the target's current position for 120 ticks.
		if (target != null && creeper.m_21574_().m_148306_(target)) {
			data.m_128347_("mem_x", target.m_20185_());
			data.m_128347_("mem_y", target.m_20186_());
			data.m_128347_("mem_z", target.m_20189_());
			data.m_128379_("has_memory", true);
			data.m_128405_("sensory_memory", 120);
		}

		// In patrol, a sound with interest above 25 comes first, then a live memory, and last a
		// random point 8 blocks away, which is picked only when m_26571_ is true.
		if (target == null) {
			data.m_128359_("state", "patrol");
			data.m_128379_("primed", false);
			creeper.m_32283_(-1);
			if (data.m_128451_("sound_interest") > 25) {
				creeper.m_21573_().m_26519_(data.m_128459_("sound_x"), data.m_128459_("sound_y"), data.m_128459_("sound_z"), 0.9);
			} else if (data.m_128471_("has_memory") && data.m_128451_("sensory_memory") > 0) {
				creeper.m_21573_().m_26519_(data.m_128459_("mem_x"), data.m_128459_("mem_y"), data.m_128459_("mem_z"), 0.9);
			} else if (creeper.m_21573_().m_26571_()) {
				double a = Math.random() * Math.PI * 2;
				creeper.m_21573_().m_26519_(entity.m_20185_() + Math.cos(a) * 8, entity.m_20186_(), entity.m_20189_() + Math.sin(a) * 8, 0.6);
			}
			double cx = entity.m_20185_(), cz = entity.m_20189_();
			double lx = data.m_128459_("last_x"), lz = data.m_128459_("last_z");
			// Moving less than 0.05 blocks horizontally counts as stuck; after 21 such ticks in a
			// row m_24901_ is called and the count starts again.
			if (Math.sqrt((cx - lx) * (cx - lx) + (cz - lz) * (cz - lz)) < 0.05) {
				int st = data.m_128451_("stuck_timer") + 1;
				data.m_128405_("stuck_timer", st);
				if (st > 20) { creeper.m_21569_().m_24901_(); data.m_128405_("stuck_timer", 0); }
			} else data.m_128405_("stuck_timer", 0);
			data.m_128347_("last_x", cx);
			data.m_128347_("last_z", cz);
			return;
		}

		double dist = entity.m_20270_(target);
		boolean hasLine = creeper.m_21574_().m_148306_(target);
		int role = data.m_128451_("role");
		// The creeper counts as watched when the dot product of the player's m_20154_ vector and
		// the unit vector from the player to the creeper is above 0.6, which is within about 53
		// degrees of that vector; targets that are not players never count as looking.
		boolean playerLooking = target instanceof Player && target.m_20154_().m_82526_((entity.m_20182_().m_82546_(target.m_20182_())).m_82541_()) > 0.6;
		boolean playerClose = dist < 10;

		// Sneak up invisibly while the player is not looking
		if (!playerLooking && playerClose && !data.m_128471_("primed") && role != 2) {
			creeper.m_32283_(-1);
			creeper.m_21573_().m_5624_(target, 0.7);
			// stealth_mode makes the 40-tick effect apply once per sneaking stretch; any tick
			// spent outside this branch resets it to 0, so the effect is applied again when
			// sneaking resumes.
			if (data.m_128451_("stealth_mode") == 0) {
				data.m_128405_("stealth_mode", 1);
				creeper.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 40, 0, false, false));
			}
		} else {
			data.m_128405_("stealth_mode", 0);
		}

		// Blast the first breakable block between the creeper and a hidden target
		if (role == 0 && dist > 3 && dist < 10 && !data.m_128471_("primed") && !hasLine && data.m_128451_("wall_break_cooldown") <= 0) {
			double dx = target.m_20185_() - entity.m_20185_();
			double dz = target.m_20189_() - entity.m_20189_();
			double len = Math.sqrt(dx * dx + dz * dz);
			if (len > 0) {
				// Points are sampled one block apart along the flat line at the creeper's own
				// block height, starting 1.5 blocks out; with len 6.2 they are t = 1.5, 2.5, 3.5,
				// 4.5 and 5.5. A block qualifies only if its m_60800_ value lies from 0 up to
				// below 55. Each blast costs the creeper 5 damage and starts a 60-tick wait.
				for (double t = 1.5; t < len; t += 1.0) {
					BlockPos bp = new BlockPos(Mth.m_14107_(entity.m_20185_() + dx / len * t), Mth.m_14107_(entity.m_20186_()), Mth.m_14107_(entity.m_20189_() + dz / len * t));
					if (!level.m_8055_(bp).m_60795_() && level.m_8055_(bp).m_60800_(level, bp) >= 0 && level.m_8055_(bp).m_60800_(level, bp) < 55) {
						level.m_254951_(creeper, creeper.m_269291_().m_269036_(creeper, creeper), null, new Vec3(bp.m_123341_() + 0.5, bp.m_123342_() + 0.5, bp.m_123343_() + 0.5), 2.5f, true, Level.ExplosionInteraction.TNT);
						creeper.m_32283_(-1);
						data.m_128405_("wall_break_cooldown", 60);
						creeper.m_6469_(creeper.m_269291_().m_269264_(), 5);
						break;
					}
				}
			}
		}

		// Drop a primed TNT mine nearby
		if (role == 1 && dist > 4 && dist < 15 && data.m_128451_("mine_cooldown") <= 0 && !data.m_128471_("primed")) {
			// The spot lies within 3 blocks on each axis. If its cell fails the m_60795_ check or
			// the block below fails m_280296_, mine_cooldown stays at zero, so a new random spot
			// is tried on the next tick.
			double mx = entity.m_20185_() + (Math.random() - 0.5) * 6;
			double mz = entity.m_20189_() + (Math.random() - 0.5) * 6;
			BlockPos minePos = new BlockPos(Mth.m_14107_(mx), Mth.m_14107_(entity.m_20186_()), Mth.m_14107_(mz));
			if (level.m_8055_(minePos).m_60795_() && level.m_8055_(minePos.m_7495_()).m_280296_()) {
				PrimedTnt tnt = new PrimedTnt(level, mx, minePos.m_123342_(), mz, creeper);
				tnt.m_32085_(60);
				level.m_7967_(tnt);
				level.m_6263_(null, mx, minePos.m_123342_(), mz, SoundEvents.f_12512_, SoundSource.HOSTILE, 0.8f, 1.0f);
				data.m_128405_("mine_cooldown", 80);
			}
		}

		// fuse_timer is set only while it is zero, so repeated ticks in range do not restart the
		// 30-tick fuse.
		if (role == 2 && dist < 4 && hasLine) {
			data.m_128379_("primed", true);
			creeper.m_32283_(1);
			if (data.m_128451_("fuse_timer") == 0) data.m_128405_("fuse_timer", 30);
		}

		// Any role primes within 2.5 blocks with line of sight, or when below 15% of m_21233_;
		// because this applies only when not yet primed, a 30-tick fuse set above is kept.
		if ((dist < 2.5 && hasLine) || (creeper.m_21223_() < creeper.m_21233_() * 0.15)) {
			if (!data.m_128471_("primed")) {
				data.m_128379_("primed", true);
				creeper.m_32283_(1);
				data.m_128405_("fuse_timer", 25);
			}
		}

		// Between 15% and 25% health a creeper that is not in a group runs 10 blocks straight
		// away, and retreat_timer is held at 60 on each such tick; at 10% it has already primed
		// above, so this check fails.
		if (creeper.m_21223_() < creeper.m_21233_() * 0.25 && role != 2 && !data.m_128471_("primed")) {
			double dx = entity.m_20185_() - target.m_20185_();
			double dz = entity.m_20189_() - target.m_20189_();
			double len = Math.sqrt(dx * dx + dz * dz);
			if (len > 0) {
				creeper.m_21573_().m_26519_(entity.m_20185_() + dx / len * 10, entity.m_20186_(), entity.m_20189_() + dz / len * 10, 1.2);
			}
			data.m_128405_("retreat_timer", 60);
		}

		// The sound plays when the fuse before its decrement is a multiple of 10. The blast comes
		// one tick after the fuse reaches zero, so a fuse of 25 counts down for 25 ticks and
		// explodes on the 26th.
		if (data.m_128471_("primed")) {
			int fuse = data.m_128451_("fuse_timer");
			if (fuse > 0) {
				data.m_128405_("fuse_timer", fuse - 1);
				creeper.m_32283_(1);
				creeper.m_21573_().m_26573_();
				if (fuse % 10 == 0) level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11837_, SoundSource.HOSTILE, 1.2f, 1.0f);
			}
			if (fuse <= 0) {
				// Besides the explosion, every other living entity in a cube reaching power blocks
				// out takes 20 + power × 4 extra damage: 38 from a group creeper, 34 from the
				// others.
				float power = role == 2 ? 4.5f : 3.5f;
				level.m_254951_(creeper, creeper.m_269291_().m_269036_(creeper, creeper), null, creeper.m_20182_(), power, false, Level.ExplosionInteraction.MOB);
				List<LivingEntity> victims = level.m_45976_(LivingEntity.class, new AABB(entity.m_20185_() - power, entity.m_20186_() - power, entity.m_20189_() - power, entity.m_20185_() + power, entity.m_20186_() + power, entity.m_20189_() + power));
				for (LivingEntity v : victims) {
					if (v != creeper) v.m_6469_(creeper.m_269291_().m_269036_(creeper, creeper), 20.0f + power * 4.0f);
				}
				// Primed stays set after the blast, and a dead creeper still ticks while it dies, so
				// it is removed right after this self-damage: the blast happens once.
				creeper.m_6469_(creeper.m_269291_().m_269264_(), 100);
				creeper.m_146870_();
			}
		}

		// The creeper moves only while it is neither primed nor retreating.
		if (!data.m_128471_("primed")) {
			if (data.m_128451_("retreat_timer") <= 0) {
				// A group creeper keeps chasing until it primes within 4 blocks
				if (dist > 8 || role == 2) {
					creeper.m_21573_().m_5624_(target, 1.1);
				} else if (dist > 3 && role != 2) {
					// Circle around the target
					long tick = level.m_46467_();
					// The angle advances 0.03 radians per game tick, and the m_19879_ × 2 offset
					// spreads creepers to different points; at dist 5 the aim point lies 7 blocks
					// from the target, at the creeper's own height.
					double ang = tick * 0.03 + entity.m_19879_() * 2.0;
					creeper.m_21573_().m_26519_(target.m_20185_() + Math.cos(ang) * (dist + 2), entity.m_20186_(), target.m_20189_() + Math.sin(ang) * (dist + 2), 0.8);
				} else if (dist <= 3 && role != 2) {
					// Within 3 blocks, a creeper that is not in a group backs off to a point 5
					// blocks further away from the target.
					double dx = entity.m_20185_() - target.m_20185_();
					double dz = entity.m_20189_() - target.m_20189_();
					double len = Math.sqrt(dx * dx + dz * dz);
					if (len > 0) creeper.m_21573_().m_26519_(entity.m_20185_() + dx / len * 5, entity.m_20186_(), entity.m_20189_() + dz / len * 5, 1.0);
				}
			}
		}

		// Alert idle mobs nearby to the target
		if (target != null && data.m_128451_("call_cooldown") <= 0 && hasLine) {
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11836_, SoundSource.HOSTILE, 1.5f, 0.4f);
			// Alerted mobs get the same mem_* and sensory_memory keys this procedure reads, so
			// other creepers act on the shared position. Mobs that already have a target, and
			// mobs that are not hostile (pets, golems, villagers), are left alone.
			List<Mob> nearby = level.m_45976_(Mob.class, new AABB(entity.m_20185_() - 20, entity.m_20186_() - 10, entity.m_20189_() - 20, entity.m_20185_() + 20, entity.m_20186_() + 10, entity.m_20189_() + 20));
			for (Mob m : nearby) {
				if (m != creeper && m.m_5448_() == null && m instanceof Enemy) {
					m.m_6710_(target);
					CompoundTag md = m.getPersistentData();
					md.m_128347_("mem_x", target.m_20185_());
					md.m_128347_("mem_y", target.m_20186_());
					md.m_128347_("mem_z", target.m_20189_());
					md.m_128405_("sensory_memory", 150);
					md.m_128379_("has_memory", true);
				}
			}
			// The 150-tick cooldown limits the call to once per 150 ticks while the target stays
			// in sight.
			data.m_128405_("call_cooldown", 150);
		}

		// This is the same stuck check as in patrol but with a shorter limit, so m_24901_ is
		// called after 16 stuck ticks in a row.
		double cx = entity.m_20185_(), cz = entity.m_20189_();
		double lx = data.m_128459_("last_x"), lz = data.m_128459_("last_z");
		if (Math.sqrt((cx - lx) * (cx - lx) + (cz - lz) * (cz - lz)) < 0.05) {
			int st = data.m_128451_("stuck_timer") + 1;
			data.m_128405_("stuck_timer", st);
			if (st > 15) { creeper.m_21569_().m_24901_(); data.m_128405_("stuck_timer", 0); }
		} else data.m_128405_("stuck_timer", 0);
		data.m_128347_("last_x", cx);
		data.m_128347_("last_z", cz);
	}
}
