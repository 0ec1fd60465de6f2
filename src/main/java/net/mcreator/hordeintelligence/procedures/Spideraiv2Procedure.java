/*
 * Drives spider behaviour each tick when m_5776_ of its level is false, keeping all state in
 * persistent-data tags. A spider's first tick rolls a class 0–2 and applies permanent effects;
 * every tick counts four timers down by one. It then picks a position to pursue: a player who
 * passes the m_82526_/m_142582_ check, else a remembered sighting, else a recorded noise. A
 * sighting is also copied to nearby spiders whose memory is nearly spent. With a position, the
 * spider steers and looks toward it. It then uses its class ability under cooldown and
 * squared-distance bands, plus a contact attack every 15 ticks.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class Spideraiv2Procedure {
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
		if (entity instanceof Spider _mobEnt && !_mobEnt.m_9236_().m_5776_()) {
			Level level = _mobEnt.m_9236_();
			// The "horde_init" flag makes this setup run once per spider; later ticks skip it
			// because the flag persists.
			if (!_mobEnt.getPersistentData().m_128441_("horde_init")) {
				_mobEnt.m_21553_(false);
				_mobEnt.getPersistentData().m_128379_("horde_init", true);
				_mobEnt.getPersistentData().m_128405_("action_delay", 0);
				_mobEnt.getPersistentData().m_128405_("sound_ticks", 0);
				_mobEnt.getPersistentData().m_128405_("memory_ticks", 0);
				_mobEnt.getPersistentData().m_128405_("ability_cooldown", 0);
				// The branches below handle rolls 0, 1 and 2. A duration of -1 is passed for every
				// effect added here.
				int classRoll = _mobEnt.m_217043_().m_188503_(3);
				_mobEnt.getPersistentData().m_128405_("spider_class", classRoll);
				_mobEnt.m_7292_(new MobEffectInstance(MobEffects.f_19600_, -1, 0, false, false));
				if (classRoll == 0)
					_mobEnt.m_7292_(new MobEffectInstance(MobEffects.f_19606_, -1, 0, false, false));
				else if (classRoll == 1)
					_mobEnt.m_7292_(new MobEffectInstance(MobEffects.f_19596_, -1, 2, false, false));
				else if (classRoll == 2)
					_mobEnt.m_7292_(new MobEffectInstance(MobEffects.f_19605_, -1, 0, false, false));
			}
			// Applied on every tick, not only at setup, so goals under these flags are handled
			// again each tick.
			_mobEnt.f_21345_.m_25355_(Goal.Flag.LOOK);
			_mobEnt.f_21345_.m_25355_(Goal.Flag.TARGET);
			int actionDelay = _mobEnt.getPersistentData().m_128451_("action_delay");
			int soundTicks = _mobEnt.getPersistentData().m_128451_("sound_ticks");
			int memoryTicks = _mobEnt.getPersistentData().m_128451_("memory_ticks");
			int abilityCooldown = _mobEnt.getPersistentData().m_128451_("ability_cooldown");
			int spiderClass = _mobEnt.getPersistentData().m_128451_("spider_class");
			// The locals are decremented together with the tags, so later checks see this tick's
			// value: a cooldown of 1 becomes 0 and an ability may fire on this same tick.
			if (actionDelay > 0)
				_mobEnt.getPersistentData().m_128405_("action_delay", --actionDelay);
			if (soundTicks > 0)
				_mobEnt.getPersistentData().m_128405_("sound_ticks", --soundTicks);
			if (memoryTicks > 0)
				_mobEnt.getPersistentData().m_128405_("memory_ticks", --memoryTicks);
			if (abilityCooldown > 0)
				_mobEnt.getPersistentData().m_128405_("ability_cooldown", --abilityCooldown);
			Vec3 targetPos = null;
			Player targetPlayer = level.m_45930_(_mobEnt, 64);
			if (targetPlayer != null && targetPlayer.m_6084_() && !(targetPlayer.m_7500_())) {
				Vec3 mobLook = _mobEnt.m_20252_(1.0f).m_82541_();
				Vec3 toPlayer = targetPlayer.m_20182_().m_82546_(_mobEnt.m_20182_()).m_82541_();
				// Needs an m_82526_ result above 0.5 and m_142582_ to be true; otherwise the
				// nearby-noise branch below runs instead.
				if (mobLook.m_82526_(toPlayer) > 0.5 && _mobEnt.m_142582_(targetPlayer)) {
					targetPos = targetPlayer.m_20182_();
					memoryTicks = 400;
					_mobEnt.getPersistentData().m_128347_("mem_x", targetPos.f_82479_);
					_mobEnt.getPersistentData().m_128347_("mem_y", targetPos.f_82480_);
					_mobEnt.getPersistentData().m_128347_("mem_z", targetPos.f_82481_);
					_mobEnt.getPersistentData().m_128405_("memory_ticks", memoryTicks);
					List<Spider> allies = level.m_45976_(Spider.class, _mobEnt.m_20191_().m_82400_(32.0));
					for (Spider ally : allies) {
						// Only other spiders whose memory is 100 or less are overwritten. An ally
						// at 80 is reset to 300 with the new position; one at 250 keeps its own
						// memory.
						if (ally != _mobEnt && ally.getPersistentData().m_128451_("memory_ticks") <= 100) {
							ally.getPersistentData().m_128347_("mem_x", targetPlayer.m_20185_());
							ally.getPersistentData().m_128347_("mem_y", targetPlayer.m_20186_());
							ally.getPersistentData().m_128347_("mem_z", targetPlayer.m_20189_());
							ally.getPersistentData().m_128405_("memory_ticks", 300);
						}
					}
				} else {
					double distance = _mobEnt.m_20270_(targetPlayer);
					// A player closer than 16 blocks for whom m_6047_ is false is recorded as a
					// noise source for 200 ticks.
					if (distance < 16.0) {
						if (!targetPlayer.m_6047_()) {
							_mobEnt.getPersistentData().m_128347_("sound_pos_x", targetPlayer.m_20185_());
							_mobEnt.getPersistentData().m_128347_("sound_pos_y", targetPlayer.m_20186_());
							_mobEnt.getPersistentData().m_128347_("sound_pos_z", targetPlayer.m_20189_());
							soundTicks = 200;
							_mobEnt.getPersistentData().m_128405_("sound_ticks", soundTicks);
						}
					}
				}
			}
			// The order is direct sighting, then memory, then noise; a sighting has already
			// refreshed the memory tags, so it wins anyway.
			if (targetPos == null && memoryTicks > 0 && _mobEnt.getPersistentData().m_128441_("mem_x")) {
				targetPos = new Vec3(_mobEnt.getPersistentData().m_128459_("mem_x"), _mobEnt.getPersistentData().m_128459_("mem_y"), _mobEnt.getPersistentData().m_128459_("mem_z"));
			} else if (targetPos == null && soundTicks > 0 && _mobEnt.getPersistentData().m_128441_("sound_pos_x")) {
				targetPos = new Vec3(_mobEnt.getPersistentData().m_128459_("sound_pos_x"), _mobEnt.getPersistentData().m_128459_("sound_pos_y"), _mobEnt.getPersistentData().m_128459_("sound_pos_z"));
			}
			if (targetPos != null) {
				// Thresholds below compare squared distances: 2 is about 1.41 blocks, 16 is 4, 25
				// is 5, 144 is 12, 256 is 16 and 400 is 20.
				double distSqr = _mobEnt.m_20238_(targetPos);
				_mobEnt.m_21563_().m_24950_(targetPos.f_82479_, targetPos.f_82480_ + 1.0, targetPos.f_82481_, 60, 60);
				// A set action_delay pauses pathing: after a class 0 ability it calls m_26573_ for
				// 10 ticks even if the target is far.
				if (distSqr > 2 && actionDelay <= 0) {
					// Class 1 spiders carry f_19596_ from setup, so they use 1.4; others use 1.1
					// unless they gain that effect otherwise.
					double speedMod = _mobEnt.m_21023_(MobEffects.f_19596_) ? 1.4 : 1.1;
					_mobEnt.m_21573_().m_26519_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, speedMod);
				} else {
					_mobEnt.m_21573_().m_26573_();
				}
				// distSqr is measured to targetPos, which may be a remembered or noise position
				// rather than the player's current position.
				if (targetPlayer != null && targetPlayer.m_6084_() && !(targetPlayer.m_7500_())) {
					// Class 0 fires between 4 and 16 blocks, both exclusive, and only if m_46859_
					// is true for the player's block position. Success sets a 100-tick cooldown
					// and a 10-tick action delay.
					if (spiderClass == 0 && abilityCooldown <= 0 && distSqr < 256 && distSqr > 16 && _mobEnt.m_142582_(targetPlayer)) {
						BlockPos playerFloor = targetPlayer.m_20183_();
						if (level.m_46859_(playerFloor)) {
							level.m_46597_(playerFloor, Blocks.f_50033_.m_49966_());
							float pitch = 0.8f + _mobEnt.m_217043_().m_188501_() * 0.4f;
							level.m_5594_(null, playerFloor, SoundEvents.f_12388_, SoundSource.HOSTILE, 1.2f, pitch);
							_mobEnt.getPersistentData().m_128405_("ability_cooldown", 100);
							_mobEnt.getPersistentData().m_128405_("action_delay", 10);
						}
					}
					// Class 1 fires between 4 and 12 blocks inclusive and only when m_20096_ is
					// true. It aims at a point 1 above the player and scales by 1.8, then maps y
					// to 0.6*y+0.4. A direction of (0.6,0,0.8) gives velocity (1.08,0.4,1.44).
					if (spiderClass == 1 && abilityCooldown <= 0 && distSqr <= 144 && distSqr >= 16 && _mobEnt.m_20096_() && _mobEnt.m_142582_(targetPlayer)) {
						Vec3 jumpVec = targetPlayer.m_20182_().m_82520_(0, 1, 0).m_82546_(_mobEnt.m_20182_()).m_82541_().m_82490_(1.8);
						_mobEnt.m_20334_(jumpVec.f_82479_, jumpVec.f_82480_ * 0.6 + 0.4, jumpVec.f_82481_);
						float pitch = 1.2f + _mobEnt.m_217043_().m_188501_() * 0.3f;
						level.m_5594_(null, _mobEnt.m_20183_(), SoundEvents.f_12435_, SoundSource.HOSTILE, 1.5f, pitch);
						_mobEnt.getPersistentData().m_128405_("ability_cooldown", 60);
					}
					// Class 2 fires between 5 and 20 blocks, both exclusive. The effect goes on
					// the player directly whether or not the spit hits. Cooldown is 80 ticks and
					// action delay 5.
					if (spiderClass == 2 && abilityCooldown <= 0 && distSqr < 400 && distSqr > 25 && _mobEnt.m_142582_(targetPlayer)) {
						LlamaSpit toxicSpit = new LlamaSpit(EntityType.f_20467_, level);
						toxicSpit.m_6034_(_mobEnt.m_20185_(), _mobEnt.m_20188_(), _mobEnt.m_20189_());
						double dX = targetPlayer.m_20185_() - _mobEnt.m_20185_();
						double dY = targetPlayer.m_20227_(0.5) - toxicSpit.m_20186_();
						double dZ = targetPlayer.m_20189_() - _mobEnt.m_20189_();
						toxicSpit.m_6686_(dX, dY, dZ, 2.0f, 1.0f);
						level.m_7967_(toxicSpit);
						targetPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 1));
						float pitch = 0.6f + _mobEnt.m_217043_().m_188501_() * 0.2f;
						level.m_5594_(null, _mobEnt.m_20183_(), SoundEvents.f_12432_, SoundSource.HOSTILE, 1.2f, pitch);
						_mobEnt.getPersistentData().m_128405_("ability_cooldown", 80);
						_mobEnt.getPersistentData().m_128405_("action_delay", 5);
					}
					// Contact means the spider's box, grown by 0.2 on each side, overlaps the
					// player's box.
					boolean isTouchingPlayer = _mobEnt.m_20191_().m_82400_(0.2).m_82381_(targetPlayer.m_20191_());
					// Runs apart from the ability cooldown: while touching, the spider attacks on
					// ticks 15, 30, 45 and so on.
					if (isTouchingPlayer && _mobEnt.f_19797_ % 15 == 0) {
						_mobEnt.m_6674_(InteractionHand.MAIN_HAND);
						_mobEnt.m_7327_(targetPlayer);
					}
				}
			}
		}
	}
}
