/*
 * Drives the behaviour of zombified piglins on each living-entity tick, on even ticks only and
 * while a suitable player is within 48 blocks. All state is kept in the mob's persistent tag, so
 * counters, memories and the found portal survive from one run to the next. Each run decrements
 * the timers, updates a stuck score, picks a target from sight or from player noise, then mines,
 * builds or backs off from fluid in front of the mob. Last it moves: it chases the target, goes to
 * a heard sound, or else works around a remembered portal block according to its role.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the event bus, so the static handler below is called for every living entity; all
 * filtering is done in execute.
 */
@Mod.EventBusSubscriber
public class Zombiepigaiv1Procedure {
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	/**
	 * Entry point for callers without an event; it passes a null event, which the body never
	 * reads.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	/**
	 * Runs top to bottom with early returns. The TNT branch returns before movement, and the chase
	 * and sound branches return before the portal logic, so at most one movement choice is made
	 * per run.
	 */
	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof ZombifiedPiglin && entity instanceof Mob _mobEnt && !_mobEnt.m_9236_().m_5776_()
				&& ((_mobEnt instanceof ZombifiedPiglin) || (_mobEnt instanceof Piglin))) {
			Level world = _mobEnt.m_9236_();
			// Mobs in any level other than the one compared here are left alone by this routine.
			if (world.m_46472_() != Level.f_46429_) return;
			// Only even tick counts get through, so each timer below loses 2 per run to stay
			// measured in ticks: a value of 160 lasts 80 runs, which is 160 ticks.
			if (_mobEnt.f_19797_ % 2 != 0) return;

			CompoundTag nbt = _mobEnt.getPersistentData();

			// Nearest player within 48 blocks of the mob. It may be null.
			Player localPlayer = world.m_45930_(_mobEnt, 48.0D);

			// With no valid player in range, the goal flags are enabled again and the run ends
			// before setup. Setup therefore waits until a player comes near. The calls after setup
			// disable the flags again on every run that gets past this point.
			if (localPlayer == null || !localPlayer.m_6084_() || localPlayer.m_7500_()) {
				_mobEnt.f_21345_.m_25374_(Goal.Flag.MOVE);
				_mobEnt.f_21345_.m_25374_(Goal.Flag.LOOK);
				_mobEnt.f_21345_.m_25374_(Goal.Flag.TARGET);
				_mobEnt.f_21345_.m_25374_(Goal.Flag.JUMP);
				return;
			}

			// The block directly ahead in the facing direction. It counts as protected when its
			// hardness is negative or it is one of two listed blocks, one of which is the block
			// type the portal scan looks for.
			BlockPos targetActionPos = _mobEnt.m_20183_().m_121945_(_mobEnt.m_6350_());
			BlockState targetState = world.m_8055_(targetActionPos);
			boolean isProtectedBlock = targetState.m_60800_(world, targetActionPos) < 0.0F
					|| targetState.m_60713_(Blocks.f_50142_) || targetState.m_60713_(Blocks.f_50080_);
			// This resets the saved count before the stuck check reads it, so facing an
			// unbreakable block never builds up stuck time.
			if (isProtectedBlock && nbt.m_128441_("stuck_ticks")) nbt.m_128405_("stuck_ticks", 0);

			// One-time setup, keyed on the migr_init flag. Because the flag is stored in
			// persistent data, it runs once per mob. The block stock starts at 64 and every timer
			// starts at 0.
			if (!nbt.m_128441_("migr_init")) {
				_mobEnt.m_21553_(true);
				nbt.m_128379_("migr_init", true);
				nbt.m_128405_("portal_scan_cooldown", 0);
				nbt.m_128405_("shared_target_ticks", 0);
				nbt.m_128405_("patrol_timer", 0);
				nbt.m_128405_("horde_blocks", 64);
				nbt.m_128405_("mining_progress", 0);
				nbt.m_128405_("action_delay", 0);
				nbt.m_128405_("stuck_ticks", 0);
				nbt.m_128405_("sound_ticks", 0);
				nbt.m_128405_("memory_ticks", 0);
				nbt.m_128405_("repath_cooldown", 0);

				// рандомизация ролей (30% — роль 0, 70% — роль 1) и классов орды
				int roleRoll = _mobEnt.m_217043_().m_188501_() < 0.3f ? 0 : 1;
				nbt.m_128405_("migration_role", roleRoll);
				// Yields a class of 0, 1 or 2, and each class gets its own gear. Only class 2 gets
				// a tnt_count, which starts at 2.
				int classRoll = _mobEnt.m_217043_().m_188503_(3);
				nbt.m_128405_("horde_class", classRoll);
				if (classRoll == 0) {
					_mobEnt.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42385_));
					_mobEnt.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42476_));
				} else if (classRoll == 1) {
					_mobEnt.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
					_mobEnt.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
				} else if (classRoll == 2) {
					nbt.m_128405_("tnt_count", 2);
					_mobEnt.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42464_));
				}
				_mobEnt.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
			}

			_mobEnt.f_21345_.m_25355_(Goal.Flag.MOVE);
			_mobEnt.f_21345_.m_25355_(Goal.Flag.LOOK);
			_mobEnt.f_21345_.m_25355_(Goal.Flag.TARGET);
			_mobEnt.f_21345_.m_25355_(Goal.Flag.JUMP);

			// These locals keep the values from before the decrements below, and the rest of this
			// run decides on them. For example, a repath_cooldown of 2 is stored as 0 now, but
			// this run still sees 2 and will not repath.
			int scanCooldown = nbt.m_128451_("portal_scan_cooldown");
			int sharedTargetTicks = nbt.m_128451_("shared_target_ticks");
			int patrolTimer = nbt.m_128451_("patrol_timer");
			int myRole = nbt.m_128451_("migration_role");
			int actionDelay = nbt.m_128451_("action_delay");
			int miningProgress = nbt.m_128451_("mining_progress");
			int stuckTicks = nbt.m_128451_("stuck_ticks");
			int soundTicks = nbt.m_128451_("sound_ticks");
			int memoryTicks = nbt.m_128451_("memory_ticks");
			int repathCooldown = nbt.m_128451_("repath_cooldown");
			int mobClass = nbt.m_128451_("horde_class");

			// Most values set later are even, so these reach 0 exactly. patrol_timer can be odd
			// (100 plus up to 49) and then stops at -1, which the <= 0 checks still accept.
			if (scanCooldown > 0) nbt.m_128405_("portal_scan_cooldown", scanCooldown - 2);
			if (sharedTargetTicks > 0) nbt.m_128405_("shared_target_ticks", sharedTargetTicks - 2);
			if (patrolTimer > 0) nbt.m_128405_("patrol_timer", patrolTimer - 2);
			if (actionDelay > 0) nbt.m_128405_("action_delay", actionDelay - 2);
			if (soundTicks > 0) nbt.m_128405_("sound_ticks", soundTicks - 2);
			if (memoryTicks > 0) nbt.m_128405_("memory_ticks", memoryTicks - 2);
			if (repathCooldown > 0) nbt.m_128405_("repath_cooldown", repathCooldown - 2);

			// Детектор застревания
			if (_mobEnt.f_19797_ % 6 == 0) {
				double lastX = nbt.m_128459_("last_x");
				double lastY = nbt.m_128459_("last_y");
				double lastZ = nbt.m_128459_("last_z");

				if (_mobEnt.m_20275_(lastX, lastY, lastZ) < 0.005 &&
						(memoryTicks > 0 || soundTicks > 0 || sharedTargetTicks > 0 || _mobEnt.m_21573_().m_26572_())) {
					stuckTicks += 6;
				} else {
					stuckTicks = Math.max(0, stuckTicks - 4);
				}
				nbt.m_128347_("last_x", _mobEnt.m_20185_()); nbt.m_128347_("last_y", _mobEnt.m_20186_()); nbt.m_128347_("last_z", _mobEnt.m_20189_());
				nbt.m_128405_("stuck_ticks", stuckTicks);
			}

			// ============================================================
			// УМНОЕ ЦЕЛЕУКАЗАНИЕ
			// ============================================================
			Vec3 targetPos = null;

			if (localPlayer != null && localPlayer.m_6084_() && !localPlayer.m_7500_()) {
				Vec3 mobLook = _mobEnt.m_20252_(1.0f).m_82541_();
				Vec3 toPlayer = localPlayer.m_20182_().m_82546_(_mobEnt.m_20182_()).m_82541_();
				// The player is seen when the dot product of the two unit vectors is above 0.55
				// (within about 57 degrees of the facing), the second check passes, and the
				// squared distance is under 400 (20 blocks). Sight then sets both the shared
				// target and the position memory for 160 ticks.
				if (mobLook.m_82526_(toPlayer) > 0.55 && _mobEnt.m_142582_(localPlayer) && _mobEnt.m_20280_(localPlayer) < 400.0) {
					sharedTargetTicks = 160;
					nbt.m_128405_("shared_target_ticks", sharedTargetTicks);
					nbt.m_128362_("hive_target_uuid", localPlayer.m_20148_());
					memoryTicks = 160; nbt.m_128347_("mem_x", localPlayer.m_20185_()); nbt.m_128347_("mem_y", localPlayer.m_20186_()); nbt.m_128347_("mem_z", localPlayer.m_20189_());
					nbt.m_128405_("memory_ticks", memoryTicks);
				} else {
					// The first player state that matches sets the radius: 14, 10, 5, 8 (falling
					// faster than 0.1 downward while not grounded) or 4, else 0. For example, at a
					// radius of 10 a player 9 blocks away is heard and one 11 blocks away is not.
					double distance = _mobEnt.m_20270_(localPlayer);
					double soundRadius = 0.0;
					if (localPlayer.m_20142_()) soundRadius = 14.0;
					else if (localPlayer.f_20913_ > 0) soundRadius = 10.0;
					else if (localPlayer.m_6117_()) soundRadius = 5.0;
					else if (!localPlayer.m_20096_() && localPlayer.m_20184_().f_82480_ < -0.1) soundRadius = 8.0;
					else if (!localPlayer.m_6047_()) soundRadius = 4.0;

					if (distance <= soundRadius) {
						nbt.m_128347_("sound_pos_x", localPlayer.m_20185_()); nbt.m_128347_("sound_pos_y", localPlayer.m_20186_()); nbt.m_128347_("sound_pos_z", localPlayer.m_20189_());
						soundTicks = 120; nbt.m_128405_("sound_ticks", soundTicks);
					}
				}
			}

			// The live position is used only while the stored UUID still belongs to the nearest
			// player. Otherwise the remembered position fills in until memory_ticks runs out.
			if (sharedTargetTicks > 0 && nbt.m_128441_("hive_target_uuid")) {
				UUID targetUUID = nbt.m_128342_("hive_target_uuid");
				if (localPlayer != null && localPlayer.m_20148_().equals(targetUUID)) targetPos = localPlayer.m_20182_();
			}
			if (targetPos == null && memoryTicks > 0 && nbt.m_128441_("mem_x")) {
				targetPos = new Vec3(nbt.m_128459_("mem_x"), nbt.m_128459_("mem_y"), nbt.m_128459_("mem_z"));
			}
			Vec3 soundPos = null;
			if (soundTicks > 0 && nbt.m_128441_("sound_pos_x")) {
				soundPos = new Vec3(nbt.m_128459_("sound_pos_x"), nbt.m_128459_("sound_pos_y"), nbt.m_128459_("sound_pos_z"));
			}

			// The target takes priority over a sound for looking, and it turns the head with a
			// larger limit (45 against 35).
			if (targetPos != null) {
				_mobEnt.m_21563_().m_24950_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 45.0F, 45.0F);
			} else if (soundPos != null) {
				_mobEnt.m_21563_().m_24950_(soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_, 35.0F, 35.0F);
			}

			// Every 10 ticks the mob takes the first block item within 2 blocks of its box. The
			// whole stack count is added to the block stock and that entity is removed, so at most
			// one stack is taken per check.
			if (_mobEnt.f_19797_ % 10 == 0) { // подбор каждые 0.5с
				List<ItemEntity> items = world.m_45976_(ItemEntity.class, _mobEnt.m_20191_().m_82400_(2.0D));
				for (ItemEntity itemEntity : items) {
					ItemStack groundItem = itemEntity.m_32055_();
					if (groundItem.m_41720_() instanceof BlockItem) {
						nbt.m_128405_("horde_blocks", nbt.m_128451_("horde_blocks") + groundItem.m_41613_());
						itemEntity.m_146870_();
						world.m_5594_(null, _mobEnt.m_20183_(), SoundEvents.f_12019_, SoundSource.HOSTILE, 1F, 1F);
						break;
					}
				}
			}

			// bodyBlock is the same position as targetActionPos above. headBlock is the block over
			// it and belowFront the floor under it.
			BlockPos mobPos = _mobEnt.m_20183_();
			Direction face = _mobEnt.m_6350_();
			BlockPos bodyBlock = mobPos.m_121945_(face);
			BlockPos headBlock = bodyBlock.m_7494_();
			BlockPos belowFront = bodyBlock.m_7495_();
			BlockPos mineTarget = null;

			// Only non-empty blocks with non-negative hardness are mined. The head-level block is
			// a candidate only after the stuck score passes 12; otherwise only the body-level
			// block is mined.
			if (!isProtectedBlock) {
				if (stuckTicks > 12) { // застрявший моб сначала ломает блок на уровне головы
					if (!world.m_46859_(headBlock) && world.m_8055_(headBlock).m_60800_(world, headBlock) >= 0.0F) mineTarget = headBlock;
					else if (!world.m_46859_(bodyBlock) && world.m_8055_(bodyBlock).m_60800_(world, bodyBlock) >= 0.0F) mineTarget = bodyBlock;
				} else {
					if (!world.m_46859_(bodyBlock) && world.m_8055_(bodyBlock).m_60800_(world, bodyBlock) >= 0.0F) mineTarget = bodyBlock;
				}
			}

			// Обработка воды / лавы
			boolean isFluidAhead = world.m_6425_(bodyBlock).m_76170_() || world.m_6425_(belowFront).m_76170_();
			// Fluid ahead takes precedence over mining and building. The mob paths 2 blocks back
			// the way it came, at most once every 20 ticks, and its stuck score is cleared so the
			// fluid does not push it into head-first mining.
			if (isFluidAhead) {
				if (repathCooldown <= 0) {
					Direction opp = face.m_122424_();
					BlockPos esc = mobPos.m_5484_(opp, 2);
					_mobEnt.m_21573_().m_26519_(esc.m_123341_() + 0.5, esc.m_123342_(), esc.m_123343_() + 0.5, 1.2);
					nbt.m_128405_("repath_cooldown", 20);
				}
				stuckTicks = 0; nbt.m_128405_("stuck_ticks", 0);
			}
			else if (mineTarget != null && (targetPos != null || soundPos != null || myRole == 0)) {
				_mobEnt.m_21573_().m_26573_();
				BlockState bState = world.m_8055_(mineTarget);

				// TNT КЛАСС: подрыв сложных блоков
				if (mobClass == 2 && bState.m_60800_(world, mineTarget) > 1.5f && nbt.m_128451_("tnt_count") > 0 && actionDelay <= 0) {
					int tnt = nbt.m_128451_("tnt_count");
					world.m_46597_(mineTarget, Blocks.f_50077_.m_49966_());
					PrimedTnt primedtnt = new PrimedTnt(world, mineTarget.m_123341_() + 0.5, mineTarget.m_123342_(), mineTarget.m_123343_() + 0.5, _mobEnt);
					world.m_7967_(primedtnt);
					world.m_5594_(null, mineTarget, SoundEvents.f_12512_, SoundSource.HOSTILE, 1F, 1F);
					tnt--; nbt.m_128405_("tnt_count", tnt);
					nbt.m_128405_("action_delay", 70); nbt.m_128405_("stuck_ticks", 0);
					return;
				}

				float speedFactor = 1.0f;
				if (mobClass == 0 && bState.m_204336_(BlockTags.f_144282_)) speedFactor = 3.5f;
				if (mobClass == 1 && bState.m_204336_(BlockTags.f_144280_)) speedFactor = 3.5f;

				float hardness = bState.m_60800_(world, mineTarget);
				// Worked example: hardness 1.5, coreSpeed 0.9 and factor 1 give 0.9 / 1.5 × 22 =
				// 13.2, so 13 per run, and 100 is passed in 8 runs (104). With the class bonus of
				// 3.5 it is 46 per run, so 3 runs.
				float coreSpeed = bState.m_60834_() ? 0.2f : 0.9f;

				// базовый множитель скорости добычи — 22
				// At least 1 a tick, so a hard block that needs a tool still breaks in the end
				miningProgress += Math.max(1, (int) ((coreSpeed * speedFactor / Math.max(hardness, 0.1f)) * 22.0f));

				// A progress of 0 to 99 maps to crack stages 0 to 9. The -1 below clears the
				// overlay once the block breaks.
				world.m_6801_(_mobEnt.m_19879_(), mineTarget, miningProgress / 10);

				// Взмах рукой и звук, когда прогресс кратен 4
				if (miningProgress % 4 == 0) {
					// The increments are not multiples of 4, so the sound comes irregularly. Steps
					// of 13 go 13, 26, 39, 52, and only 52 plays it.
					world.m_5594_(null, mineTarget, bState.m_60827_().m_56778_(), SoundSource.HOSTILE, 0.85f, 1.0f);
					_mobEnt.m_6674_(InteractionHand.MAIN_HAND);
				}

				// Breaking the block resets both the progress and the stuck score.
				if (miningProgress >= 100) {
					world.m_46953_(mineTarget, true, _mobEnt);
					world.m_6801_(_mobEnt.m_19879_(), mineTarget, -1);
					miningProgress = 0; stuckTicks = 0;
				}
				nbt.m_128405_("mining_progress", miningProgress); nbt.m_128405_("stuck_ticks", stuckTicks);
			}
			else if (targetPos != null && actionDelay <= 0) {
				int blockCount = nbt.m_128451_("horde_blocks");
				double yDiff = targetPos.f_82480_ - _mobEnt.m_20186_();

				if (world.m_46859_(belowFront) && blockCount > 0) {
					world.m_46597_(belowFront, Blocks.f_50134_.m_49966_());
					world.m_5594_(null, belowFront, SoundEvents.f_12205_, SoundSource.BLOCKS, 1F, 0.8F);
					_mobEnt.m_6674_(InteractionHand.OFF_HAND);
					blockCount--; nbt.m_128405_("horde_blocks", blockCount); nbt.m_128405_("action_delay", 10); nbt.m_128405_("stuck_ticks", 0);
				}
				else if (yDiff > 1.5 && (stuckTicks > 10 || !world.m_46859_(bodyBlock)) && blockCount > 0) {
					BlockPos currentFloor = _mobEnt.m_20183_();
					if (world.m_8055_(currentFloor).m_60795_() || world.m_8055_(currentFloor).m_60734_() == Blocks.f_50134_) {
						world.m_46597_(currentFloor, Blocks.f_50134_.m_49966_());
						_mobEnt.m_20334_(_mobEnt.m_20184_().f_82479_, 0.42, _mobEnt.m_20184_().f_82481_);
						world.m_5594_(null, currentFloor, SoundEvents.f_12205_, SoundSource.BLOCKS, 1F, 0.8F);
						_mobEnt.m_6674_(InteractionHand.OFF_HAND);
						blockCount--; nbt.m_128405_("horde_blocks", blockCount); nbt.m_128405_("action_delay", 14); nbt.m_128405_("stuck_ticks", 0);
					}
				}
			}

			// Движение
			if (sharedTargetTicks > 0 && targetPos != null) {
				// This may chase a remembered position rather than the live player, because
				// targetPos falls back to memory when the stored UUID no longer matches the
				// nearest player.
				if (repathCooldown <= 0) {
					_mobEnt.m_21573_().m_26519_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, 1.3);
					nbt.m_128405_("repath_cooldown", 16);
				}
				// localPlayer cannot be null here, because the run already returned when it was.
				double distToPlayerSqr = _mobEnt.m_20280_(localPlayer);
				// Worked example: a width of 0.6 gives 1.2 × 1.2 = 1.44, plus 0.5 is 1.94, which
				// the floor raises to 2.0 squared, about 1.41 blocks.
				double baseReach = _mobEnt.m_20205_() * 2.0F * _mobEnt.m_20205_() * 2.0F;
				double maxAttackDistanceSqr = Math.max(2.0, baseReach + 0.5);

				// The tick check limits hits to once every 20 ticks while in reach.
				if (distToPlayerSqr <= maxAttackDistanceSqr && _mobEnt.f_19797_ % 20 == 0) {
					_mobEnt.m_6674_(InteractionHand.MAIN_HAND);
					_mobEnt.m_7327_(localPlayer);
				}
				return;
			}

			// Goes to the last heard noise at most once per 18 ticks, then returns so the portal
			// logic is skipped.
			if (soundPos != null) {
				if (repathCooldown <= 0) {
					_mobEnt.m_21573_().m_26519_(soundPos.f_82479_, soundPos.f_82480_, soundPos.f_82481_, 1.15);
					nbt.m_128405_("repath_cooldown", 18);
				}
				return;
			}

			// The remembered portal is checked every run and forgotten once that spot no longer
			// holds the scanned block type.
			boolean hasPortal = nbt.m_128441_("portal_x");
			BlockPos portalPos = null;
			if (hasPortal) {
				portalPos = new BlockPos(nbt.m_128451_("portal_x"), nbt.m_128451_("portal_y"), nbt.m_128451_("portal_z"));
				if (!world.m_8055_(portalPos).m_60713_(Blocks.f_50142_)) {
					nbt.m_128473_("portal_x"); nbt.m_128473_("portal_y"); nbt.m_128473_("portal_z"); portalPos = null;
				}
			}

			// The UUID hash, made even to fall on the even ticks handled, offsets the scan tick for
			// each mob. The cooldown of 400 ticks (200 runs) is set whether or not a portal was found.
			if (portalPos == null && scanCooldown <= 0 && ((_mobEnt.m_20148_().hashCode() & ~1) + _mobEnt.f_19797_) % 24 == 0) {
				BlockPos.MutableBlockPos searchPos = new BlockPos.MutableBlockPos();
				boolean found = false;
				// Checks every second offset in a 33 by 9 by 33 box, 17 × 5 × 17 = 1445 positions,
				// and stops at the first match in x, then y, then z order.
				for (int x = -16; x <= 16; x += 2) {
					for (int y = -4; y <= 4; y += 2) {
						for (int z = -16; z <= 16; z += 2) {
							searchPos.m_122169_(_mobEnt.m_20185_() + x, _mobEnt.m_20186_() + y, _mobEnt.m_20189_() + z);
							if (world.m_8055_(searchPos).m_60713_(Blocks.f_50142_)) {
								nbt.m_128405_("portal_x", searchPos.m_123341_()); nbt.m_128405_("portal_y", searchPos.m_123342_()); nbt.m_128405_("portal_z", searchPos.m_123343_());
								portalPos = searchPos.m_7949_(); found = true; break;
							}
						}
						if (found) break;
					}
					if (found) break;
				}
				nbt.m_128405_("portal_scan_cooldown", 400);
			}

			if (portalPos != null) {
				double distanceToPortal = _mobEnt.m_20183_().m_123331_(portalPos);
				// Role 0 walks straight to the portal, more slowly (0.85) while a protected block
				// is ahead, and repaths every 30 ticks.
				if (myRole == 0) {
					if (repathCooldown <= 0) {
						double speed = isProtectedBlock ? 0.85 : 1.1;
						_mobEnt.m_21573_().m_26519_(portalPos.m_123341_() + 0.5, portalPos.m_123342_(), portalPos.m_123343_() + 0.5, speed);
						nbt.m_128405_("repath_cooldown", 30);
					}
				} else {
					// Distances here are squared. Role 1 walks in from beyond 8 blocks, moves out
					// to a random point 5 blocks away when closer than 3, and otherwise patrols a
					// random point 4 to 7 blocks out for 100 to 149 ticks.
					if (distanceToPortal > 8.0 * 8.0) {
						if (repathCooldown <= 0) {
							_mobEnt.m_21573_().m_26519_(portalPos.m_123341_() + 0.5, portalPos.m_123342_(), portalPos.m_123343_() + 0.5, 1.1);
							nbt.m_128405_("repath_cooldown", 30);
						}
					} else if (distanceToPortal < 3.0 * 3.0) {
						if (repathCooldown <= 0) {
							double angle = _mobEnt.m_217043_().m_188500_() * Math.PI * 2.0;
							double escapeX = portalPos.m_123341_() + 0.5 + Math.cos(angle) * 5.0;
							double escapeZ = portalPos.m_123343_() + 0.5 + Math.sin(angle) * 5.0;
							_mobEnt.m_21573_().m_26519_(escapeX, portalPos.m_123342_(), escapeZ, 1.0);
							nbt.m_128405_("repath_cooldown", 25);
						}
					} else if (patrolTimer <= 0 && repathCooldown <= 0) {
						double angle = _mobEnt.m_217043_().m_188500_() * Math.PI * 2.0;
						double patrolX = portalPos.m_123341_() + 0.5 + Math.cos(angle) * (4.0 + _mobEnt.m_217043_().m_188500_() * 3.0);
						double patrolZ = portalPos.m_123343_() + 0.5 + Math.sin(angle) * (4.0 + _mobEnt.m_217043_().m_188500_() * 3.0);
						_mobEnt.m_21573_().m_26519_(patrolX, portalPos.m_123342_(), patrolZ, 0.9);
						nbt.m_128405_("patrol_timer", 100 + _mobEnt.m_217043_().m_188503_(50));
						nbt.m_128405_("repath_cooldown", 30);
					}
				}
				// Looks at the middle of the portal block, one block up.
				_mobEnt.m_21563_().m_24950_(portalPos.m_123341_() + 0.5, portalPos.m_123342_() + 1.0, portalPos.m_123343_() + 0.5, 30.0F, 30.0F);
			} else {
				// With no portal known, the mob's navigation is stopped, so it stays in place
				// until a target, a sound or a portal turns up.
				_mobEnt.m_21573_().m_26573_();
			}
		}
	}
}
