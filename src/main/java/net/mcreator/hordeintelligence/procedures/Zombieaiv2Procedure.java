/*
 * Runs a custom per-tick AI for zombies, driven by the Forge living-tick event, and keeps all of
 * its state in the mob's persistent data tag between ticks. On each tick it sets up the mob once,
 * counts down its timers, updates a stuck counter, and picks a target from sight, hearing or a
 * remembered position. It then gathers nearby items and chooses one action: mining a block,
 * leaving fluid, placing blocks to bridge or climb, or a nudging jump. Last, it paths toward the
 * target and strikes it. When it sees a player, it also writes a remembered position into nearby
 * zombies, skeletons and creepers, which they read on their own later ticks.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class Zombieaiv2Procedure {
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}
	/**
	 * Entry point for callers that have no event; runs the same logic as the tick handler with a
	 * null event.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}
	/**
	 * Filters to zombies, then runs the whole decision chain for one tick; several branches return
	 * early and skip the movement step at the end.
	 */
	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		// Only Zombie instances get past this check, and only when the level's m_5776_ call
		// returns false.
		if (entity instanceof Zombie && entity instanceof Mob _mobEnt1 && !_mobEnt1.m_9236_().m_5776_() && (_mobEnt1 instanceof Zombie || _mobEnt1 instanceof Skeleton || _mobEnt1 instanceof Creeper)) {
			Level _level = _mobEnt1.m_9236_();
			// One-time setup guarded by the horde_init flag: a stock of 64 placeable blocks, every
			// timer at zero, and a random horde_class roll that selects one of the three loadouts
			// below.
			if (!_mobEnt1.getPersistentData().m_128441_("horde_init")) {
				_mobEnt1.m_21553_(true);
				_mobEnt1.getPersistentData().m_128379_("horde_init", true);
				_mobEnt1.getPersistentData().m_128405_("horde_blocks", 64);
				_mobEnt1.getPersistentData().m_128405_("mining_progress", 0);
				_mobEnt1.getPersistentData().m_128405_("action_delay", 0);
				_mobEnt1.getPersistentData().m_128405_("stuck_ticks", 0);
				_mobEnt1.getPersistentData().m_128405_("sound_ticks", 0);
				_mobEnt1.getPersistentData().m_128405_("memory_ticks", 0);
				_mobEnt1.getPersistentData().m_128405_("repath_cooldown", 0);
				int roll = _mobEnt1.m_217043_().m_188503_(3);
				_mobEnt1.getPersistentData().m_128405_("horde_class", roll);
				if (roll == 0) {
					_mobEnt1.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
					_mobEnt1.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42476_));
				} else if (roll == 1) {
					_mobEnt1.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
					_mobEnt1.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
				} else if (roll == 2) {
					// Class 2 gets eight TNT charges, spent one at a time by the TNT tactic in the
					// mining branch.
					_mobEnt1.getPersistentData().m_128405_("tnt_count", 8);
					_mobEnt1.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42464_));
				}
				// This mainhand value starts at 0 and is raised to 1 only when a picked-up sword
				// or digger replaces the starting item.
				_mobEnt1.m_21409_(EquipmentSlot.MAINHAND, 0f);
			}
			// Called on every tick, not only at setup, for each of the four goal flags before this
			// code drives looking and navigation itself.
			_mobEnt1.f_21345_.m_25355_(Goal.Flag.MOVE);
			_mobEnt1.f_21345_.m_25355_(Goal.Flag.LOOK);
			_mobEnt1.f_21345_.m_25355_(Goal.Flag.TARGET);
			_mobEnt1.f_21345_.m_25355_(Goal.Flag.JUMP);
			// Tracking variables
			int actionDelay = _mobEnt1.getPersistentData().m_128451_("action_delay");
			int miningProgress = _mobEnt1.getPersistentData().m_128451_("mining_progress");
			int stuckTicks = _mobEnt1.getPersistentData().m_128451_("stuck_ticks");
			int soundTicks = _mobEnt1.getPersistentData().m_128451_("sound_ticks");
			int memoryTicks = _mobEnt1.getPersistentData().m_128451_("memory_ticks");
			int repathCooldown = _mobEnt1.getPersistentData().m_128451_("repath_cooldown");
			int horde_class = _mobEnt1.getPersistentData().m_128451_("horde_class");
			// The locals take the decremented values, so a timer read as 1 counts as expired for
			// the rest of this tick; for example, action_delay 1 becomes 0 and the block-placing
			// branch may run at once. stuck_ticks is not counted down here.
			if (actionDelay > 0)
				_mobEnt1.getPersistentData().m_128405_("action_delay", --actionDelay);
			if (soundTicks > 0)
				_mobEnt1.getPersistentData().m_128405_("sound_ticks", --soundTicks);
			if (memoryTicks > 0)
				_mobEnt1.getPersistentData().m_128405_("memory_ticks", --memoryTicks);
			if (repathCooldown > 0)
				_mobEnt1.getPersistentData().m_128405_("repath_cooldown", --repathCooldown);
			// Stuck detection
			if ((_mobEnt1.f_19797_ % 5) == 0) {
				double lastX = _mobEnt1.getPersistentData().m_128459_("last_x");
				double lastY = _mobEnt1.getPersistentData().m_128459_("last_y");
				double lastZ = _mobEnt1.getPersistentData().m_128459_("last_z");
				if (_mobEnt1.m_20275_(lastX, lastY, lastZ) < 0.005 && (memoryTicks > 0 || soundTicks > 0 || _mobEnt1.m_21573_().m_26572_())) {
					stuckTicks += 5;
				} else {
					stuckTicks = Math.max(0, stuckTicks - 3);
				}
				_mobEnt1.getPersistentData().m_128347_("last_x", _mobEnt1.m_20185_());
				_mobEnt1.getPersistentData().m_128347_("last_y", _mobEnt1.m_20186_());
				_mobEnt1.getPersistentData().m_128347_("last_z", _mobEnt1.m_20189_());
				_mobEnt1.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
			}
			// Hiding and Target checks
			boolean inSunlight = _level.m_46461_() && _level.m_46803_(_mobEnt1.m_20183_()) > 10;
			// Hiding is only forced while no memory or sound timer is running, so a mob that is
			// chasing ignores the light condition.
			boolean forceHide = inSunlight && memoryTicks <= 0 && soundTicks <= 0 && !(_mobEnt1 instanceof Creeper);
			boolean shouldDigHole = false;
			Vec3 moveTargetPos = null;
			// Looked up once within 64 blocks and reused for the sight, hearing and attack checks.
			Player nearestPlayer = _level.m_45930_(_mobEnt1, 64.0);
			if (forceHide) {
				// Find a nearby shaded spot or dig a hole
				BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
				boolean foundShade = false;
				// Scans 21 by 9 by 21 offsets (3969 positions) in x, y, z order and takes the
				// first match, which is not the closest one. A match needs the position and the
				// one above it to pass m_46859_, and the light value there must be below 8.
				for (int dx = -10; dx <= 10; dx++) {
					for (int dy = -4; dy <= 4; dy++) {
						for (int dz = -10; dz <= 10; dz++) {
							mpos.m_122169_(_mobEnt1.m_20185_() + dx, _mobEnt1.m_20186_() + dy, _mobEnt1.m_20189_() + dz);
							if (_level.m_46859_(mpos) && _level.m_46859_(mpos.m_7494_()) && _level.m_46803_(mpos) < 8) {
								_mobEnt1.m_21573_().m_26519_(mpos.m_123341_() + 0.5, mpos.m_123342_(), mpos.m_123343_() + 0.5, 1.25);
								foundShade = true;
								break;
							}
						}
						if (foundShade)
							break;
					}
					if (foundShade)
						break;
				}
				// Once a spot is found the mob only paths there this tick; the item pickup, mining
				// and movement steps are all skipped.
				if (foundShade)
					return;
				// With no spot found, the mining step digs the block under the mob instead.
				shouldDigHole = true; // Fallback: Dig straight down
			}
			// Player Detection (100% Immunity in Creative)
			if (nearestPlayer != null && nearestPlayer.m_6084_() && !nearestPlayer.m_7500_() && !forceHide) {
				// The dot product of the two unit vectors must exceed 0.3, which puts the player
				// within about 72.5 degrees of lookDir, and the m_142582_ check must also pass.
				Vec3 lookDir = _mobEnt1.m_20252_(1.0f).m_82541_();
				Vec3 toPlayer = nearestPlayer.m_20182_().m_82546_(_mobEnt1.m_20182_()).m_82541_();
				if (lookDir.m_82526_(toPlayer) > 0.3 && _mobEnt1.m_142582_(nearestPlayer)) {
					moveTargetPos = nearestPlayer.m_20182_();
					// Reads the stored timer, which is already decremented, so the alert sound
					// plays only when a sighting starts a new memory rather than refreshing one.
					if (_mobEnt1.getPersistentData().m_128451_("memory_ticks") <= 0)
						_level.m_5594_(null, _mobEnt1.m_20183_(), SoundEvents.f_12598_, SoundSource.HOSTILE, 1.2f, 0.8f);
					memoryTicks = 500;
					_mobEnt1.getPersistentData().m_128347_("mem_x", moveTargetPos.f_82479_);
					_mobEnt1.getPersistentData().m_128347_("mem_y", moveTargetPos.f_82480_);
					_mobEnt1.getPersistentData().m_128347_("mem_z", moveTargetPos.f_82481_);
					_mobEnt1.getPersistentData().m_128405_("memory_ticks", memoryTicks);
					// Alert Horde
					for (Mob ally : _level.m_6443_(Mob.class, _mobEnt1.m_20191_().m_82400_(48.0),
							e -> e instanceof Zombie || e instanceof Skeleton || e instanceof Creeper)) {
						if (ally != _mobEnt1 && ally.getPersistentData().m_128451_("memory_ticks") <= 0) {
							ally.getPersistentData().m_128347_("mem_x", nearestPlayer.m_20185_());
							ally.getPersistentData().m_128347_("mem_y", nearestPlayer.m_20186_());
							ally.getPersistentData().m_128347_("mem_z", nearestPlayer.m_20189_());
							ally.getPersistentData().m_128405_("memory_ticks", 300);
						}
					}
				} else {
					// Hear player (Sneak/Sprint logic)
					double distToPlayer = _mobEnt1.m_20270_(nearestPlayer);
					double heardDist = 0;
					if (nearestPlayer.m_21255_())
						heardDist = 38;
					else if (nearestPlayer.f_20916_ > 0)
						heardDist = 32;
					else if (nearestPlayer.m_20142_())
						heardDist = 26;
					else if (nearestPlayer.f_20913_ > 0)
						heardDist = 20;
					else if (nearestPlayer.m_6069_())
						heardDist = 16;
					else if (!nearestPlayer.m_20096_() && nearestPlayer.m_20184_().f_82480_ < -0.1)
						heardDist = 14;
					else if (nearestPlayer.m_6117_())
						heardDist = 12;
					else if (!nearestPlayer.m_6047_() && nearestPlayer.m_20184_().m_82556_() > 0.001)
						heardDist = 8;
					else if (nearestPlayer.m_6047_() && nearestPlayer.m_20184_().m_82556_() > 0.001)
						heardDist = 3;
					if (distToPlayer <= heardDist) {
						if (_mobEnt1.getPersistentData().m_128451_("sound_ticks") <= 0)
							_level.m_5594_(null, _mobEnt1.m_20183_(), SoundEvents.f_12615_, SoundSource.HOSTILE, 0.8f, 0.55f);
						// The heard position is rewritten on every tick that the player stays
						// audible, so the mob follows the latest spot rather than the first.
						_mobEnt1.getPersistentData().m_128347_("sound_pos_x", nearestPlayer.m_20185_());
						_mobEnt1.getPersistentData().m_128347_("sound_pos_y", nearestPlayer.m_20186_());
						_mobEnt1.getPersistentData().m_128347_("sound_pos_z", nearestPlayer.m_20189_());
						soundTicks = 360; // 18 seconds memory
						_mobEnt1.getPersistentData().m_128405_("sound_ticks", soundTicks);
						// Occasionally play the ambient sound while following a noise
						if (_mobEnt1.f_19797_ % 60 == 0 && _mobEnt1.m_217043_().m_188501_() < 0.3f) {
							_mobEnt1.m_8032_();
						}
					}
				}
			}
			// Persistence memory
			if (moveTargetPos == null && memoryTicks > 0 && _mobEnt1.getPersistentData().m_128441_("mem_x")) {
				moveTargetPos = new Vec3(_mobEnt1.getPersistentData().m_128459_("mem_x"), _mobEnt1.getPersistentData().m_128459_("mem_y"), _mobEnt1.getPersistentData().m_128459_("mem_z"));
			}
			Vec3 soundTargetPos = null;
			// This needs sound_pos_x to exist; clearing only that key, as the sound-reached branch
			// at the end does, is enough to turn the sound target off.
			if (soundTicks > 0 && _mobEnt1.getPersistentData().m_128441_("sound_pos_x")) {
				soundTargetPos = new Vec3(_mobEnt1.getPersistentData().m_128459_("sound_pos_x"), _mobEnt1.getPersistentData().m_128459_("sound_pos_y"),
						_mobEnt1.getPersistentData().m_128459_("sound_pos_z"));
			}
			// Look
			if (moveTargetPos != null) {
				_mobEnt1.m_21563_().m_24950_(moveTargetPos.f_82479_, moveTargetPos.f_82480_, moveTargetPos.f_82481_, 45, 45);
			} else if (soundTargetPos != null) {
				_mobEnt1.m_21563_().m_24950_(soundTargetPos.f_82479_, soundTargetPos.f_82480_, soundTargetPos.f_82481_, 35, 35);
			}
			// Block collection
			if (_mobEnt1.f_19797_ % 4 == 0) {
				List<ItemEntity> items = _level.m_45976_(ItemEntity.class, _mobEnt1.m_20191_().m_82400_(3.5));
				for (ItemEntity ie : items) {
					if (!ie.m_6084_())
						continue;
					ItemStack st = ie.m_32055_();
					if (st.m_41720_() instanceof BlockItem) {
						_mobEnt1.getPersistentData().m_128405_("horde_blocks", _mobEnt1.getPersistentData().m_128451_("horde_blocks") + st.m_41613_());
						ie.m_146870_();
						_level.m_5594_(null, _mobEnt1.m_20183_(), SoundEvents.f_12019_, SoundSource.HOSTILE, 1.0f, 1.0f);
						break;
					}
					// A sword or digger only replaces an empty hand or one of the two class
					// starting items, so a tool that was already picked up is never swapped out.
					if ((st.m_41720_() instanceof SwordItem || st.m_41720_() instanceof DiggerItem)
							&& (_mobEnt1.m_21205_().m_41619_() || _mobEnt1.m_21205_().m_41720_() == Items.f_42385_ || _mobEnt1.m_21205_().m_41720_() == Items.f_42386_)) {
						_mobEnt1.m_8061_(EquipmentSlot.MAINHAND, st.m_41777_());
						_mobEnt1.m_21409_(EquipmentSlot.MAINHAND, 1.0f);
						ie.m_146870_();
						_level.m_5594_(null, _mobEnt1.m_20183_(), SoundEvents.f_11677_, SoundSource.HOSTILE, 1.0f, 1.0f);
						break;
					}
				}
			}
			// Mining & Tactics Logic
			BlockPos mp = _mobEnt1.m_20183_();
			Direction dir = _mobEnt1.m_6350_();
			// All three positions are taken from the horizontal facing, so they shift as the mob
			// turns.
			BlockPos bodyPos = mp.m_121945_(dir); // Block in front at body height
			BlockPos headPos = bodyPos.m_7494_(); // Block in front at head height
			BlockPos feetInFront = bodyPos.m_7495_(); // Block in front below the feet
			BlockPos targetMiningPos = null;
			// Chooses the block to mine. A hole dig comes first, then the stuck case with head,
			// body and two-above checked in that order, then a plain obstruction at body height. A
			// negative m_60800_ value rules a block out.
			if (shouldDigHole) {
				// Emergency Shelter: Just dig straight down
				BlockPos downPos = mp.m_7495_();
				if (!_level.m_46859_(downPos) && _level.m_8055_(downPos).m_60800_(_level, downPos) >= 0)
					targetMiningPos = downPos;
			} else if (stuckTicks > 8) {
				// Stuck: dig the first obstruction in front
				if (!_level.m_46859_(headPos) && _level.m_8055_(headPos).m_60800_(_level, headPos) >= 0)
					targetMiningPos = headPos;
				else if (!_level.m_46859_(bodyPos) && _level.m_8055_(bodyPos).m_60800_(_level, bodyPos) >= 0)
					targetMiningPos = bodyPos;
				else if (!_level.m_46859_(bodyPos.m_6630_(2)) && _level.m_8055_(bodyPos.m_6630_(2)).m_60800_(_level, bodyPos.m_6630_(2)) >= 0)
					targetMiningPos = bodyPos.m_6630_(2);
			} else if (!_level.m_46859_(bodyPos) && _level.m_8055_(bodyPos).m_60800_(_level, bodyPos) >= 0) {
				targetMiningPos = bodyPos; // Body level obstruction
			}
			// Reset mining progress when the target block changes
			int lx = _mobEnt1.getPersistentData().m_128451_("last_mine_x");
			int ly = _mobEnt1.getPersistentData().m_128451_("last_mine_y");
			int lz = _mobEnt1.getPersistentData().m_128451_("last_mine_z");
			BlockPos lastMp = new BlockPos(lx, ly, lz);
			if (targetMiningPos != null) {
				// Moving to a new block clears the stage shown at the old position and restarts
				// progress at 0, so progress never carries over between blocks.
				if (!targetMiningPos.equals(lastMp)) {
					_level.m_6801_(_mobEnt1.m_19879_(), lastMp, -1);
					miningProgress = 0;
					_mobEnt1.getPersistentData().m_128405_("mining_progress", 0);
					_mobEnt1.getPersistentData().m_128405_("last_mine_x", targetMiningPos.m_123341_());
					_mobEnt1.getPersistentData().m_128405_("last_mine_y", targetMiningPos.m_123342_());
					_mobEnt1.getPersistentData().m_128405_("last_mine_z", targetMiningPos.m_123343_());
					if (_mobEnt1.m_217043_().m_188501_() < 0.4f) {
						_level.m_5594_(null, targetMiningPos, SoundEvents.f_12599_, SoundSource.HOSTILE, 0.4f, 1.4f);
					}
				}
			} else if (miningProgress > 0) {
				_level.m_6801_(_mobEnt1.m_19879_(), lastMp, -1);
				miningProgress = 0;
				_mobEnt1.getPersistentData().m_128405_("mining_progress", 0);
			}
			// Checked before mining, so a mob facing fluid backs off two blocks opposite its
			// facing instead of digging.
			boolean inFluid = _level.m_6425_(bodyPos).m_76170_() || _level.m_6425_(feetInFront).m_76170_();
			if (inFluid) {
				// Escape Liquid
				Direction rev = dir.m_122424_();
				BlockPos escPos = mp.m_5484_(rev, 2);
				_mobEnt1.m_21573_().m_26519_(escPos.m_123341_() + 0.5, escPos.m_123342_(), escPos.m_123343_() + 0.5, 1.45);
				stuckTicks = 0;
				_mobEnt1.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
			} else if (targetMiningPos != null && (moveTargetPos != null || soundTargetPos != null || shouldDigHole)) {
				// ACTIVE MINING (Stationary for reliability)
				_mobEnt1.m_21573_().m_26573_();
				BlockState state = _level.m_8055_(targetMiningPos);
				// TNT TACTIC
				if (horde_class == 2 && state.m_60800_(_level, targetMiningPos) > 1.5f && _mobEnt1.getPersistentData().m_128451_("tnt_count") > 0 && actionDelay <= 0) {
					int tTotal = _mobEnt1.getPersistentData().m_128451_("tnt_count");
					_level.m_46597_(targetMiningPos, Blocks.f_50077_.m_49966_());
					PrimedTnt sPT = new PrimedTnt(_level, targetMiningPos.m_123341_() + 0.5, targetMiningPos.m_123342_(), targetMiningPos.m_123343_() + 0.5, _mobEnt1);
					_level.m_7967_(sPT);
					_level.m_5594_(null, targetMiningPos, SoundEvents.f_12512_, SoundSource.HOSTILE, 1.0f, 1.0f);
					_mobEnt1.getPersistentData().m_128405_("tnt_count", --tTotal);
					_mobEnt1.getPersistentData().m_128405_("action_delay", 30);
					stuckTicks = 0;
					_mobEnt1.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
					return;
				}
				float toolMult = 1.0f;
				if (horde_class == 0 && state.m_204336_(BlockTags.f_144282_))
					toolMult = 1.5f;
				if (horde_class == 1 && state.m_204336_(BlockTags.f_144280_))
					toolMult = 1.5f;
				float hardness = state.m_60800_(_level, targetMiningPos);
				// Base speed, slower for blocks that need the correct tool
				float baseSpeed = state.m_60834_() ? 0.03f : 0.12f;
				if (_mobEnt1.m_21205_().m_41720_() instanceof DiggerItem dig && dig.m_8096_(state))
					baseSpeed = dig.m_41008_() * 0.25f;
				// Slower when airborne or in water
				if (!_mobEnt1.m_20096_() || _mobEnt1.m_20069_())
					baseSpeed /= 3.0f;
				int progIncr = (int) (baseSpeed * toolMult / Math.max(hardness, 0.5f) * 1.0f);
				miningProgress += Math.max(1, progIncr);
				// Progress 0 to 99 maps to shown stages 0 to 9.
				_level.m_6801_(_mobEnt1.m_19879_(), targetMiningPos, miningProgress / 10);
				if (_mobEnt1.f_19797_ % 15 == 0) {
					_level.m_5594_(null, targetMiningPos, state.m_60827_().m_56778_(), SoundSource.HOSTILE, 1.2f, 0.75f);
					_mobEnt1.m_6674_(InteractionHand.MAIN_HAND);
					if (miningProgress > 50 && _mobEnt1.m_217043_().m_188501_() < 0.4f)
						_level.m_5594_(null, targetMiningPos, SoundEvents.f_12601_, SoundSource.HOSTILE, 0.4f, 1.7f);
				}
				// Breaking the block resets progress and the stuck counter. The 10-tick delay
				// gates the TNT tactic and the block-placing branch, not further mining.
				if (miningProgress >= 100) {
					_level.m_46953_(targetMiningPos, true, _mobEnt1);
					_level.m_6801_(_mobEnt1.m_19879_(), targetMiningPos, -1);
					miningProgress = 0;
					stuckTicks = 0;
					_mobEnt1.getPersistentData().m_128405_("action_delay", 10);
					_level.m_5594_(null, targetMiningPos, SoundEvents.f_12644_, SoundSource.HOSTILE, 0.5f, 0.5f);
				}
				_mobEnt1.getPersistentData().m_128405_("mining_progress", miningProgress);
				_mobEnt1.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
			} else if (moveTargetPos != null && actionDelay <= 0) {
				int blocks = _mobEnt1.getPersistentData().m_128451_("horde_blocks");
				double yDiff = moveTargetPos.f_82480_ - _mobEnt1.m_20186_();
				boolean isDropAhead = _level.m_46859_(feetInFront) && _level.m_46859_(feetInFront.m_7495_());
				if (isDropAhead && moveTargetPos.f_82480_ <= _mobEnt1.m_20186_() + 1.0 && blocks > 0) {
					_level.m_46597_(feetInFront, Blocks.f_50652_.m_49966_());
					_level.m_5594_(null, feetInFront, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.0f, 0.8f);
					_mobEnt1.m_6674_(InteractionHand.OFF_HAND);
					_mobEnt1.getPersistentData().m_128405_("horde_blocks", --blocks);
					_mobEnt1.getPersistentData().m_128405_("action_delay", 4);
					stuckTicks = 0;
					_mobEnt1.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
				} else if (_level.m_46859_(feetInFront) && blocks > 0 && yDiff > -1.0 && !isDropAhead) {
					// Fill a single-block gap in front
					_level.m_46597_(feetInFront, Blocks.f_50652_.m_49966_());
					_level.m_5594_(null, feetInFront, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.0f, 0.8f);
					_mobEnt1.m_6674_(InteractionHand.OFF_HAND);
					_mobEnt1.getPersistentData().m_128405_("horde_blocks", --blocks);
					_mobEnt1.getPersistentData().m_128405_("action_delay", 3);
					stuckTicks = 0;
					_mobEnt1.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
				} else if (yDiff > 2 && (stuckTicks > 8 || !_level.m_46859_(bodyPos)) && blocks > 0) {
					// Pillar Up
					BlockPos pPos = _mobEnt1.m_20183_();
					if (_level.m_8055_(pPos).m_60795_() || _level.m_8055_(pPos).m_60734_() == Blocks.f_50652_) {
						_level.m_46597_(pPos, Blocks.f_50652_.m_49966_());
						_mobEnt1.m_20334_(_mobEnt1.m_20184_().f_82479_, 0.48, _mobEnt1.m_20184_().f_82481_);
						_level.m_5594_(null, pPos, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.0f, 0.8f);
						_mobEnt1.m_6674_(InteractionHand.OFF_HAND);
						_mobEnt1.getPersistentData().m_128405_("horde_blocks", --blocks);
						_mobEnt1.getPersistentData().m_128405_("action_delay", 5);
						stuckTicks = 0;
						_mobEnt1.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
					}
				} else if (yDiff > 0.5 && _level.m_46859_(bodyPos) && _level.m_46859_(bodyPos.m_7495_()) && blocks > 0 && stuckTicks > 5) {
					BlockPos stairPos = bodyPos.m_7495_();
					_level.m_46597_(stairPos, Blocks.f_50652_.m_49966_());
					_level.m_5594_(null, stairPos, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.0f, 0.8f);
					_mobEnt1.m_6674_(InteractionHand.OFF_HAND);
					_mobEnt1.getPersistentData().m_128405_("horde_blocks", --blocks);
					_mobEnt1.getPersistentData().m_128405_("action_delay", 3);
					stuckTicks = 0;
					_mobEnt1.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
				} else if (stuckTicks > 20 && repathCooldown <= 0) {
					_mobEnt1.m_20334_(_mobEnt1.m_20184_().f_82479_ + dir.m_122429_() * 0.25, 0.35, _mobEnt1.m_20184_().f_82481_ + dir.m_122431_() * 0.25);
					_mobEnt1.getPersistentData().m_128405_("repath_cooldown", 15);
					repathCooldown = 15;
					stuckTicks = 0;
					_mobEnt1.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
				}
			}
			// Movement & Attack
			if (moveTargetPos != null) {
				// Speed is 1.65 for a value below 9, 1.48 below 36, and 1.35 otherwise; for
				// example, 20 gives 1.48.
				double distToTarget = _mobEnt1.m_20238_(moveTargetPos);
				double speed = distToTarget < 9 ? 1.65 : (distToTarget < 36 ? 1.48 : 1.35);
				if (repathCooldown <= 0) {
					_mobEnt1.m_21573_().m_26519_(moveTargetPos.f_82479_, moveTargetPos.f_82480_, moveTargetPos.f_82481_, speed);
					// The cooldown of 4 counts down 3, 2, 1, 0 over the next ticks, so the path is
					// refreshed every fourth tick.
					_mobEnt1.getPersistentData().m_128405_("repath_cooldown", 4);
				}
				// Melee attack when in reach
				double maxAtt = Math.max(2.2, (_mobEnt1.m_20205_() * 2.0f * _mobEnt1.m_20205_() * 2.0f) + 0.5);
				if (distToTarget <= maxAtt && _mobEnt1.f_19797_ % 20 == 0) {
					_mobEnt1.m_6674_(InteractionHand.MAIN_HAND);
					// The target can be a stale memory position, so the hit also needs the nearest
					// player within reach plus 0.6.
					if (nearestPlayer != null && nearestPlayer.m_6084_() && _mobEnt1.m_20280_(nearestPlayer) <= maxAtt + 0.6)
						_mobEnt1.m_7327_(nearestPlayer);
				}
				if (_mobEnt1 instanceof Creeper creeper) {
					creeper.m_32283_(distToTarget <= 9.5 ? 1 : -1);
					if (distToTarget <= 9.5) {
						creeper.m_21573_().m_26573_();
					}
				}
			} else if (soundTargetPos != null) {
				// The mob walks to a heard position at 1.25 until it is within 1.8. It then clears
				// the sound, so it stops instead of circling the spot.
				if (_mobEnt1.m_20182_().m_82557_(soundTargetPos) > 1.8) {
					_mobEnt1.m_21573_().m_26519_(soundTargetPos.f_82479_, soundTargetPos.f_82480_, soundTargetPos.f_82481_, 1.25);
				} else {
					_mobEnt1.getPersistentData().m_128473_("sound_pos_x");
					_mobEnt1.getPersistentData().m_128405_("sound_ticks", 0);
					_mobEnt1.m_21573_().m_26573_();
				}
			} else {
				// With no target the mob is held still with the same call the mining branch uses.
				_mobEnt1.m_21573_().m_26573_();
			}
		}
	}
}
