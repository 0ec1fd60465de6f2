/*
 * Runs a spider's behaviour on every living tick, keeping all counters, coordinates and flags in
 * the entity's persistent tag so they carry between ticks and through saving. Each pass clears the
 * spider's goal selectors, counts cooldowns down, drops a dead target and, every 50 ticks, picks a
 * role from how many nearby spiders chase the same target. Nearby player activity becomes a
 * decaying sound interest, which then feeds target selection. Without a target the spider walks
 * toward the sound, the remembered spot or a random point, and hops when stalled. With a target it
 * runs role attacks, a leap, melee, a recruitment call, retreat, positioning and a stall check in
 * that order, and later steps read timers that earlier steps set.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * ============================================================================
 * SPIDER ACROBAT
 * ============================================================================
 *
 *   - Replaces the spider's goals with a tick-driven AI that runs server-side.
 *   - Sensing: player noises (damage, sprinting, jumping, swinging, item use)
 *     raise a sound interest that leads to targets and a position memory.
 *   - Team roles by the number of spiders on the same target:
 *     stalker (web traps, circling), skirmisher (venom), heavy (wall ambush,
 *     cocoon).
 *   - Leaps at weakened targets, calls nearby mobs, flees when hurt, and
 *     jumps when stuck.
 * ============================================================================
 */
@Mod.EventBusSubscriber
public class SpideracrobatProcedure {
	/**
	 * Called for every living entity's tick. The shared execute filters the entities, so
	 * non-spiders cost only a type check.
	 */
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	/**
	 * Entry point for callers that have no event; it passes a null event to the shared overload.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	/**
	 * Runs one full behaviour tick for a spider on the server side and returns early for anything
	 * else.
	 */
	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (!(entity instanceof Spider))
			return;
		Spider mob = (Spider) entity;
		// Returns when the level is the client-side copy, so state and world changes happen only
		// on the server.
		if (entity.m_9236_().m_5776_())
			return;
		// Reading a key that was never written gives a default (0, 0.0 or false). For example,
		// melee_cooldown is not set in the init block and reads as 0 until the first melee hit.
		CompoundTag d = entity.getPersistentData();
		Level level = entity.m_9236_();
		// ══════════════════════════════════════════════════════════════════════
		// INICIALIZAÇÃO
		// ══════════════════════════════════════════════════════════════════════
		if (!d.m_128441_("spider_init")) {
			// The flag is stored in the same saved tag, so this block runs once per spider, not
			// once per load.
			d.m_128379_("spider_init", true);
			d.m_128359_("state", "patrol");
			d.m_128405_("stuck_timer", 0);
			d.m_128347_("last_x", entity.m_20185_());
			d.m_128347_("last_y", entity.m_20186_());
			d.m_128347_("last_z", entity.m_20189_());
			d.m_128405_("sensory_memory", 0);
			d.m_128405_("sound_interest", 0);
			d.m_128347_("sound_x", 0.0);
			d.m_128347_("sound_y", 0.0);
			d.m_128347_("sound_z", 0.0);
			d.m_128379_("has_memory", false);
			d.m_128347_("mem_x", 0.0);
			d.m_128347_("mem_y", 0.0);
			d.m_128347_("mem_z", 0.0);
			d.m_128405_("web_cooldown", 0);
			d.m_128405_("ambush_cooldown", 0);
			d.m_128405_("leap_cooldown", 0);
			d.m_128405_("venom_cooldown", 0);
			d.m_128405_("cocoon_cooldown", 0);
			d.m_128405_("call_cooldown", 0);
			d.m_128405_("role", 0); // 0=stalker, 1=skirmisher, 2=heavy
			d.m_128405_("team_check_timer", 0);
			d.m_128405_("web_trap_timer", 0);
			d.m_128347_("web_trap_x", 0.0);
			d.m_128347_("web_trap_y", 0.0);
			d.m_128347_("web_trap_z", 0.0);
			d.m_128379_("on_wall", false);
			d.m_128405_("wall_timer", 0);
			d.m_128405_("retreat_timer", 0);
		}
		// Remove todos os goals. The host rebuilds them when a saved spider is loaded again, while
		// the saved spider_init skips the block above, so they are removed on every tick
		mob.f_21345_.m_262460_(g -> true);
		// With both selectors emptied, no built-in goal moves the spider or picks its target; the
		// steps below do that.
		mob.f_21346_.m_262460_(g -> true);
		// ══════════════════════════════════════════════════════════════════════
		// CONTADORES (LIMITADOS)
		// ══════════════════════════════════════════════════════════════════════
		if (d.m_128451_("web_cooldown") > 0)
			d.m_128405_("web_cooldown", d.m_128451_("web_cooldown") - 1);
		// Each counter drops by one per tick and stops at zero, so a value of 50 lasts about 50
		// ticks and the checks below never see it go negative. web_trap_timer is counted down
		// separately, further on.
		if (d.m_128451_("ambush_cooldown") > 0)
			d.m_128405_("ambush_cooldown", d.m_128451_("ambush_cooldown") - 1);
		if (d.m_128451_("leap_cooldown") > 0)
			d.m_128405_("leap_cooldown", d.m_128451_("leap_cooldown") - 1);
		if (d.m_128451_("venom_cooldown") > 0)
			d.m_128405_("venom_cooldown", d.m_128451_("venom_cooldown") - 1);
		if (d.m_128451_("cocoon_cooldown") > 0)
			d.m_128405_("cocoon_cooldown", d.m_128451_("cocoon_cooldown") - 1);
		if (d.m_128451_("call_cooldown") > 0)
			d.m_128405_("call_cooldown", d.m_128451_("call_cooldown") - 1);
		if (d.m_128451_("team_check_timer") > 0)
			d.m_128405_("team_check_timer", d.m_128451_("team_check_timer") - 1);
		if (d.m_128451_("wall_timer") > 0)
			d.m_128405_("wall_timer", d.m_128451_("wall_timer") - 1);
		if (d.m_128451_("retreat_timer") > 0)
			d.m_128405_("retreat_timer", d.m_128451_("retreat_timer") - 1);
		if (d.m_128451_("melee_cooldown") > 0)
			d.m_128405_("melee_cooldown", d.m_128451_("melee_cooldown") - 1);
		if (d.m_128451_("sound_interest") > 0)
			d.m_128405_("sound_interest", d.m_128451_("sound_interest") - 1);
		// sound_interest also decays here. An interest of 85 falls to the 35 needed for direct
		// targeting after 50 ticks, and to the 25 needed for other uses after 60 ticks, unless a
		// new noise raises it.
		if (d.m_128451_("sensory_memory") > 0)
			d.m_128405_("sensory_memory", d.m_128451_("sensory_memory") - 1);
		LivingEntity target = mob.m_5448_();
		// Limpa alvo morto
		if (target != null && !target.m_6084_()) {
			// Memory is cleared with the target so that patrol mode does not walk back to where
			// the dead target stood.
			mob.m_6710_(null);
			target = null;
			d.m_128359_("state", "patrol");
			d.m_128379_("on_wall", false);
			d.m_128379_("has_memory", false);
			d.m_128405_("sensory_memory", 0);
		}
		// ══════════════════════════════════════════════════════════════════════
		// DETECÇÃO DE CUMPLICIDADE (A CADA 50 TICKS)
		// ══════════════════════════════════════════════════════════════════════
		if (target != null && d.m_128451_("team_check_timer") <= 0) {
			// Counts other spiders in a 30×16×30 box that share this target, without counting
			// itself. Zero others gives stalker, one gives skirmisher and two or more gives heavy.
			// For example, three spiders on one player each see two others, so all three become
			// heavy. The timer reset below makes this recount happen every 50 ticks.
			int nearbySpiders = 0;
			List<Spider> all = level.m_45976_(Spider.class,
					new net.minecraft.world.phys.AABB(entity.m_20185_() - 15, entity.m_20186_() - 8, entity.m_20189_() - 15,
							entity.m_20185_() + 15, entity.m_20186_() + 8, entity.m_20189_() + 15));
			for (Spider s : all) {
				if (s != mob && s.m_5448_() == target) nearbySpiders++;
			}
			if (nearbySpiders == 0)      d.m_128405_("role", 0);
			else if (nearbySpiders == 1) d.m_128405_("role", 1);
			else                         d.m_128405_("role", 2);
			d.m_128405_("team_check_timer", 50);
		}
		// The role persists between checks, so it can be up to 50 ticks old and is kept while
		// there is no target.
		int role = d.m_128451_("role");
		// ══════════════════════════════════════════════════════════════════════
		// SENSORIAMENTO UNIVERSAL (OUVE E ATUALIZA INTERESSE SONORO)
		// ══════════════════════════════════════════════════════════════════════
		List<Player> hear = level.m_45976_(Player.class,
				new net.minecraft.world.phys.AABB(entity.m_20185_() - 30, entity.m_20186_() - 15, entity.m_20189_() - 30,
						entity.m_20185_() + 30, entity.m_20186_() + 15, entity.m_20189_() + 30));
		for (Player pl : hear) {
			// Each player in a 60×30×60 box is checked. The else-if chain ranks damage, then
			// sprint, then jump, then swing, each with its own distance limit. Item use is checked
			// separately and can raise the result, so a jumping player who is also using an item
			// scores max(50, 55) = 55.
			double d2 = entity.m_20270_(pl);
			int interest = 0;
			// Tomou dano
			if (pl.f_20916_ > 0 && d2 < 30) {
				interest = 85;
			}
			// Sprint
			else if (pl.m_20142_() && d2 < 22) {
				interest = 70;
			}
			// Pulo
			else if (!pl.m_20096_() && pl.m_20184_().f_82480_ > 0.2 && d2 < 18) {
				interest = 50;
			}
			// Balançando o braço
			else if (pl.f_20911_ && d2 < 18) {
				interest = 45;
			}
			// Usando item
			if (pl.m_6117_() && d2 < 15) {
				interest = Math.max(interest, 55);
			}
			// A noise only replaces the stored position when it beats the current decayed
			// interest. A weaker or equal noise leaves sound_x/y/z on the earlier, louder source.
			if (interest > d.m_128451_("sound_interest")) {
				d.m_128347_("sound_x", pl.m_20185_());
				d.m_128347_("sound_y", pl.m_20186_());
				d.m_128347_("sound_z", pl.m_20189_());
				d.m_128405_("sound_interest", interest);
			}
		}
		// ══════════════════════════════════════════════════════════════════════
		// BUSCA DE ALVO FUNCIONAL PERMANENTE (CASCATA)
		// ══════════════════════════════════════════════════════════════════════
		// 1. Som de interesse forte
		if (target == null && d.m_128451_("sound_interest") > 35) {
			// Picks the nearest player in a 44×24×44 box, who may not be the one that made the
			// noise. cd starts at 999, so any player in the box can qualify.
			List<Player> se = level.m_45976_(Player.class,
					new net.minecraft.world.phys.AABB(entity.m_20185_() - 22, entity.m_20186_() - 12, entity.m_20189_() - 22,
							entity.m_20185_() + 22, entity.m_20186_() + 12, entity.m_20189_() + 22));
			Player cl = null; double cd = 999;
			for (Player p : se) {
				double dd = entity.m_20270_(p);
				if (dd < cd) { cd = dd; cl = p; }
			}
			if (cl != null && cl.m_6084_()) {
				d.m_128379_("has_memory", true);
				d.m_128347_("mem_x", cl.m_20185_());
				d.m_128347_("mem_y", cl.m_20186_());
				d.m_128347_("mem_z", cl.m_20189_());
				d.m_128405_("sensory_memory", 200);
				mob.m_6710_(cl);
				target = cl;
			}
		}
		// 2. Jogador que um mob próximo já persegue
		if (target == null && d.m_128451_("sound_interest") > 25) {
			// Joins the chase of the first mob in this box that targets a living player; list
			// order decides when there are several. The lower threshold means an interest of 26 to
			// 35 allows only this kind of targeting, not direct targeting.
			List<Mob> allies = level.m_45976_(Mob.class,
					new net.minecraft.world.phys.AABB(entity.m_20185_() - 20, entity.m_20186_() - 10, entity.m_20189_() - 20,
							entity.m_20185_() + 20, entity.m_20186_() + 10, entity.m_20189_() + 20));
			for (Mob m : allies) {
				if (m.m_5448_() instanceof Player pt && pt.m_6084_()) {
					target = pt;
					mob.m_6710_(pt);
					d.m_128347_("mem_x", pt.m_20185_());
					d.m_128347_("mem_y", pt.m_20186_());
					d.m_128347_("mem_z", pt.m_20189_());
					d.m_128379_("has_memory", true);
					d.m_128405_("sensory_memory", 160);
					break;
				}
			}
		}
		// Memória sensorial pura
		if (target != null && mob.m_21574_().m_148306_(target)) {
			// While the target is in sight, the position is refreshed and sensory_memory is held
			// at 120. The memory therefore starts counting down only after sight is lost.
			d.m_128347_("mem_x", target.m_20185_());
			d.m_128347_("mem_y", target.m_20186_());
			d.m_128347_("mem_z", target.m_20189_());
			d.m_128379_("has_memory", true);
			d.m_128405_("sensory_memory", 120);
		}
		// Remove teia após timer
		if (d.m_128451_("web_trap_timer") > 0) {
			// This countdown runs with or without a target. At zero, the stored block is removed
			// only if it is still a web, so anything placed there since then is left alone.
			int timer = d.m_128451_("web_trap_timer") - 1;
			d.m_128405_("web_trap_timer", timer);
			if (timer <= 0) {
				BlockPos wp = new BlockPos(
						(int)d.m_128459_("web_trap_x"), (int)d.m_128459_("web_trap_y"), (int)d.m_128459_("web_trap_z"));
				if (level.m_8055_(wp).m_60734_() instanceof net.minecraft.world.level.block.WebBlock) {
					level.m_7471_(wp, false);
				}
			}
		}
		// ══════════════════════════════════════════════════════════════════════
		// SEM ALVO: MODO SOM / PATRULHA ZOMBIC
		// ══════════════════════════════════════════════════════════════════════
		if (target == null) {
			// Priority is sound first, then memory, then wandering. The sound and memory
			// destinations are reissued every tick. A random point 10 blocks away is picked only
			// once the current path is done, so wandering keeps one destination until it is
			// reached.
			d.m_128359_("state", "patrol");
			d.m_128379_("on_wall", false);

			if (d.m_128451_("sound_interest") > 25) {
				mob.m_21573_().m_26519_(d.m_128459_("sound_x"), d.m_128459_("sound_y"), d.m_128459_("sound_z"), 1.2);
			} else if (d.m_128471_("has_memory") && d.m_128451_("sensory_memory") > 0) {
				mob.m_21573_().m_26519_(d.m_128459_("mem_x"), d.m_128459_("mem_y"), d.m_128459_("mem_z"), 1.2);
			} else if (mob.m_21573_().m_26571_()) {
				double a = Math.random() * Math.PI * 2;
				mob.m_21573_().m_26519_(
						entity.m_20185_() + Math.cos(a) * 10,
						entity.m_20186_(),
						entity.m_20189_() + Math.sin(a) * 10,
						0.9
				);
			}
			// Unstuck inteligente
			double cx = entity.m_20185_(), cz = entity.m_20189_();
			double lx = d.m_128459_("last_x"), lz = d.m_128459_("last_z");
			// Only horizontal movement since the last tick is measured. Under 0.05 blocks counts
			// as stalled, and the 16th stalled tick in a row triggers a jump and resets the count.
			double dist = Math.sqrt((cx - lx) * (cx - lx) + (cz - lz) * (cz - lz));
			if (dist < 0.05) {
				int st = d.m_128451_("stuck_timer") + 1;
				d.m_128405_("stuck_timer", st);
				if (st > 15) {
					mob.m_21569_().m_24901_();
					d.m_128405_("stuck_timer", 0);
				}
			} else {
				d.m_128405_("stuck_timer", 0);
			}
			d.m_128347_("last_x", cx);
			d.m_128347_("last_z", cz);
			// This return skips everything below; the web_trap_timer countdown above still runs.
			return;
		}
		// ══════════════════════════════════════════════════════════════════════
		// COM ALVO: CALCULA POSIÇÃO E ESTADO
		// ══════════════════════════════════════════════════════════════════════
		double dist = entity.m_20270_(target);
		// Sight is checked once here and reused by every attack and positioning step below.
		boolean hasLine = mob.m_21574_().m_148306_(target);
		// ══════════════════════════════════════════════════════════════════════
		// SUBIDA EM PAREDE (HEAVY - ROLE 2)
		// ══════════════════════════════════════════════════════════════════════
		if (role == 2 && dist > 5 && dist < 20 && !d.m_128471_("on_wall") && d.m_128451_("wall_timer") <= 0) {
			// Scans a 7×7 area one block above the spider's feet, with dx as the outer loop and dz
			// as the inner loop. At the first position whose block passes the check, the spider is
			// teleported 3 blocks up at that offset.
			for (int dx = -3; dx <= 3; dx++) {
				for (int dz = -3; dz <= 3; dz++) {
					BlockPos wallPos = new BlockPos(
							Mth.m_14107_(entity.m_20185_()) + dx, Mth.m_14107_(entity.m_20186_()) + 1, Mth.m_14107_(entity.m_20189_()) + dz);
					if (level.m_8055_(wallPos).m_280296_()) {
						// Teleporta para acima da parede
						mob.m_6021_(entity.m_20185_() + dx, entity.m_20186_() + 3, entity.m_20189_() + dz);
						d.m_128379_("on_wall", true);
						d.m_128405_("wall_timer", 80);
						level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
								SoundEvents.f_12432_, SoundSource.HOSTILE, 0.8f, 2.0f);
						break;
					}
				}
				// The inner break only leaves the dz loop; this check ends the dx loop as well.
				if (d.m_128471_("on_wall")) break;
			}
		}
		// Emboscada saltando da parede
		if (d.m_128471_("on_wall") && dist < 8 && hasLine) {
			// Launches along the horizontal unit vector toward the target at 0.8 speed, with 0.6
			// upward. For a target 3 east and 4 south, len is 5 and the velocity is (0.48, 0.6,
			// 0.64). When len is 0 the launch is skipped, but the spider still leaves the wall.
			double dx = target.m_20185_() - entity.m_20185_();
			double dz = target.m_20189_() - entity.m_20189_();
			double len = Math.sqrt(dx*dx + dz*dz);
			if (len > 0) {
				mob.m_20334_(dx/len*0.8, 0.6, dz/len*0.8);
				mob.m_21569_().m_24901_();
			}
			d.m_128379_("on_wall", false);
			d.m_128405_("ambush_cooldown", 40);
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
					SoundEvents.f_12434_, SoundSource.HOSTILE, 1.0f, 1.5f);
		}
		// A spider whose target never comes close drops from the wall when its wall time is over,
		// and chases for as long before it climbs again
		if (d.m_128471_("on_wall") && d.m_128451_("wall_timer") <= 0) {
			d.m_128379_("on_wall", false);
			d.m_128405_("wall_timer", 80);
		}
		// ══════════════════════════════════════════════════════════════════════
		// TRAP DE TEIA (STALKER - ROLE 0)
		// ══════════════════════════════════════════════════════════════════════
		// A new trap waits until the last one is removed, as only one trap position is kept
		if (role == 0 && d.m_128451_("web_cooldown") <= 0 && d.m_128451_("web_trap_timer") <= 0 && dist > 4 && dist < 18 && hasLine) {
			// Aims at the block just below the block the target stands in. A web goes there only
			// if that spot is air or already a web. The 60-tick removal timer outlasts the 50-tick
			// cooldown, so traps are spaced at least 60 ticks apart.
			BlockPos webPos = new BlockPos(
					Mth.m_14107_(target.m_20185_()), Mth.m_14107_(target.m_20186_()) - 1, Mth.m_14107_(target.m_20189_()));
			if (level.m_8055_(webPos).m_60795_() || level.m_8055_(webPos).m_60734_() instanceof net.minecraft.world.level.block.WebBlock) {
				level.m_7731_(webPos, Blocks.f_50033_.m_49966_(), 3);
				d.m_128347_("web_trap_x", webPos.m_123341_());
				d.m_128347_("web_trap_y", webPos.m_123342_());
				d.m_128347_("web_trap_z", webPos.m_123343_());
				d.m_128405_("web_trap_timer", 60);
				d.m_128405_("web_cooldown", 50);
				level.m_6263_(null, webPos.m_123341_(), webPos.m_123342_(), webPos.m_123343_(),
						SoundEvents.f_12432_, SoundSource.HOSTILE, 0.6f, 1.8f);
			}
		}
		// ══════════════════════════════════════════════════════════════════════
		// ATAQUES ESPECIAIS POR ROLE
		// ══════════════════════════════════════════════════════════════════════
		// VENOM STRIKE (SKIRMISHER - ROLE 1)
		if (role == 1 && dist < 3 && hasLine && d.m_128451_("venom_cooldown") <= 0) {
			// Swings and hits, then adds two effects: 100 ticks at amplifier 1 and 40 ticks at
			// amplifier 0. In the same tick, the melee step below can also hit if its own cooldown
			// is clear.
			mob.m_6674_(InteractionHand.MAIN_HAND);
			mob.m_7327_(target);
			target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
			target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0));
			d.m_128405_("venom_cooldown", 60);
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
					SoundEvents.f_12434_, SoundSource.HOSTILE, 0.7f, 1.2f);
		}
		// COCOON (HEAVY - ROLE 2)
		if (role == 2 && dist < 3.5 && hasLine && d.m_128451_("cocoon_cooldown") <= 0) {
			// After applying its effects, the spider pushes itself away from the target at 0.5
			// horizontal and 0.3 up. For a target 4 blocks west, that gives a velocity of (0.5,
			// 0.3, 0).
			target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3));
			target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));
			d.m_128405_("cocoon_cooldown", 120);
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
					SoundEvents.f_12435_, SoundSource.HOSTILE, 1.0f, 0.5f);
			double dx = entity.m_20185_() - target.m_20185_();
			double dz = entity.m_20189_() - target.m_20189_();
			double len = Math.sqrt(dx*dx + dz*dz);
			if (len > 0) mob.m_20334_(dx/len*0.5, 0.3, dz/len*0.5);
		}
		// LEAP FURIOSO (ALVO COM VIDA BAIXA)
		if (target.m_21223_() < target.m_21233_() * 0.2 && dist > 2 && dist < 8 && hasLine
				&& d.m_128451_("leap_cooldown") <= 0) {
			// The leap fires when the target is under 20% of its maximum health; for a 20-health
			// target, that means below 4. It uses a stronger horizontal push than the wall ambush,
			// 1.2 against 0.8.
			double dx = target.m_20185_() - entity.m_20185_();
			double dz = target.m_20189_() - entity.m_20189_();
			double len = Math.sqrt(dx*dx + dz*dz);
			if (len > 0) {
				mob.m_20334_(dx/len*1.2, 0.5, dz/len*1.2);
				mob.m_21569_().m_24901_();
			}
			d.m_128405_("leap_cooldown", 50);
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
					SoundEvents.f_12434_, SoundSource.HOSTILE, 1.2f, 1.0f);
		}
		// ATAQUE CORPO A CORPO (sempre)
		if (dist < 2.5 && hasLine && d.m_128451_("melee_cooldown") <= 0) {
			// A hit is allowed at most once per 20 ticks within 2.5 blocks. Each hit has a 15%
			// chance of adding a 60-tick effect.
			mob.m_6674_(InteractionHand.MAIN_HAND);
			mob.m_7327_(target);
			d.m_128405_("melee_cooldown", 20);
			if (Math.random() < 0.15)
				target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0));
		}
		// ══════════════════════════════════════════════════════════════════════
		// CALL FOR REINFORCEMENTS
		// ══════════════════════════════════════════════════════════════════════
		if (target != null && d.m_128451_("call_cooldown") <= 0 && hasLine) {
			// The target is always set at this point. While it stays in sight, the call repeats
			// every 140 ticks.
			level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
					SoundEvents.f_12432_, SoundSource.HOSTILE, 2.0f, 0.3f);
			List<Mob> nearby = level.m_45976_(Mob.class,
					new net.minecraft.world.phys.AABB(entity.m_20185_() - 18, entity.m_20186_() - 9, entity.m_20189_() - 18,
							entity.m_20185_() + 18, entity.m_20186_() + 9, entity.m_20189_() + 18));
			// Any hostile mob without a target is recruited; pets, golems and villagers are left
			// alone. The memory keys are written into its persistent data, which only mobs running
			// this procedure read.
			for (Mob m : nearby) {
				if (m != mob && m.m_5448_() == null && m instanceof Enemy) {
					m.m_6710_(target);
					CompoundTag md = m.getPersistentData();
					md.m_128347_("mem_x", target.m_20185_());
					md.m_128347_("mem_y", target.m_20186_());
					md.m_128347_("mem_z", target.m_20189_());
					md.m_128405_("sensory_memory", 140);
					md.m_128379_("has_memory", true);
				}
			}
			d.m_128405_("call_cooldown", 140);
		}
		// ══════════════════════════════════════════════════════════════════════
		// FUGA ESTRATÉGICA (HEALTH BAIXA)
		// ══════════════════════════════════════════════════════════════════════
		if (mob.m_21223_() < mob.m_21233_() * 0.25) {
			// Foge e tenta criar teia na posição
			double dx = entity.m_20185_() - target.m_20185_();
			// Paths 10 blocks straight away from the target at speed 1.5. Because retreat_timer is
			// reset to 60 on every tick while health is under 25%, offensive movement below stays
			// off until 60 ticks after health recovers.
			double dz = entity.m_20189_() - target.m_20189_();
			double len = Math.sqrt(dx*dx + dz*dz);
			if (len > 0) {
				mob.m_21573_().m_26519_(entity.m_20185_() + dx/len*10, entity.m_20186_(), entity.m_20189_() + dz/len*10, 1.5);
			}
			d.m_128405_("retreat_timer", 60);
			// Cria teia na posição de fuga
			if (Math.random() < 0.4) {
				BlockPos fleeWeb = new BlockPos(Mth.m_14107_(entity.m_20185_()), Mth.m_14107_(entity.m_20186_()), Mth.m_14107_(entity.m_20189_()));
				if (level.m_8055_(fleeWeb).m_60795_()) {
					level.m_7731_(fleeWeb, Blocks.f_50033_.m_49966_(), 3);
				}
			}
		}
		// ══════════════════════════════════════════════════════════════════════
		// NAVEGAÇÃO OFENSIVA ABSOLUTA (SEM WANDER)
		// ══════════════════════════════════════════════════════════════════════
		if (d.m_128451_("retreat_timer") <= 0 && !d.m_128471_("on_wall")) {
			// Beyond 8 blocks every role chases. Between 3 and 8 blocks, stalkers circle and
			// skirmishers press in, while heavies get no new order and keep their current path. At
			// 3 blocks or less every role backs off 4 blocks.
			if (dist > 8) {
				mob.m_21573_().m_5624_(target, 1.4);
			} else if (dist > 3 && role == 0) {
				// Stalker circula ao redor
				long tick = level.m_46467_();
				// The angle advances 0.04 radians per game tick, so a full circle of radius 6
				// takes about 157 ticks. The entity-id offset spreads stalkers on one target to
				// different points of the circle.
				double ang = (tick * 0.04) + mob.m_19879_() * 2.5;
				mob.m_21573_().m_26519_(
						target.m_20185_() + Math.cos(ang)*6,
						entity.m_20186_(),
						target.m_20189_() + Math.sin(ang)*6,
						1.0
				);
			} else if (dist > 3 && role == 1) {
				// Skirmisher avança, às vezes recuando um pouco
				if (Math.random() < 0.02) {
					// There is a 2% chance per tick of stepping 3 blocks back instead of
					// following.
					double dx = entity.m_20185_() - target.m_20185_();
					double dz = entity.m_20189_() - target.m_20189_();
					double len = Math.sqrt(dx*dx + dz*dz);
					if (len > 0) {
						mob.m_21573_().m_26519_(
								entity.m_20185_() + (dx/len)*3,
								entity.m_20186_(),
								entity.m_20189_() + (dz/len)*3,
								1.2
						);
					}
				} else {
					mob.m_21573_().m_5624_(target, 1.1);
				}
			} else if (dist <= 3 && !d.m_128471_("on_wall")) {
				// Recua quando está perto demais
				double dx = entity.m_20185_() - target.m_20185_();
				double dz = entity.m_20189_() - target.m_20189_();
				double len = Math.sqrt(dx*dx + dz*dz);
				if (len > 0) {
					mob.m_21573_().m_26519_(
							entity.m_20185_() + (dx/len)*4,
							entity.m_20186_(),
							entity.m_20189_() + (dz/len)*4,
							1.3
					);
				}
			}
		}
		// ══════════════════════════════════════════════════════════════════════
		// UNSTUCK PERMANENTE
		// ══════════════════════════════════════════════════════════════════════
		double cx = entity.m_20185_(), cz = entity.m_20189_();
		// Works like the patrol stall check but acts sooner: the 13th stalled tick in a row jumps
		// and adds a random horizontal push of up to ±0.25 with 0.5 upward.
		double lx = d.m_128459_("last_x"), lz = d.m_128459_("last_z");
		double dist2 = Math.sqrt((cx - lx) * (cx - lx) + (cz - lz) * (cz - lz));
		if (dist2 < 0.05) {
			int st = d.m_128451_("stuck_timer") + 1;
			d.m_128405_("stuck_timer", st);
			if (st > 12) {
				mob.m_21569_().m_24901_();
				mob.m_20334_((Math.random() - 0.5) * 0.5, 0.5, (Math.random() - 0.5) * 0.5);
				d.m_128405_("stuck_timer", 0);
			}
		} else {
			d.m_128405_("stuck_timer", 0);
		}
		// Only x and z are stored, so last_y keeps the value written by the init block.
		d.m_128347_("last_x", cx);
		d.m_128347_("last_z", cz);
	}
}
