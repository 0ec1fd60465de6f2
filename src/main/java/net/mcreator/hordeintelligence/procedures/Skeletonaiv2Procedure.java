/*
 * Gives every Skeleton a custom behaviour on each living tick and keeps all of its state in the
 * mob's persistent data. A one-time setup picks one of three classes and its gear. After that,
 * each tick counts down the cooldowns, checks whether the mob has stalled, and senses the nearest
 * player by sight or by movement noise. The target, memory or sound position found this way then
 * feeds, in order: hiding by day, avoiding fluid, digging or blasting, placing blocks toward the
 * target, and finally a bow or melee attack. Several branches return early and skip everything
 * after them.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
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
public class Skeletonaiv2Procedure {
	/**
	 * Forwards every living-entity tick to execute, which filters out anything that is not a
	 * Skeleton.
	 */
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	/**
	 * Entry point for callers without an event; it runs the same logic as the tick handler.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (!(entity instanceof Skeleton mob) || mob.m_9236_().m_5776_())
			return;
		Level level = mob.m_9236_();

		// 1. BOOT SEQUENCE
		if (!mob.getPersistentData().m_128441_("horde_init")) {
			mob.m_21553_(true);
			// The horde_init flag makes this block run once per mob; every counter starts at zero
			// and horde_blocks at 512, the supply used for bridging and pillars.
			mob.getPersistentData().m_128379_("horde_init", true);
			mob.getPersistentData().m_128405_("horde_blocks", 512);
			mob.getPersistentData().m_128405_("mining_progress", 0);
			mob.getPersistentData().m_128405_("action_delay", 0);
			mob.getPersistentData().m_128405_("stuck_ticks", 0);
			mob.getPersistentData().m_128405_("sound_ticks", 0);
			mob.getPersistentData().m_128405_("memory_ticks", 0);
			mob.getPersistentData().m_128405_("repath_cooldown", 0);
			mob.getPersistentData().m_128405_("bow_cooldown", 0);
			// strafe_dir is always 1 or -1 and later picks the side the mob circles toward.
			mob.getPersistentData().m_128405_("strafe_dir", mob.m_217043_().m_188499_() ? 1 : -1);

			// classRoll is 0, 1 or 2: 0 stores iron_pickaxe as class_tool, 1 stores iron_axe, and
			// 2 gets eight TNT charges but no class_tool, so only classes 0 and 1 swap tools while
			// mining.
			int classRoll = mob.m_217043_().m_188503_(3);
			mob.getPersistentData().m_128405_("horde_class", classRoll);
			// Every class starts with the same main-hand item and has_range_weapon set to 1, so
			// each mob begins in archer mode.
			mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
			mob.getPersistentData().m_128405_("has_range_weapon", 1);

			if (classRoll == 0) {
				mob.getPersistentData().m_128359_("class_tool", "iron_pickaxe");
				mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42476_));
			} else if (classRoll == 1) {
				mob.getPersistentData().m_128359_("class_tool", "iron_axe");
				mob.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
			} else if (classRoll == 2) {
				mob.getPersistentData().m_128405_("tnt_count", 8);
				mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42464_));
			}
			mob.m_21409_(EquipmentSlot.MAINHAND, 0f);
			mob.m_21409_(EquipmentSlot.OFFHAND, 0f);
		}

		mob.f_21345_.m_25355_(Goal.Flag.MOVE);
		mob.f_21345_.m_25355_(Goal.Flag.LOOK);
		mob.f_21345_.m_25355_(Goal.Flag.TARGET);
		mob.f_21345_.m_25355_(Goal.Flag.JUMP);

		// Variables
		int actionDelay = mob.getPersistentData().m_128451_("action_delay");
		int miningProgress = mob.getPersistentData().m_128451_("mining_progress");
		int stuckTicks = mob.getPersistentData().m_128451_("stuck_ticks");
		int soundTicks = mob.getPersistentData().m_128451_("sound_ticks");
		int memoryTicks = mob.getPersistentData().m_128451_("memory_ticks");
		int repathCooldown = mob.getPersistentData().m_128451_("repath_cooldown");
		int bowCooldown = mob.getPersistentData().m_128451_("bow_cooldown");
		int mobClass = mob.getPersistentData().m_128451_("horde_class");
		int strafeDir = mob.getPersistentData().m_128451_("strafe_dir");

		if (actionDelay > 0)
			mob.getPersistentData().m_128405_("action_delay", --actionDelay);
		if (soundTicks > 0)
			mob.getPersistentData().m_128405_("sound_ticks", --soundTicks);
		if (memoryTicks > 0)
			mob.getPersistentData().m_128405_("memory_ticks", --memoryTicks);
		if (repathCooldown > 0)
			mob.getPersistentData().m_128405_("repath_cooldown", --repathCooldown);
		if (bowCooldown > 0)
			mob.getPersistentData().m_128405_("bow_cooldown", --bowCooldown);

		// Stall check every 5 ticks: if the mob has barely moved since the last sample while it
		// has a memory, a sound or an active path, stuckTicks gains 5; otherwise it loses 3, down
		// to 0. From 0, two stalled samples give 10, which passes both the mining threshold of 8
		// and the pillar threshold of 6.
		if (mob.f_19797_ % 5 == 0) {
			double lastX = mob.getPersistentData().m_128459_("last_x");
			double lastY = mob.getPersistentData().m_128459_("last_y");
			double lastZ = mob.getPersistentData().m_128459_("last_z");
			if (mob.m_20275_(lastX, lastY, lastZ) < 0.005 && (memoryTicks > 0 || soundTicks > 0 || mob.m_21573_().m_26572_())) {
				stuckTicks += 5;
			} else {
				stuckTicks = Math.max(0, stuckTicks - 3);
			}
			mob.getPersistentData().m_128347_("last_x", mob.m_20185_());
			mob.getPersistentData().m_128347_("last_y", mob.m_20186_());
			mob.getPersistentData().m_128347_("last_z", mob.m_20189_());
			mob.getPersistentData().m_128405_("stuck_ticks", stuckTicks);

			// One sample in eight picks a new random strafe side.
			if (mob.m_217043_().m_188503_(8) == 0) {
				strafeDir = mob.m_217043_().m_188499_() ? 1 : -1;
				mob.getPersistentData().m_128405_("strafe_dir", strafeDir);
			}
		}

		// Daylight with a light level above 10 sends the mob to cover, but only while it neither
		// remembers nor hears anything, so a chase already under way goes on in daylight.
		boolean isDaylight = level.m_46461_() && level.m_46803_(mob.m_20183_()) > 10;
		boolean forceHide = isDaylight && memoryTicks <= 0 && soundTicks <= 0;

		Vec3 targetPos = null;

		// The nearest player within 64 blocks is ignored when forceHide is set or when any of the
		// further player checks fails.
		Player targetPlayer = level.m_45930_(mob, 64.0);
		if (targetPlayer != null && targetPlayer.m_6084_() && !targetPlayer.m_213877_() && !targetPlayer.m_7500_() && !forceHide) {
			Vec3 mobLook = mob.m_20252_(1.0F).m_82541_();
			Vec3 toPlayer = targetPlayer.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
			// A dot product above 0.3 puts the player within about 72 degrees of the look
			// direction; together with the second check, this counts as seeing the player.
			if (mobLook.m_82526_(toPlayer) > 0.3 && mob.m_142582_(targetPlayer)) {
				targetPos = targetPlayer.m_20182_();
				// Seeing the player refreshes memory to 500 ticks and stores the player's position
				// as mem_x, mem_y and mem_z.
				memoryTicks = 500;
				mob.getPersistentData().m_128347_("mem_x", targetPos.f_82479_);
				mob.getPersistentData().m_128347_("mem_y", targetPos.f_82480_);
				mob.getPersistentData().m_128347_("mem_z", targetPos.f_82481_);
				mob.getPersistentData().m_128405_("memory_ticks", memoryTicks);
				// Alerts each other skeleton within 48 blocks that has no memory of its own,
				// giving it the player's position for 300 ticks; allies that already remember
				// something keep their own target.
				List<Skeleton> allies = level.m_45976_(Skeleton.class, mob.m_20191_().m_82400_(48.0D));
				for (Skeleton ally : allies) {
					if (ally != mob && ally.getPersistentData().m_128451_("memory_ticks") <= 0) {
						ally.getPersistentData().m_128347_("mem_x", targetPlayer.m_20185_());
						ally.getPersistentData().m_128347_("mem_y", targetPlayer.m_20186_());
						ally.getPersistentData().m_128347_("mem_z", targetPlayer.m_20189_());
						ally.getPersistentData().m_128405_("memory_ticks", 300);
					}
				}
			} else {
				// A player who is not seen can still be heard. The first matching state sets the
				// radius, from 26 down to 9, and a player who matches none gives a radius of 0.
				// For example, a player 15 blocks away is heard only under the 26 or 18 radius.
				double distance = mob.m_20270_(targetPlayer);
				double soundRadius = 0.0;
				if (targetPlayer.m_20142_())
					soundRadius = 26.0;
				else if (targetPlayer.f_20913_ > 0)
					soundRadius = 18.0;
				else if (targetPlayer.m_6117_())
					soundRadius = 12.0;
				else if (!targetPlayer.m_20096_() && targetPlayer.m_20184_().f_82480_ < -0.1)
					soundRadius = 16.0;
				else if (!targetPlayer.m_6047_())
					soundRadius = 9.0;
				if (distance <= soundRadius) {
					mob.getPersistentData().m_128347_("sound_pos_x", targetPlayer.m_20185_());
					mob.getPersistentData().m_128347_("sound_pos_y", targetPlayer.m_20186_());
					mob.getPersistentData().m_128347_("sound_pos_z", targetPlayer.m_20189_());
					// Sound is remembered for 360 ticks, separately from sight memory.
					soundTicks = 360;
					mob.getPersistentData().m_128405_("sound_ticks", soundTicks);
				}
			}
		}

		// Without sight this tick, the last remembered position is used while memory_ticks is
		// still positive.
		if (targetPos == null && memoryTicks > 0 && mob.getPersistentData().m_128441_("mem_x")) {
			targetPos = new Vec3(mob.getPersistentData().m_128459_("mem_x"), mob.getPersistentData().m_128459_("mem_y"), mob.getPersistentData().m_128459_("mem_z"));
		}

		Vec3 soundPos = null;
		// sound_pos_x is removed when the mob reaches the sound, so both this key check and the
		// counter gate the sound chase.
		if (soundTicks > 0 && mob.getPersistentData().m_128441_("sound_pos_x")) {
			soundPos = new Vec3(mob.getPersistentData().m_128459_("sound_pos_x"), mob.getPersistentData().m_128459_("sound_pos_y"), mob.getPersistentData().m_128459_("sound_pos_z"));
		}

		// A seen or remembered target takes the gaze before a sound does.
		if (targetPos != null) {
			mob.m_21563_().m_24950_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 45.0F, 45.0F);
		} else if (soundPos != null) {
			mob.m_21563_().m_24950_(soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_, 35.0F, 35.0F);
		}

		// ITEM SCAN (Horde Blocks and Custom Swords) - Runs every 4 ticks
		if (mob.f_19797_ % 4 == 0) {
			// Picks up at most one block item or sword per scan within 3.5 blocks. A block stack
			// adds its whole count to horde_blocks, so a 64-stack raises 512 to 576. A sword is
			// saved with its data as saved_sword for melee mode.
			List<ItemEntity> items = level.m_45976_(ItemEntity.class, mob.m_20191_().m_82400_(3.5D));
			for (ItemEntity itemEntity : items) {
				ItemStack groundItem = itemEntity.m_32055_();
				if (groundItem.m_41720_() instanceof BlockItem) {
					mob.getPersistentData().m_128405_("horde_blocks", mob.getPersistentData().m_128451_("horde_blocks") + groundItem.m_41613_());
					itemEntity.m_146870_();
					level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12019_, SoundSource.HOSTILE, 1.0f, 1.0f);
					break;
				} else if (groundItem.m_41720_() instanceof SwordItem) {
					mob.getPersistentData().m_128405_("has_custom_sword", 1);
					mob.getPersistentData().m_128365_("saved_sword", groundItem.m_41739_(new CompoundTag()));
					itemEntity.m_146870_();
					level.m_5594_(null, mob.m_20183_(), SoundEvents.f_12019_, SoundSource.HOSTILE, 1.0f, 1.0f);
					break;
				}
			}
		}

		// The cover search scans a 21 by 9 by 21 box around the mob, with x outermost, and paths
		// to the first position where both it and the block above pass the emptiness check and the
		// light is below 8; all three loops stop at the first hit. This branch always returns, so
		// a hiding mob skips mining, building and attacks.
		if (forceHide) {
			BlockPos.MutableBlockPos hidePos = new BlockPos.MutableBlockPos();
			boolean foundCover = false;
			for (int x = -10; x <= 10; x++) {
				for (int y = -4; y <= 4; y++) {
					for (int z = -10; z <= 10; z++) {
						hidePos.m_122169_(mob.m_20185_() + x, mob.m_20186_() + y, mob.m_20189_() + z);
						if (level.m_46859_(hidePos) && level.m_46859_(hidePos.m_7494_()) && level.m_46803_(hidePos) < 8) {
							mob.m_21573_().m_26519_(hidePos.m_123341_() + 0.5, hidePos.m_123342_(), hidePos.m_123343_() + 0.5, 1.25);
							foundCover = true;
							break;
						}
					}
					if (foundCover)
						break;
				}
				if (foundCover)
					break;
			}
			// When no cover is found, every 40 ticks the block under the mob is broken unless its
			// hardness is negative, so the mob sinks.
			if (!foundCover && mob.f_19797_ % 40 == 0) {
				BlockPos under = mob.m_20183_().m_7495_();
				if (level.m_8055_(under).m_60800_(level, under) >= 0)
					level.m_46961_(under, false);
			}
			return;
		}

		// 3b. CORE MOVEMENT & MINING MATH
		BlockPos mobPos = mob.m_20183_();
		// Positions are taken one block ahead in the facing direction: body level, head level
		// above it, and the floor below it.
		Direction face = mob.m_6350_();
		BlockPos bodyBlock = mobPos.m_121945_(face);
		BlockPos headBlock = bodyBlock.m_7494_();
		BlockPos belowFront = bodyBlock.m_7495_();

		BlockPos mineTarget = null;
		// After a stall the head block is tried first, so a stuck mob clears headroom before the
		// body block; otherwise only the body block counts. Blocks with negative hardness are
		// never chosen.
		if (stuckTicks > 8) {
			if (!level.m_46859_(headBlock) && level.m_8055_(headBlock).m_60800_(level, headBlock) >= 0)
				mineTarget = headBlock;
			else if (!level.m_46859_(bodyBlock) && level.m_8055_(bodyBlock).m_60800_(level, bodyBlock) >= 0)
				mineTarget = bodyBlock;
		} else {
			if (!level.m_46859_(bodyBlock) && level.m_8055_(bodyBlock).m_60800_(level, bodyBlock) >= 0)
				mineTarget = bodyBlock;
		}

		boolean isFluidAhead = level.m_6425_(bodyBlock).m_76170_() || level.m_6425_(belowFront).m_76170_();
		// With no player, 4000 (about 63 blocks squared) passes every far check below and fails
		// every near one.
		double playerDistSqr = targetPlayer != null ? mob.m_20280_(targetPlayer) : 4000.0;

		// Steer away from fluids, dig through obstacles toward a target, or bridge and pillar toward it
		if (isFluidAhead) {
			// Fluid at or below the block ahead sends the mob two blocks to a random side and one
			// block back, and resets the stall count.
			Direction escapeDir = mob.m_217043_().m_188499_() ? face.m_122427_() : face.m_122428_();
			BlockPos esc = mobPos.m_5484_(escapeDir, 2).m_121945_(face.m_122424_());
			mob.m_21573_().m_26519_(esc.m_123341_() + 0.5, esc.m_123342_(), esc.m_123343_() + 0.5, 1.3);
			stuckTicks = 0; mob.getPersistentData().m_128405_("stuck_ticks", 0);
		} else if (mineTarget != null && (targetPos != null || soundPos != null) && playerDistSqr > 25.0) {
			mob.m_21573_().m_26573_();
			BlockState bState = level.m_8055_(mineTarget);
			// Every 5 ticks, a class 0 or 1 mob swaps to its tool when the block carries the
			// matching tag and leaves archer mode, so the attack section below handles it as
			// melee.
			if (mob.getPersistentData().m_128441_("class_tool") && mob.f_19797_ % 5 == 0) {
				String toolType = mob.getPersistentData().m_128461_("class_tool");
				if (toolType.equals("iron_pickaxe") && bState.m_204336_(BlockTags.f_144282_)) {
					mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
					mob.getPersistentData().m_128405_("has_range_weapon", 0);
				} else if (toolType.equals("iron_axe") && bState.m_204336_(BlockTags.f_144280_)) {
					mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
					mob.getPersistentData().m_128405_("has_range_weapon", 0);
				}
			}

			// Demolition class blasts through hard blocks
			if (mobClass == 2 && bState.m_60800_(level, mineTarget) > 1.5F && mob.getPersistentData().m_128451_("tnt_count") > 0 && actionDelay <= 0) {
				int tnt = mob.getPersistentData().m_128451_("tnt_count");
				level.m_46597_(mineTarget, Blocks.f_50077_.m_49966_());
				PrimedTnt primedtnt = new PrimedTnt(level, mineTarget.m_123341_() + 0.5, mineTarget.m_123342_(), mineTarget.m_123343_() + 0.5, mob);
				level.m_7967_(primedtnt);
				level.m_5594_(null, mineTarget, SoundEvents.f_12512_, SoundSource.HOSTILE, 1.0F, 1.0F);
				mob.getPersistentData().m_128405_("tnt_count", --tnt);
				mob.getPersistentData().m_128405_("action_delay", 30);
				stuckTicks = 0; mob.getPersistentData().m_128405_("stuck_ticks", 0);
				return;
			}

			// Progress per tick is the whole part of coreSpeed times speedFactor over hardness (at
			// least 0.1) times 22. With no matching tool, speedFactor 1 and hardness 1.5, that is
			// 1.4 / 1.5 * 22 = 20.5, so 20 per tick and a break on the fifth tick; a class mob on
			// a tagged block gets 9 times as much, 184, and breaks it in one tick.
			float speedFactor = 1.0F;
			if (mobClass == 0 && bState.m_204336_(BlockTags.f_144282_))
				speedFactor = 9.0F;
			if (mobClass == 1 && bState.m_204336_(BlockTags.f_144280_))
				speedFactor = 9.0F;
			float hardness = bState.m_60800_(level, mineTarget);
			// When the state check is true, base speed drops to 0.35, a quarter of 1.4; a fitting
			// DiggerItem in the main hand replaces it with its own speed times 4.5.
			float coreSpeed = bState.m_60834_() ? 0.35F : 1.4F;
			if (mob.m_21205_().m_41720_() instanceof DiggerItem digger && digger.m_8096_(bState)) {
				coreSpeed = digger.m_41008_() * 4.5F;
			}
			miningProgress += (int) (coreSpeed * speedFactor / Math.max(hardness, 0.1F) * 22.0F);
			// The crack stage is progress divided by 10, so stages 0 to 9 show before the break at
			// 100.
			level.m_6801_(mob.m_19879_(), mineTarget, miningProgress / 10);
			// Sound and swing play only when progress is a multiple of 4; with a step of 20 that
			// is every tick, with other steps only on some ticks.
			if (miningProgress % 4 == 0) {
				level.m_5594_(null, mineTarget, bState.m_60827_().m_56778_(), SoundSource.HOSTILE, 0.85F, 1.0F);
				mob.m_6674_(InteractionHand.MAIN_HAND);
			}
			// Breaking the block resets progress and the stall count; progress below 100 carries
			// over, even if the mob then faces another block.
			if (miningProgress >= 100) {
				level.m_46953_(mineTarget, true, mob);
				level.m_6801_(mob.m_19879_(), mineTarget, -1);
				miningProgress = 0;
				stuckTicks = 0;
			}
			mob.getPersistentData().m_128405_("mining_progress", miningProgress);
			mob.getPersistentData().m_128405_("stuck_ticks", stuckTicks);
		} else if (targetPos != null && actionDelay <= 0 && playerDistSqr > 25.0) {
			int blockCount = mob.getPersistentData().m_128451_("horde_blocks");
			double yDiff = targetPos.f_82480_ - mob.m_20186_();
			// A gap in the floor ahead is filled first, for one block and a 3-tick delay.
			if (level.m_46859_(belowFront) && blockCount > 0) {
				level.m_46597_(belowFront, Blocks.f_50652_.m_49966_());
				level.m_5594_(null, belowFront, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.0F, 0.8F);
				mob.m_6674_(InteractionHand.OFF_HAND);
				mob.getPersistentData().m_128405_("horde_blocks", --blockCount);
				mob.getPersistentData().m_128405_("action_delay", 3);
				stuckTicks = 0; mob.getPersistentData().m_128405_("stuck_ticks", 0);
			} else if (yDiff > 1.5 && (stuckTicks > 6 || !level.m_46859_(bodyBlock)) && blockCount > 0) {
				BlockPos currentFloor = mob.m_20183_();
				if (level.m_8055_(currentFloor).m_60795_() || level.m_8055_(currentFloor).m_60734_() == Blocks.f_50652_) {
					level.m_46597_(currentFloor, Blocks.f_50652_.m_49966_());
					mob.m_20334_(mob.m_20184_().f_82479_, 0.48, mob.m_20184_().f_82481_);
					level.m_5594_(null, currentFloor, SoundEvents.f_12447_, SoundSource.BLOCKS, 1.0F, 0.8F);
					mob.m_6674_(InteractionHand.OFF_HAND);
					mob.getPersistentData().m_128405_("horde_blocks", --blockCount);
					mob.getPersistentData().m_128405_("action_delay", 4);
					stuckTicks = 0; mob.getPersistentData().m_128405_("stuck_ticks", 0);
				}
			}
		}

		// === ATTACK HANDLING & WEAPON SWAPPING ===
		if (targetPos != null && targetPlayer != null && targetPlayer.m_6084_() && !targetPlayer.m_213877_()) {
			boolean isArcherMode = mob.getPersistentData().m_128451_("has_range_weapon") == 1;

			// Archer mode holds between 7 and 35 blocks (49 to 1225 squared) with a clear line to
			// the player; anywhere else, or after a tool swap has cleared has_range_weapon, the
			// melee branch runs.
			if (isArcherMode && playerDistSqr > 49.0 && playerDistSqr <= 1225.0 && mob.m_142582_(targetPlayer)) {
				if (mob.m_21205_().m_41720_() != Items.f_42411_) {
					mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
				}

				// Within 12 blocks the archer backs off one block from the player plus 0.75 to its
				// strafe side, repathing at most every 5 ticks; farther out it stops moving to
				// shoot.
				if (playerDistSqr < 144.0) {
					Vec3 backVec = mob.m_20182_().m_82546_(targetPlayer.m_20182_()).m_82541_();
					Vec3 sideVec = new Vec3(-backVec.f_82481_, 0.0, backVec.f_82479_).m_82490_(0.75 * strafeDir);
					Vec3 escapeTarget = mob.m_20182_().m_82549_(backVec).m_82549_(sideVec);
					if (repathCooldown <= 0) {
						mob.m_21573_().m_26519_(escapeTarget.f_82479_, escapeTarget.f_82480_, escapeTarget.f_82481_, 1.35);
						mob.getPersistentData().m_128405_("repath_cooldown", 5);
					}
				} else {
					if (mob.m_21573_().m_26572_())
						mob.m_21573_().m_26573_();
				}

				// Arrows fire only on ticks divisible by 20 once the 25-tick cooldown ends: after
				// a shot on tick 100 the cooldown reads 0 on tick 124, so the next shot comes on
				// tick 140.
				if (bowCooldown <= 0) {
					mob.m_6672_(InteractionHand.MAIN_HAND);
					if (mob.f_19797_ % 20 == 0) {
						AbstractArrow arrow = ProjectileUtil.m_37300_(mob, new ItemStack(Items.f_42412_), 1.0F);
						double dX = targetPlayer.m_20185_() - mob.m_20185_();
						// The aim point is a third of the way up the player and is raised by 0.16
						// per horizontal block, for example 3.2 higher at 20 blocks.
						double dY = targetPlayer.m_20227_(0.3333333333333333D) - arrow.m_20186_();
						double dZ = targetPlayer.m_20189_() - mob.m_20189_();
						double flatDist = Math.sqrt(dX * dX + dZ * dZ);

						// Spread shrinks by 4 per difficulty step: a value of 0 gives 13 and a
						// value of 3 gives 1.
						float inaccuracy = 13 - level.m_46791_().m_19028_() * 4;
						arrow.m_6686_(dX, dY + flatDist * 0.16, dZ, 1.65F, inaccuracy);
						level.m_7967_(arrow);

						level.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), SoundEvents.f_11687_, SoundSource.HOSTILE, 1.0F, 1.0F / (mob.m_217043_().m_188501_() * 0.4F + 0.8F));
						mob.m_5810_();
						mob.getPersistentData().m_128405_("bow_cooldown", 25);
					}
				}
			} else {
				if (mob.m_6117_()) {
					mob.m_5810_();
				}
				// On entering melee with the bow or a tagged item in hand, the mob swaps to the
				// saved sword, or to a default item if it has none, and leaves archer mode.
				if (mob.m_21205_().m_41720_() == Items.f_42411_ || mob.m_21205_().m_204117_(ItemTags.f_271540_)) {
					if (mob.getPersistentData().m_128451_("has_custom_sword") == 1) {
						CompoundTag tag = mob.getPersistentData().m_128469_("saved_sword");
						mob.m_8061_(EquipmentSlot.MAINHAND, ItemStack.m_41712_(tag));
					} else {
						mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
					}
					mob.getPersistentData().m_128405_("has_range_weapon", 0);
				}

				// Melee repaths every 6 ticks, at speed 1.55 within 5 blocks and 1.35 farther out.
				// Between about 2.45 and 12 blocks (6 to 144 squared) it heads for a point 3.5
				// blocks toward the player and 1.2 to its strafe side, so it circles rather than
				// walking straight in.
				if (repathCooldown <= 0) {
					double finalSpeed = playerDistSqr < 25.0 ? 1.55 : 1.35;

					if (playerDistSqr < 144.0 && playerDistSqr > 6.0) {
						Vec3 dir = targetPlayer.m_20182_().m_82546_(mob.m_20182_()).m_82541_();
						Vec3 lateral = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_).m_82490_(1.2 * strafeDir);
						Vec3 target = mob.m_20182_().m_82549_(dir.m_82490_(3.5)).m_82549_(lateral);
						mob.m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, finalSpeed);
					} else {
						mob.m_21573_().m_26519_(targetPlayer.m_20185_(), targetPlayer.m_20186_(), targetPlayer.m_20189_(), finalSpeed);
					}
					mob.getPersistentData().m_128405_("repath_cooldown", 6);
				}

				// Beyond 16 blocks archer mode is restored, so a later tick can draw the bow
				// again.
				if (playerDistSqr > 256.0) {
					mob.getPersistentData().m_128405_("has_range_weapon", 1);
				}

				// Reach squared is (2 × width)² + 0.5, but at least 2.2; for a width of 0.6 that
				// gives 1.94, so 2.2 applies.
				double baseReach = mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F;
				double maxAttackDistanceSqr = Math.max(2.2, baseReach + 0.5);

				// A melee hit lands at most once per 20 ticks.
				if (playerDistSqr <= maxAttackDistanceSqr && mob.f_19797_ % 20 == 0) {
					mob.m_6674_(InteractionHand.MAIN_HAND);
					if (mob.m_20280_(targetPlayer) <= maxAttackDistanceSqr + 0.45) {
						mob.m_7327_(targetPlayer);
					}
				}
			}
		}
		// === END ATTACK HANDLER ===
		else if (soundPos != null) {
			// The sound chase ends once the mob is within a squared distance of 1.8; clearing
			// sound_pos_x and sound_ticks keeps soundPos null from the next tick on.
			if (mob.m_20182_().m_82557_(soundPos) > 1.8) {
				mob.m_21573_().m_26519_(soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_, 1.25);
			} else {
				mob.getPersistentData().m_128473_("sound_pos_x");
				mob.getPersistentData().m_128405_("sound_ticks", 0);
				mob.m_21573_().m_26573_();
			}
		} else {
			// With nothing seen, remembered or heard, any active path is stopped so the mob idles.
			if (mob.m_21573_().m_26572_())
				mob.m_21573_().m_26573_();
		}

	}
}
