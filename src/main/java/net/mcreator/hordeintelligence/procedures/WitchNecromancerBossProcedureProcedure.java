/*
 * Runs a witch boss on each living-entity tick: every witch is set up once with boosted health,
 * then climbs through five levels by earning xp from summoning and arming zombies and skeletons.
 * All boss state lives in the witch's persistent data: level, xp, four cooldowns, and the ult and
 * loot flags. Each tick reads that state, counts the cooldowns down and writes changes back. With
 * a player in range, the tick runs level-up, shield, healing, a one-time ultimate, a meteor,
 * equipping, summoning and spacing in that order. The ultimate and equipping can end the tick
 * early. On death the witch drops loot scaled to its reached level, once.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class WitchNecromancerBossProcedureProcedure {
	/**
	 * Forge calls this for every living entity each tick; anything that is not a witch passes
	 * through the instanceof test with no effect.
	 */
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	/**
	 * Entry for direct calls; the event argument is never read, so passing null changes nothing.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;

		if (entity instanceof Witch mob) {
			if (mob.m_9236_().m_5776_())
				return;
			Level level = mob.m_9236_();

			// One-time boss setup: state counters, boosted health and permanent effect
			if (!(mob.getPersistentData().m_128441_("boss_init"))) {
				mob.getPersistentData().m_128379_("boss_init", true);
				mob.getPersistentData().m_128405_("boss_level", 1);
				mob.getPersistentData().m_128405_("boss_xp", 0);
				// Starting cooldowns put the first summon at least 140 ticks out and the first
				// meteor at least 80.
				mob.getPersistentData().m_128405_("summon_cooldown", 140);
				mob.getPersistentData().m_128405_("meteor_cooldown", 80);
				mob.getPersistentData().m_128405_("shield_cooldown", 0);
				mob.getPersistentData().m_128405_("equip_cooldown", 0);
				mob.getPersistentData().m_128405_("ult_triggered", 0);

				double baseHp = mob.m_21051_(Attributes.f_22276_).m_22115_();
				// Max health is multiplied by 3.5, so a base of 20 becomes 70. The next line fills
				// health to that new maximum so the boss does not start wounded.
				mob.m_21051_(Attributes.f_22276_).m_22100_(baseHp * 3.5);
				mob.m_21153_(mob.m_21233_());

				mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 999999, 0, false, false));
			}

			// Drop level-dependent loot once when the boss dies
			if (!mob.m_6084_() || mob.m_21224_()) {
				if (!(mob.getPersistentData().m_128441_("loot_dropped"))) {
					mob.getPersistentData().m_128379_("loot_dropped", true);
					int currentLvl = mob.getPersistentData().m_128451_("boss_level");

					mob.m_19983_(new ItemStack(Items.f_42604_, 1));

					// Tiers add up: a level-3 boss drops the first item plus the tier 1, 2 and 3
					// items. Because init stores level 1, the first tier is always met.
					if (currentLvl >= 1) {
						// nextInt(3) + 2 gives 2 to 4 items; the other counts follow the same
						// pattern.
						mob.m_19983_(new ItemStack(Items.f_42525_, mob.m_217043_().m_188503_(3) + 2));
						mob.m_19983_(new ItemStack(Items.f_42451_, mob.m_217043_().m_188503_(4) + 1));
					}
					if (currentLvl >= 2) {
						mob.m_19983_(new ItemStack(Items.f_42616_, mob.m_217043_().m_188503_(2) + 1));
						mob.m_19983_(new ItemStack(Items.f_42416_, mob.m_217043_().m_188503_(3) + 1));
					}
					if (currentLvl >= 3) {
						mob.m_19983_(new ItemStack(Items.f_42415_, mob.m_217043_().m_188503_(2) + 1));
						mob.m_19983_(new ItemStack(Items.f_42417_, mob.m_217043_().m_188503_(4) + 2));
					}
					if (currentLvl >= 4) {
						ItemStack book = new ItemStack(Items.f_42690_);
						// A book stores its enchantment, so it can pass it on in an anvil
						EnchantedBookItem.m_41153_(book, new EnchantmentInstance(Enchantments.f_44977_, 3));
						mob.m_19983_(book);
						mob.m_19983_(new ItemStack(Items.f_42473_));
					}
					if (currentLvl == 5) {
						mob.m_19983_(new ItemStack(Items.f_42419_, mob.m_217043_().m_188503_(2) + 1));
						ItemStack opSword = new ItemStack(Items.f_42393_);
						opSword.m_41663_(Enchantments.f_44977_, 4);
						opSword.m_41663_(Enchantments.f_44981_, 2);
						mob.m_19983_(opSword);
						// Five separate stacks of ten.
						for (int k = 0; k < 5; k++) {
							mob.m_19983_(new ItemStack(Items.f_42612_, 10));
						}
					}
				}
				return;
			}

			// Movement, looking and targeting are driven by this procedure instead of the goals
			mob.f_21345_.m_25355_(Goal.Flag.MOVE);
			mob.f_21345_.m_25355_(Goal.Flag.LOOK);
			mob.f_21345_.m_25355_(Goal.Flag.TARGET);

			// Values are read once here, so xp earned later this tick only counts toward a
			// level-up on the next tick.
			int bossLevel = mob.getPersistentData().m_128451_("boss_level");
			int bossXp = mob.getPersistentData().m_128451_("boss_xp");
			int summonCooldown = mob.getPersistentData().m_128451_("summon_cooldown");
			int meteorCooldown = mob.getPersistentData().m_128451_("meteor_cooldown");
			int shieldCooldown = mob.getPersistentData().m_128451_("shield_cooldown");
			int equipCooldown = mob.getPersistentData().m_128451_("equip_cooldown");

			// The prefix decrement updates both the local and the stored value, so the checks
			// below see the decremented count. No counter goes below 0.
			if (summonCooldown > 0) mob.getPersistentData().m_128405_("summon_cooldown", --summonCooldown);
			if (meteorCooldown > 0) mob.getPersistentData().m_128405_("meteor_cooldown", --meteorCooldown);
			if (shieldCooldown > 0) mob.getPersistentData().m_128405_("shield_cooldown", --shieldCooldown);
			if (equipCooldown > 0) mob.getPersistentData().m_128405_("equip_cooldown", --equipCooldown);

			// At level 5 the boss regains 1.5 health whenever f_19797_ is a multiple of 50.
			if (bossLevel == 5 && mob.f_19797_ % 50 == 0) {
				mob.m_21153_(Math.min(mob.m_21233_(), mob.m_21223_() + 1.5f));
			}

			// Every ability below needs this player, the nearest within 48 blocks, who must also
			// pass the checks on the next line.
			Player targetPlayer = level.m_45930_(mob, 48.0);
			if (targetPlayer != null && targetPlayer.m_6084_() && !targetPlayer.m_213877_() && !targetPlayer.m_7500_()) {
				// Ranges below are compared as squared distances: 144 is 12 blocks, 225 is 15, 729
				// is 27, 1225 is 35 and 1444 is 38.
				double distSqr = mob.m_20280_(targetPlayer);
				mob.m_21563_().m_24950_(targetPlayer.m_20185_(), targetPlayer.m_20186_() + 1.5, targetPlayer.m_20189_(), 50.0f, 50.0f);

				// Level n needs 30 × n xp. For example, level 1 needs 30: six summons at 5 xp
				// each. Xp resets to 0, so any surplus is lost, and the level stops at 5.
				int requiredXp = 30 * bossLevel;
				if (bossXp >= requiredXp && bossLevel < 5) {
					bossLevel++;
					bossXp = 0;
					mob.getPersistentData().m_128405_("boss_level", bossLevel);
					mob.getPersistentData().m_128405_("boss_xp", bossXp);

					if (level instanceof ServerLevel serverLevel) {
						serverLevel.m_8767_(ParticleTypes.f_123799_, mob.m_20185_(), mob.m_20186_() + 1.5, mob.m_20189_(), 50, 0.5, 0.5, 0.5, 0.1);
						serverLevel.m_8767_(ParticleTypes.f_123760_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 40, 0.4, 0.4, 0.4, 0.2);
					}
					level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12275_, SoundSource.HOSTILE, 1.5f, 0.35f);
					mob.m_21153_(Math.min(mob.m_21233_(), mob.m_21223_() + 35.0f));
				}

				// Shield up against a player drawing a bow from range
				if (shieldCooldown <= 0 && targetPlayer.m_6117_() && targetPlayer.m_21211_().m_41720_() instanceof BowItem && distSqr > 144.0) {
					// Lasts 80 ticks at amplifier 2; the 260-tick cooldown set below allows at
					// most one shield per 260 ticks.
					mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 2));
					level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12551_, SoundSource.HOSTILE, 1.0f, 0.7f);
					if (level instanceof ServerLevel serverLevel) {
						serverLevel.m_8767_(ParticleTypes.f_123771_, mob.m_20185_(), mob.m_20186_() + 1.0, mob.m_20189_(), 20, 0.6, 0.6, 0.6, 0.0);
					}
					mob.getPersistentData().m_128405_("shield_cooldown", 260);
				}

				// Every 20 ticks while the player's f_20916_ is positive, the boss heals by its
				// level, e.g. 3 health at level 3, capped at max health.
				if (mob.f_19797_ % 20 == 0 && targetPlayer.f_20916_ > 0) {
					mob.m_21153_(Math.min(mob.m_21233_(), mob.m_21223_() + (1.0f * bossLevel)));
					if (level instanceof ServerLevel serverLevel) {
						serverLevel.m_8767_(ParticleTypes.f_123789_, mob.m_20185_(), mob.m_20186_() + 1.2, mob.m_20189_(), 5, 0.2, 0.2, 0.2, 0.02);
					}
				}

				// Low-health ultimate: summon a ring of armoured guards once
				float hpPercent = mob.m_21223_() / mob.m_21233_();
				// With 70 max health this fires at 10.5 health or less. The stored ult_triggered
				// value stays 1, so the ultimate never repeats for this witch.
				if (hpPercent <= 0.15f && mob.getPersistentData().m_128451_("ult_triggered") == 0) {
					mob.getPersistentData().m_128405_("ult_triggered", 1);
					level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12549_, SoundSource.HOSTILE, 2.0f, 0.5f);
					mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 2));

					for (int i = 0; i < 6; i++) {
						// Six guards sit 60 degrees apart on a circle of radius 3.5 around the
						// witch, at the witch's height.
						double angle = i * Math.PI * 2.0 / 6.0;
						double spawnX = mob.m_20185_() + Math.cos(angle) * 3.5;
						double spawnZ = mob.m_20189_() + Math.sin(angle) * 3.5;

						Zombie guard = new Zombie(EntityType.f_20501_, level);
						guard.m_7678_(spawnX, mob.m_20186_(), spawnZ, 0.0f, 0.0f);
						guard.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
						guard.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
						ItemStack sword = new ItemStack(Items.f_42388_);
						sword.m_41663_(Enchantments.f_44977_, 2);
						guard.m_8061_(EquipmentSlot.MAINHAND, sword);

						// Each guard gets the player's current coordinates and a memory_ticks
						// value of 1200, three times the 400 given to ordinary summons.
						guard.getPersistentData().m_128379_("horde_init", true);
						guard.getPersistentData().m_128347_("mem_x", targetPlayer.m_20185_());
						guard.getPersistentData().m_128347_("mem_y", targetPlayer.m_20186_());
						guard.getPersistentData().m_128347_("mem_z", targetPlayer.m_20189_());
						guard.getPersistentData().m_128405_("memory_ticks", 1200);
						level.m_7967_(guard);
					}
					// Ending the tick here skips the meteor, equipping, summoning and spacing for
					// this tick.
					return;
				}

				// Meteor: a fireball dropped from above the player
				if (meteorCooldown <= 0 && distSqr < 1225.0 && mob.m_142582_(targetPlayer)) {
					mob.m_6674_(InteractionHand.MAIN_HAND);
					// The fireball spawns 13 blocks above the player, shifted up to 1 block each
					// way on X and Z, and is given a straight-down direction.
					double spawnX = targetPlayer.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 2.0;
					double spawnY = targetPlayer.m_20186_() + 13.0;
					double spawnZ = targetPlayer.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 2.0;

					// Levels 4 and 5 use power 2; lower levels use 1.
					int power = (bossLevel >= 4) ? 2 : 1;
					LargeFireball fireball = new LargeFireball(level, mob, 0.0, -1.0, 0.0, power);
					fireball.m_7678_(spawnX, spawnY, spawnZ, 0.0f, 0.0f);
					level.m_7967_(fireball);

					level.m_5594_(null, mob.m_20183_(), SoundEvents.f_11923_, SoundSource.HOSTILE, 1.0f, 0.7f);
					// The cooldown is nextInt(25) + 160 / level: 160–184 ticks at level 1, 53–77
					// at level 3 and 32–56 at level 5.
					mob.getPersistentData().m_128405_("meteor_cooldown", mob.m_217043_().m_188503_(25) + (160 / bossLevel));
				}

				// Walk to an unarmoured zombie or skeleton nearby and equip it
				if (summonCooldown > 80 && equipCooldown <= 0 && bossLevel >= 2) {
					List<Monster> nearbyHorde = level.m_6443_(Monster.class, mob.m_20191_().m_82400_(10.0), e -> (e instanceof Zombie || e instanceof Skeleton) && e.m_6844_(EquipmentSlot.CHEST).m_41619_());
					if (!nearbyHorde.isEmpty()) {
						// A random candidate is picked every tick, so the witch's walk target can
						// change from tick to tick.
						Monster targetMob = nearbyHorde.get(mob.m_217043_().m_188503_(nearbyHorde.size()));
						mob.m_21573_().m_26519_(targetMob.m_20185_(), targetMob.m_20186_(), targetMob.m_20189_(), 1.25);

						// Equipment is applied only once the mob is within 3 blocks.
						if (mob.m_20280_(targetMob) <= 9.0) {
							mob.m_6674_(InteractionHand.OFF_HAND);
							level.m_5594_(null, targetMob.m_20183_(), SoundEvents.f_11671_, SoundSource.HOSTILE, 0.5f, 1.3f);
							if (bossLevel == 2) {
								targetMob.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42465_));
								targetMob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
							} else if (bossLevel == 3) {
								targetMob.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42469_));
								ItemStack pick = new ItemStack(Items.f_42385_);
								targetMob.m_8061_(EquipmentSlot.MAINHAND, pick);
								// Only levels 3 and 5 set class_tool and horde_class on the mob.
								targetMob.getPersistentData().m_128359_("class_tool", "iron_pickaxe");
								targetMob.getPersistentData().m_128405_("horde_class", 0);
							} else if (bossLevel == 4) {
								targetMob.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42473_));
								ItemStack dSword = new ItemStack(Items.f_42388_);
								targetMob.m_8061_(EquipmentSlot.MAINHAND, dSword);
							} else if (bossLevel == 5) {
								targetMob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42480_));
								targetMob.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42481_));
								ItemStack nAxe = new ItemStack(Items.f_42396_);
								targetMob.m_8061_(EquipmentSlot.MAINHAND, nAxe);
								targetMob.getPersistentData().m_128359_("class_tool", "iron_axe");
								targetMob.getPersistentData().m_128405_("horde_class", 1);
							}
							targetMob.getPersistentData().m_128379_("horde_init", true);
							targetMob.getPersistentData().m_128405_("horde_blocks", 48);

							if (level instanceof ServerLevel serverLevel) {
								serverLevel.m_8767_(ParticleTypes.f_123748_, targetMob.m_20185_(), targetMob.m_20186_() + 1.0, targetMob.m_20189_(), 8, 0.3, 0.3, 0.3, 0.0);
							}
							// Each equipped mob is worth 2 xp and starts a 90-tick equip cooldown.
							bossXp += 2;
							mob.getPersistentData().m_128405_("boss_xp", bossXp);
							mob.getPersistentData().m_128405_("equip_cooldown", 90);
						}
						// This returns whenever a candidate exists, even one not yet reached, so
						// summoning and spacing wait until no unarmoured mob is near.
						return;
					}
				}

				if (summonCooldown <= 0 && distSqr < 1444.0) {
					mob.m_6674_(InteractionHand.OFF_HAND);
					level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12548_, SoundSource.HOSTILE, 1.2f, 0.45f);
					// Integer division gives 1 mob at level 1, 2 at levels 2–3 and 3 at levels
					// 4–5.
					int spawnCount = 1 + (bossLevel / 2);
					for (int i = 0; i < spawnCount; i++) {
						// Each summon lands within 3 blocks of the witch on X and Z, at the
						// witch's height.
						double sX = mob.m_20185_() + (mob.m_217043_().m_188500_() - 0.5) * 6.0;
						double sZ = mob.m_20189_() + (mob.m_217043_().m_188500_() - 0.5) * 6.0;
						double sY = mob.m_20186_();

						// A coin flip picks a zombie or a skeleton.
						Monster summoned = mob.m_217043_().m_188499_() ? new Zombie(EntityType.f_20501_, level) : new Skeleton(EntityType.f_20524_, level);
						summoned.m_7678_(sX, sY, sZ, 0.0f, 0.0f);

						if (bossLevel == 2) summoned.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
						else if (bossLevel >= 3) {
							summoned.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42465_));
							summoned.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
						}

						summoned.getPersistentData().m_128379_("horde_init", true);
						summoned.getPersistentData().m_128405_("horde_blocks", 32);
						summoned.getPersistentData().m_128347_("mem_x", targetPlayer.m_20185_());
						summoned.getPersistentData().m_128347_("mem_y", targetPlayer.m_20186_());
						summoned.getPersistentData().m_128347_("mem_z", targetPlayer.m_20189_());
						summoned.getPersistentData().m_128405_("memory_ticks", 400);
						level.m_7967_(summoned);
					}
					bossXp += 5;
					mob.getPersistentData().m_128405_("boss_xp", bossXp);
					// The next summon comes 320 to 419 ticks later.
					mob.getPersistentData().m_128405_("summon_cooldown", mob.m_217043_().m_188503_(100) + 320);
				}

				// Keep a distance: flee when too close, approach when too far
				if (distSqr < 225.0) {
					// Unit vector pointing from the player to the witch; the witch paths 6 blocks
					// along it at speed 1.35.
					Vec3 escapeVec = mob.m_20182_().m_82546_(targetPlayer.m_20182_()).m_82541_();
					Vec3 dest = mob.m_20182_().m_82549_(escapeVec.m_82490_(6.0));
					mob.m_21573_().m_26519_(dest.f_82479_, dest.f_82480_, dest.f_82481_, 1.35);
				} else if (distSqr > 729.0 && mob.m_21573_().m_26571_()) {
					mob.m_21573_().m_26519_(targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), 1.15);
				}
			} else {
				// With no qualifying player, the navigator is stopped so a path from an earlier
				// tick does not keep the witch moving.
				if (mob.m_21573_().m_26572_()) {
					mob.m_21573_().m_26573_();
				}
			}
		}
	}
}
