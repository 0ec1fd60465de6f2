/*
 * Gives server-side creepers one of five classes, picked at random and kept in persistent data.
 * The first call for each creeper picks c_class and applies that class's attributes. Every later
 * call counts sensory_cooldown down and senses the nearest player within 32 by sight or by noise.
 * It remembers a point under mem_x, mem_y and mem_z for mem_ticks calls and feeds that point to
 * the class's movement and m_32283_ rule. When nothing is alerted the creeper wanders, and when no
 * qualifying player exists it only calls m_32283_(-1).
 */
package net.mcreator.hordeintelligence.procedures;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CreeperClassAIProcedureProcedure {
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (!(entity instanceof Creeper mob))
			return;
		if (mob.m_9236_().m_5776_())
			return;
		Level level = mob.m_9236_();
		CompoundTag nbt = mob.getPersistentData();
		// --- 1. 初期化 ---
		if (!nbt.m_128441_("creeper_init")) {
			nbt.m_128379_("creeper_init", true);
			int cClass = mob.m_217043_().m_188503_(5) + 1;
			nbt.m_128405_("c_class", cClass);
			nbt.m_128405_("sensory_cooldown", 0);
			nbt.m_128405_("hiss_tick", 0);
			switch (cClass) {
				case 1 :
					mob.m_21051_(Attributes.f_22279_).m_22100_(0.28);
					break;
				case 2 :
					mob.m_21051_(Attributes.f_22279_).m_22100_(0.35);
					break;
				case 3 :
					nbt.m_128405_("ExplosionRadius", 8);
					// The creeper's own blast reads its radius from the creeper's saved data, so
					// the radius is written there too
					CompoundTag saved = new CompoundTag();
					mob.m_7380_(saved);
					saved.m_128405_("ExplosionRadius", 8);
					mob.m_7378_(saved);
					mob.m_21051_(Attributes.f_22276_).m_22100_(35.0);
					mob.m_21051_(Attributes.f_22279_).m_22100_(0.2);
					mob.m_21051_(Attributes.f_22278_).m_22100_(0.8);
					mob.m_21153_(mob.m_21233_());
					break;
				case 4 :
					mob.m_21051_(Attributes.f_22279_).m_22100_(0.26);
					break;
				case 5 :
					nbt.m_128379_("mined_status", false);
					break;
			}
		}
		int cClass = nbt.m_128451_("c_class");
		int sensoryCooldown = nbt.m_128451_("sensory_cooldown");
		// The noise test below uses the value read before this decrement. A cooldown of 40 set
		// this call therefore blocks noise checks for the next 40 calls.
		if (sensoryCooldown > 0)
			nbt.m_128405_("sensory_cooldown", sensoryCooldown - 1);
		// --- 2. ターゲット検知と音・姿の把握 ---
		Player targetPlayer = level.m_45930_(mob, 32.0);
		boolean alertTarget = false;
		double tX = 0, tY = 0, tZ = 0;
		if (targetPlayer != null && targetPlayer.m_6084_() && !targetPlayer.m_7500_()) {
			double distSqr = mob.m_20280_(targetPlayer);
			Vec3 toPlayer = targetPlayer.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
			Vec3 lookVec = mob.m_20252_(1.0f).m_82541_();
			boolean inFOV = lookVec.m_82526_(toPlayer) > 0.25; // 約150度視野
			boolean hasLOS = mob.m_142582_(targetPlayer);
			// 姿の把握（優先）
			if (hasLOS && inFOV) {
				alertTarget = true;
				tX = targetPlayer.m_20185_();
				tY = targetPlayer.m_20186_();
				tZ = targetPlayer.m_20189_();
				nbt.m_128347_("mem_x", tX);
				nbt.m_128347_("mem_y", tY);
				nbt.m_128347_("mem_z", tZ);
				nbt.m_128405_("mem_ticks", 160); // 8秒記憶
			} else if (sensoryCooldown <= 0) {
				boolean isSameFloor = Math.abs(mob.m_20186_() - targetPlayer.m_20186_()) < 4.0;
				// 感知距離: 12m(144), 24m(576)
				// ダッシュ音 or 足音
				boolean noise = targetPlayer.m_20142_() || (targetPlayer.f_20913_ > 0 && distSqr < 144) || targetPlayer.f_20916_ > 0;
				if (noise && isSameFloor && distSqr < 576) {
					alertTarget = true;
					// A noise fix is imprecise: each horizontal axis shifts by (r − 0.5) × 3.5, so
					// r = 0.9 moves it 1.4. It is also remembered for 100 calls rather than the
					// 160 that sight gives.
					tX = targetPlayer.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 3.5;
					tY = targetPlayer.m_20186_();
					tZ = targetPlayer.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 3.5;
					nbt.m_128347_("mem_x", tX);
					nbt.m_128347_("mem_y", tY);
					nbt.m_128347_("mem_z", tZ);
					nbt.m_128405_("mem_ticks", 100);
					nbt.m_128405_("sensory_cooldown", 40); // 2秒の索敵反応クールダウン
				}
			}
			// 記憶の保持
			int memTicks = nbt.m_128451_("mem_ticks");
			// Memory counts down only inside this player branch, so mem_ticks stays frozen while
			// no qualifying player exists.
			if (!alertTarget && memTicks > 0) {
				nbt.m_128405_("mem_ticks", memTicks - 1);
				tX = nbt.m_128459_("mem_x");
				tY = nbt.m_128459_("mem_y");
				tZ = nbt.m_128459_("mem_z");
				alertTarget = true;
			}
			if (alertTarget) {
				mob.m_21563_().m_24950_(tX, tY + 1, tZ, 30, 30);
				// dSqr is compared below against squared radii: 25 = 5², 9 = 3², 16 = 4², 4 = 2²,
				// 64 = 8², 400 = 20².
				double dSqr = mob.m_20182_().m_82531_(tX, tY, tZ);
				Path path = mob.m_21573_().m_26570_();
				switch (cClass) {
					case 1 : // [索敵特化] 壁は爆破。通常移動中は一切爆発しない。
						// Stuck means the current path reports m_77392_ or the mob's f_19862_ flag
						// is set. Only then, out of sight and within 5, does class 1 call
						// m_32283_(1).
						boolean isStuck = (path != null && path.m_77392_()) || mob.f_19862_;
						if (!hasLOS && dSqr <= 25 && isStuck) {
							mob.m_32283_(1);
						} else if (hasLOS && dSqr <= 9) {
							mob.m_32283_(1);
						} else {
							mob.m_21573_().m_26519_(tX, tY, tZ, 1.2);
							mob.m_32283_(-1);
						}
						break;
					case 2 : // [反応型] 標準追跡
						// Class 2 keeps moving even while it calls m_32283_(1). Classes 1, 3 and 4
						// move only in their m_32283_(-1) branches.
						mob.m_21573_().m_26519_(tX, tY, tZ, 1.35);
						if (mob.f_19862_ || dSqr <= 16) {
							mob.m_32283_(1);
						} else {
							mob.m_32283_(-1);
						}
						break;
					case 3 : // [鈍足 TNT]
						// Class 3 needs line of sight within 4 units, and its ExplosionRadius of 8
						// was written during setup.
						if (hasLOS && dSqr <= 16) {
							mob.m_32283_(1);
						} else {
							mob.m_21573_().m_26519_(tX, tY, tZ, 1.0);
							mob.m_32283_(-1);
						}
						break;
					case 4 : // [影]
						Vec3 pLook = targetPlayer.m_20252_(1.0f).m_82541_();
						Vec3 toCreeper = mob.m_20182_().m_82546_(targetPlayer.m_20182_()).m_82541_();
						// 0.707 is about cos 45°. The effect is removed only while the player
						// faces the creeper within roughly that angle with line of sight.
						// Otherwise a 40-tick, amplifier 0 instance with ambient and visible both
						// false is reapplied on every call.
						boolean playerLookingAtMe = pLook.m_82526_(toCreeper) > 0.707; // 45度以内
						if (playerLookingAtMe && hasLOS) {
							mob.m_21195_(MobEffects.f_19609_);
						} else {
							mob.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 40, 0, false, false));
						}
						// 威嚇音：60～139ticks（3〜7秒）に1回
						int hTick = nbt.m_128451_("hiss_tick");
						// hiss_tick changes only while a class 4 creeper is alerted, so the hiss
						// interval counts alerted calls, not all calls.
						if (hTick <= 0) {
							level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11837_, SoundSource.HOSTILE, 0.8f, 0.6f);
							nbt.m_128405_("hiss_tick", mob.m_217043_().m_188503_(80) + 60);
						} else {
							nbt.m_128405_("hiss_tick", hTick - 1);
						}
						if (dSqr <= 4 && hasLOS) {
							mob.m_32283_(1);
						} else {
							mob.m_21573_().m_26519_(tX, tY, tZ, 1.25);
							mob.m_32283_(-1);
						}
						break;
					case 5 : // [地中]
						// The creeper enters the stationary mined state once it is within 8 units,
						// out of sight and f_19862_ is false. It leaves that state only beyond 20
						// units.
						boolean isMined = nbt.m_128471_("mined_status");
						if (!isMined) {
							mob.m_21573_().m_26519_(tX, tY, tZ, 1.1);
							mob.m_32283_(-1);
							if (dSqr <= 64 && !hasLOS && !mob.f_19862_) {
								nbt.m_128379_("mined_status", true);
							}
						} else {
							mob.m_21573_().m_26573_(); // 地中移動中は移動停止
							mob.m_32283_(-1); // 導火線には点火しない
							mob.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 40, 0, false, false));
							// 地中のケムリ
							if (mob.f_19797_ % 15 == 0 && level instanceof ServerLevel _level)
								_level.m_8767_(ParticleTypes.f_123762_, mob.m_20185_(), mob.m_20186_() + 0.1, mob.m_20189_(), 3, 0.2, 0, 0.2, 0.01);
							// Within √3 ≈ 1.73 units the creeper explodes, and then m_146870_ is
							// called on it.
							if (dSqr <= 3) {
								// Setup writes ExplosionRadius only for class 3, so this class
								// falls back to 3 unless the key was set some other way.
								float power = nbt.m_128441_("ExplosionRadius") ? nbt.m_128451_("ExplosionRadius") : 3;
								// The game rule f_46132_ chooses between ExplosionInteraction.MOB
								// and NONE.
								level.m_254849_(mob, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), power, level.m_46469_().m_46207_(GameRules.f_46132_) ? Level.ExplosionInteraction.MOB : Level.ExplosionInteraction.NONE);
								mob.m_146870_();
							}
							if (dSqr > 400)
								nbt.m_128379_("mined_status", false);
						}
						break;
				}
			} else {
				// With no alert, m_32283_(-1) is applied on every call. A wander point is chosen
				// only when m_26571_ is true and f_19797_ is a multiple of 80, and it lies up to 6
				// units away on each horizontal axis, walked at 0.7.
				mob.m_32283_(-1);
				// 意図的な彷徨
				if (mob.m_21573_().m_26571_()) {
					if (mob.f_19797_ % 80 == 0) {
						double rx = mob.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 12;
						double rz = mob.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 12;
						mob.m_21573_().m_26519_(rx, mob.m_20186_(), rz, 0.7);
					}
				}
			}
		} else {
			// With no player, or one failing the m_6084_ or m_7500_ checks, neither the memory
			// countdown nor any class behaviour runs this call.
			mob.m_32283_(-1);
		}
	}
}
