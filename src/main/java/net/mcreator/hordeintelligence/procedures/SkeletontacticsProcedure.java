/*
 * Runs a custom combat routine for skeletons on the server tick and keeps all of its state in the
 * entity's persistent NBT compound, so timers, role, heard sound and a carried item list last as
 * long as that data does. Each run goes through these steps in order: throttling, one-time setup,
 * clearing the stock goals, cooldown decay, sight and sound sensing, choosing a target, item
 * pickup, gear swaps, and then positioning, shooting, melee, movement and the stuck check.
 * Cooldowns are counted in runs, not ticks, so their real length depends on the throttle. Every
 * step after the scouting block relies on aim being non-null, which that block guarantees by
 * either assigning a player or returning.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 骷髅战术行为。
 *
 * 行为：视野扇区与听觉索敌、跟随同伴的目标、拾取 / 换武器 / 穿盔甲、
 *       弓手站位与射击（三种角色）、近战、后退撤离、防卡（原地不动就跳）。
 * 仅在服务端的 LivingTickEvent 中运行；不带 event 调用时直接返回。
 */
@Mod.EventBusSubscriber
public class SkeletontacticsProcedure {

	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		// Passing the event matters because execute takes the level only from a LivingTickEvent,
		// so this handler is the one entry that can get past the world check.
		execute(event, event.getEntity());
	}


	public static void execute(Entity entity) {
		execute(null, entity);
	}


	/**
	 * Several steps return early, and each step reads NBT keys that the setup block must already
	 * have written. Moving a step above the target selection would let it see a null aim.
	 */
	private static void execute(@Nullable Event event, Entity entity) {

		if (entity == null)
			return;

		// Any other entity type falls through, and nothing happens for it.
		if (entity instanceof Skeleton) {

			Level world = null;
			if (event instanceof LivingEvent.LivingTickEvent _livingTickEvent)
				world = _livingTickEvent.getEntity().m_9236_();
			// The level used for all the queries below is the one taken from the event. The method
			// stops here when there is none or when m_5776_ reports true for it.
			if (world == null || world.m_5776_())
				return;

			Skeleton mob = (Skeleton) entity;


			// 每 3 tick 跑一次（省 CPU）
			if (entity.f_19797_ % 3 != 0)
				return;

			// 附近没有玩家时只每 20 tick 跑一次
			boolean activeMode = !world.m_45976_(Player.class, new AABB(entity.m_20185_() - 45, entity.m_20186_() - 22, entity.m_20189_() - 45, entity.m_20185_() + 45, entity.m_20186_() + 22, entity.m_20189_() + 45)).isEmpty();
			// Both modulo checks must pass, so without a player nearby only counters that are
			// multiples of both 3 and 20, that is of 60, get through. A counter of 40 passes the
			// 20-check but was already stopped by the 3-check.
			if (!activeMode && entity.f_19797_ % 20 != 0)
				return;


			// 实体的 NBT 持久数据，存各种冷却和状态
			CompoundTag entityData = entity.getPersistentData();


			// 首次跑：把所有自定义状态字段塞进 NBT（以 skel_v4 作为已初始化标记）
			if (!entityData.m_128441_("skel_v4")) {
				// skel_v4 is the only guard. Once it is stored, this block never runs again for
				// that entity, yet every later step reads these keys without a fallback.
				entityData.m_128379_("skel_v4", true);
				entityData.m_128347_("lx", entity.m_20185_());
				entityData.m_128347_("lz", entity.m_20189_());
				entityData.m_128405_("stuck", 0);
				entityData.m_128405_("swing_cd", 0);
				entityData.m_128405_("bow_cd", 0);
				entityData.m_128405_("swap_cd", 0);
				entityData.m_128405_("pickup_cd", 0);
				entityData.m_128405_("special_cd", 0);
				entityData.m_128405_("repos_cd", 0);
				entityData.m_128405_("scan_cd", 0);
				entityData.m_128359_("inv", "");
				entityData.m_128405_("inv_c", 0);
				// Casting Math.random()*3 truncates a value in [0,3), so role is always 0, 1 or 2,
				// and fov is truncated the same way into 0 to 359 degrees.
				entityData.m_128405_("role", (int) (Math.random() * 3)); // 0=弧射手, 1=侧射手, 2=推进者
				entityData.m_128405_("fov", (int) (Math.random() * 360));
				entityData.m_128347_("sx", 0);
				entityData.m_128347_("sy", 0);
				entityData.m_128347_("sz", 0);
				entityData.m_128405_("sound", 0);
				entityData.m_128379_("has_path", false);

				// 没武器就给一把弓
				if (mob.m_21205_().m_41619_())
					mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
			}

			// 清空原版的所有 AI 目标，由本过程全权接管. The host rebuilds them when a saved skeleton
			// is loaded again, while the saved skel_v4 skips the block above, so this runs every time
			mob.f_21345_.m_262460_(g -> true);
			mob.f_21346_.m_262460_(g -> true);


			// ============================================================
			// Cool down all intelligence timers
			// ============================================================
			int bow_cd = entityData.m_128451_("bow_cd");
			int swap_cd = entityData.m_128451_("swap_cd");
			int pickup_cd = entityData.m_128451_("pickup_cd");
			int special_cd = entityData.m_128451_("special_cd");
			int repos_cd = entityData.m_128451_("repos_cd");
			int scan_cd = entityData.m_128451_("scan_cd");
			int sound = entityData.m_128451_("sound");

			if (bow_cd > 0) entityData.m_128405_("bow_cd", bow_cd - 1);
			if (swap_cd > 0) entityData.m_128405_("swap_cd", swap_cd - 1);
			if (pickup_cd > 0) entityData.m_128405_("pickup_cd", pickup_cd - 1);
			if (special_cd > 0) entityData.m_128405_("special_cd", special_cd - 1);
			if (repos_cd > 0) entityData.m_128405_("repos_cd", repos_cd - 1);
			if (scan_cd > 0) entityData.m_128405_("scan_cd", scan_cd - 1);
			if (sound > 0) entityData.m_128405_("sound", sound - 1); // 听觉强度逐次衰减


		// ============================================================
		// 索敌
		// ============================================================
			LivingEntity aim = mob.m_5448_();

			// aim 死亡处理
			if (aim != null && !aim.m_6084_()) {
				// Clearing both the stored target and the local aim stops the steps below from
				// using a dead entity, and the scouting block below can then pick a new one on
				// this same run.
				mob.m_6710_(null);
				aim = null;
				mob.m_5810_();
			}

			// 视野扇区判定：面朝方向 ±50° 内且有视线
			boolean aim_is_visible = false;
			// Visibility needs two things: the target must lie within 50 degrees of the random fov
			// heading, which is compared through the dot product of unit vectors, and the
			// m_148306_ check on m_21574_ must pass.
			if (aim != null) {
				double dx = aim.m_20185_() - entity.m_20185_();
				double dz = aim.m_20189_() - entity.m_20189_();
				double dist = Math.sqrt(dx * dx + dz * dz);
				// 每 25 tick 重新随机一次视野方向（让骷髅"东张西望"，不要总朝目标）
				if (entity.f_19797_ % 25 == 0)
					entityData.m_128405_("fov", (int) (Math.random() * 360));
				double fov = entityData.m_128451_("fov");
				double lx = Math.cos(Math.toRadians(fov));
				double lz = Math.sin(Math.toRadians(fov));
				// If the target shares the skeleton's x and z, dist is 0 and the dot product
				// becomes NaN. Math.max and Math.min pass NaN through, acos returns NaN, and NaN <
				// 50 is false, so the target counts as not visible.
				double dot = (dx/dist) * lx + (dz/dist) * lz;
				double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot))));
				aim_is_visible = (angle < 50) && mob.m_21574_().m_148306_(aim);
			}


			// ============================================================
			// Sound sense（听觉）— 4 种声音
			// ============================================================
			// 1. 受伤（玩家 hurtTime > 0，声强 95）
			// 2. 跑步（玩家 isSprinting，声强 65）
			// 3. 挥动手中物品（弓 / 弩 80，剑 70，其他 50）
			// 4. 跳跃（玩家 !onGround 且上升，声强 45）
			int max_sound = entityData.m_128451_("sound");
			double sx = entityData.m_128459_("sx");
			double sy = entityData.m_128459_("sy");
			double sz = entityData.m_128459_("sz");
			List<Player> nearby_players = world.m_45976_(Player.class, new AABB(entity.m_20185_() - 40, entity.m_20186_() - 20, entity.m_20189_() - 40, entity.m_20185_() + 40, entity.m_20186_() + 20, entity.m_20189_() + 40));

			for (Player player : nearby_players) {
				double dist = entity.m_20270_(player);
				// The else-if chain gives each player one sound, taken from the first condition
				// that matches, and each kind has its own range. A sprinting player at 30 blocks
				// makes no sound at all.
				int player_sound = 0;
				// 受伤（最强）
				if (player.f_20916_ > 0 && dist < 40)
					player_sound = 95;
				// 疾跑
				else if (player.m_20142_() && dist < 25)
					player_sound = 65;
				// 挥动手中物品
				else if (player.f_20911_ && dist < 22) {
					Item player_item = player.m_21205_().m_41720_();
					if (player_item instanceof BowItem || player_item instanceof CrossbowItem)
						player_sound = 80;
					else if (player_item instanceof SwordItem)
						player_sound = 70; // 舞剑
					else player_sound = 50;
				}
				// 起跳
				else if (!player.m_20096_() && player.m_20184_().f_82480_ > 0.2 && dist < 18)
					player_sound = 45;

				// 看不见的玩家声音减弱
				if (!mob.m_21574_().m_148306_(player))
					player_sound *= 0.75;

				// A strict comparison means that when two players are equally loud, the first one
				// in the list keeps the position.
				if (player_sound > max_sound) {
					max_sound = player_sound;
					sx = player.m_20185_();
					sy = player.m_20186_();
					sz = player.m_20189_();
				}
			}

			// 更新最新声音（有新声音覆盖旧的）
			if (max_sound > entityData.m_128451_("sound")) {
				entityData.m_128347_("sx", sx);
				entityData.m_128347_("sy", sy);
				entityData.m_128347_("sz", sz);
				entityData.m_128405_("sound", max_sound);
			}

			// 没目标但听到较强声音：跟随附近同伴已锁定的玩家
			if (aim == null && entityData.m_128451_("sound") > 25) {
				List<Mob> recruited = world.m_45976_(Mob.class, new AABB(entity.m_20185_() - 25, entity.m_20186_() - 12, entity.m_20189_() - 25, entity.m_20185_() + 25, entity.m_20186_() + 12, entity.m_20189_() + 25));
				for (Mob recruit : recruited) {
					if (recruit.m_5448_() instanceof Player recruit_player && recruit_player.m_6084_()) {
						aim = recruit_player;
						mob.m_6710_(recruit_player);
						break;
					}
				}
			}

			// ============================================================
			// 无目标 → 侦察模式（听觉引导 → 选最佳玩家 → 随机走动）
			// ============================================================
			if (aim == null) {
				// The walk goes to the last stored position rather than the player's current one.
				// Returning here also skips the stuck check, so lx and lz are not updated on these
				// runs.
				if (entityData.m_128451_("sound") > 30) {
					// 听觉：走向声音方向
					mob.m_21573_().m_26519_(entityData.m_128459_("sx"), entityData.m_128459_("sy"), entityData.m_128459_("sz"), 1.2D);
					return; // 专注听觉，別管角色
				}
				List<Player> nearby = world.m_45976_(Player.class, new AABB(entity.m_20185_() - 40, entity.m_20186_() - 20, entity.m_20189_() - 40, entity.m_20185_() + 40, entity.m_20186_() + 20, entity.m_20189_() + 40));
				Player best = null;
				// Every player inside the 40 by 20 by 40 box is at most about 60 blocks away, so
				// any player in the list beats 999 and best is null only when the list is empty.
				double bestScore = 999;
				for (Player player : nearby) {
					// 距离越近、护甲值越高，得分越低（越优先）
					double score = entity.m_20270_(player) - player.m_21230_() * 0.3;
					if (score < bestScore) {
						bestScore = score;
						best = player;
					}
				}
				if (best != null) {
					mob.m_6710_(best);
					aim = best;
					// 新目标，继续推进
				} else {
					// 随机走动
					if (mob.m_21573_().m_26571_()) {
						double angle = Math.random() * Math.PI * 2;
						mob.m_21573_().m_26519_(entity.m_20185_() + Math.cos(angle) * 10, entity.m_20186_(), entity.m_20189_() + Math.sin(angle) * 10, 0.6D);
					}
					return;
				}
			}


			// ============================================================
			// 拾取附近的弓 / 弩 / 剑 / 盔甲 / 箭（每次最多一件）
			// ============================================================
			if (entityData.m_128451_("pickup_cd") <= 0 && entityData.m_128451_("inv_c") < 15) {
				List<ItemEntity> items = world.m_45976_(ItemEntity.class, new AABB(entity.m_20185_() - 5, entity.m_20186_() - 2, entity.m_20189_() - 5, entity.m_20185_() + 5, entity.m_20186_() + 3, entity.m_20189_() + 5));
				for (ItemEntity item : items) {
					if (!item.m_6084_())
						continue;
					ItemStack stack = item.m_32055_();
					if (stack.m_41619_())
						continue;
					Item itm = stack.m_41720_();
					// Stacks of any other item type are left on the ground. A picked stack is
					// removed as a whole but recorded as one id, so its size is lost.
					if (!(itm instanceof BowItem || itm instanceof CrossbowItem || itm instanceof SwordItem || itm instanceof ArmorItem || itm instanceof ArrowItem))
						continue;

					String inv = entityData.m_128461_("inv");
					// inv is a comma-separated list of registry ids in the order they were picked
					// up, oldest first, which is why trimming removes index 0.
					entityData.m_128359_("inv", inv.isEmpty() ? BuiltInRegistries.f_257033_.m_7981_(itm).toString() : inv + "," + BuiltInRegistries.f_257033_.m_7981_(itm).toString());
					// inv holds one id per picked stack, and inv_c counts one per stack, so it
					// matches the ids. Over 15, the loop below drops the oldest entries.
					entityData.m_128405_("inv_c", entityData.m_128451_("inv_c") + 1);
					item.m_146870_();

					// 容量超过 15：逐个丢弃最早的条目
					while (entityData.m_128451_("inv_c") > 15) {
						String[] inv_list = entityData.m_128461_("inv").split(",");
						StringBuilder new_inv = new StringBuilder();
						for (int i = 1; i < inv_list.length; i++) {
							if (!inv_list[i].isEmpty()) {
								if (new_inv.length() > 0) new_inv.append(",");
								new_inv.append(inv_list[i]);
							}
						}
						entityData.m_128359_("inv", new_inv.toString());
						entityData.m_128405_("inv_c", entityData.m_128451_("inv_c") - 1);
						// This tests the list length from before the trim, so the loop stops once
						// the last entry has been removed.
						if (inv_list.length <= 1) break;
					}
					break; // 一次拾一件
				}
				// The cooldown is set even when nothing was picked up, so scans happen at most
				// once every 15 runs.
				entityData.m_128405_("pickup_cd", 15);
			}


			// ============================================================
			// 换装：按距离在剑和弓之间切换，并穿上背包里的盔甲
			// ============================================================
			if (entityData.m_128451_("swap_cd") <= 0) {
				// aim is non-null here, because the scouting block either set it or returned.
				double dist = entity.m_20270_(aim);
				ItemStack main = mob.m_21205_();
				boolean is_bow = main.m_41720_() instanceof BowItem || main.m_41720_() instanceof CrossbowItem;
				boolean is_sword = main.m_41720_() instanceof SwordItem;

				// 近战距离 → 收起弓换剑
				String inv = entityData.m_128461_("inv");
				String[] inv_list = inv.split(",");
				// Below 5 blocks the skeleton switches to a sword and from 6 blocks to a bow;
				// between 5 and 6 neither branch runs, so distances near the border do not make it
				// swap back and forth.
				if (dist < 5.0 && !is_sword) {
					boolean found = false;
					for (int i = 0; i < inv_list.length; i++) {
						if (inv_list[i].isEmpty()) continue;
						String item_id = inv_list[i];
						// An id such as "mod:item" splits into two parts and is used unchanged;
						// only ids with extra colons are cut down to their first two parts before
						// the registry lookup.
						if (item_id.contains(":")) { String[] p = item_id.split(":"); if (p.length >= 3) item_id = p[0] + ":" + p[1]; }
						Item inv_item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item_id));
						if (inv_item instanceof SwordItem) {
							// 收起当前手持物
							if (!main.m_41619_()) {
								// This write is replaced below by the rebuilt list, which
								// also appends the old item. Counting this +1 and the -1 there,
								// inv_c stays level when the hand held something and drops by 1
								// when it was empty.
								entityData.m_128359_("inv", inv + "," + BuiltInRegistries.f_257033_.m_7981_(main.m_41720_()).toString());
								entityData.m_128405_("inv_c", entityData.m_128451_("inv_c") + 1);
							}
							mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(inv_item));
							// trim
							StringBuilder new_inv = new StringBuilder();
							for (int i2 = 0; i2 < inv_list.length; i2++) {
								if (i2 == i) continue;
								if (!inv_list[i2].isEmpty()) { if (new_inv.length() > 0) new_inv.append(","); new_inv.append(inv_list[i2]); }
							}
							if (!main.m_41619_()) { if (new_inv.length() > 0) new_inv.append(","); new_inv.append(BuiltInRegistries.f_257033_.m_7981_(main.m_41720_()).toString()); }
							entityData.m_128359_("inv", new_inv.toString());
							entityData.m_128405_("inv_c", Math.max(0, entityData.m_128451_("inv_c") - 1));
							found = true;
							break;
						}
					}
					// When no sword is carried, the bow is stored and Items.f_42425_ is held
					// instead, so at close range is_bow becomes false and the steps below treat
					// the skeleton as holding neither weapon.
					if (!found && is_bow) {
						// 背包里没有剑：弓或弩收回背包，改持备用物品
						String held = BuiltInRegistries.f_257033_.m_7981_(main.m_41720_()).toString();
						entityData.m_128359_("inv", inv.isEmpty() ? held : inv + "," + held);
						entityData.m_128405_("inv_c", entityData.m_128451_("inv_c") + 1);
						mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
					}
					// Setting the cooldown here means the far-range check below fails on the same
					// run, so one run never swaps twice.
					entityData.m_128405_("swap_cd", 20);
				}
				// 距离远 → 收起剑换弓
				if (dist >= 6.0 && !is_bow && entityData.m_128451_("swap_cd") <= 0) {
					for (int i = 0; i < inv_list.length; i++) {
						if (inv_list[i].isEmpty()) continue;
						String item_id = inv_list[i];
						if (item_id.contains(":")) { String[] p = item_id.split(":"); if (p.length >= 3) item_id = p[0] + ":" + p[1]; }
						Item inv_item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item_id));
						if (inv_item instanceof BowItem || inv_item instanceof CrossbowItem) {
							if (!main.m_41619_()) {
								entityData.m_128359_("inv", inv + "," + BuiltInRegistries.f_257033_.m_7981_(main.m_41720_()).toString());
								entityData.m_128405_("inv_c", entityData.m_128451_("inv_c") + 1);
							}
							mob.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(inv_item));
							StringBuilder new_inv = new StringBuilder();
							for (int i2 = 0; i2 < inv_list.length; i2++) {
								if (i2 == i) continue;
								if (!inv_list[i2].isEmpty()) { if (new_inv.length() > 0) new_inv.append(","); new_inv.append(inv_list[i2]); }
							}
							if (!main.m_41619_()) { if (new_inv.length() > 0) new_inv.append(","); new_inv.append(BuiltInRegistries.f_257033_.m_7981_(main.m_41720_()).toString()); }
							entityData.m_128359_("inv", new_inv.toString());
							entityData.m_128405_("inv_c", Math.max(0, entityData.m_128451_("inv_c") - 1));
							entityData.m_128405_("swap_cd", 20);
							break;
						}
					}
				}

				// 背包里的盔甲：对应槽位为空就穿上（每次一件）
				inv_list = entityData.m_128461_("inv").split(",");
				for (int i = 0; i < inv_list.length; i++) {
					if (inv_list[i].isEmpty()) continue;
					String item_id = inv_list[i];
					if (item_id.contains(":")) { String[] p = item_id.split(":"); if (p.length >= 3) item_id = p[0] + ":" + p[1]; }
					Item inv_item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(item_id));
					if (inv_item instanceof ArmorItem armor) {
						EquipmentSlot slot = armor.m_40402_();
						if (mob.m_6844_(slot).m_41619_()) {
							mob.m_8061_(slot, new ItemStack(inv_item));
							// trim
							StringBuilder new_inv = new StringBuilder();
							for (int i2 = 0; i2 < inv_list.length; i2++) {
								if (i2 == i) continue;
								if (!inv_list[i2].isEmpty()) { if (new_inv.length() > 0) new_inv.append(","); new_inv.append(inv_list[i2]); }
							}
							entityData.m_128359_("inv", new_inv.toString());
							entityData.m_128405_("inv_c", Math.max(0, entityData.m_128451_("inv_c") - 1));
							break;
						}
					}
				}
			}


			// ============================================================
			// 战斗 AI（站位 / 射击 / 近战 / 追退 / 防卡）
			// ============================================================
			ItemStack main = mob.m_21205_();
			boolean is_bow = main.m_41720_() instanceof BowItem || main.m_41720_() instanceof CrossbowItem;
			boolean is_sword = main.m_41720_() instanceof SwordItem;
			double dist = entity.m_20270_(aim);
			int role = entityData.m_128451_("role");


			// === 寻路：记录能否到达目标 ===
		if (entityData.m_128451_("scan_cd") <= 0) {
			Path step_path = mob.m_21573_().m_6570_(aim, 1);
			entityData.m_128379_("has_path", step_path != null && step_path.m_77403_());
			entityData.m_128405_("scan_cd", 30);
		}

			// === 站位：为弓手挑选射击位置 ===
			// 在目标周围 10 + role * 3 格的圆上每 30° 取一个候选点，
			// 脚下实心、身体处为空气的点参与打分：
			//   视线通畅 100 分，否则 30 分；露天 +15；离自己不到 4 格 -20
		if (entityData.m_128451_("repos_cd") <= 0 && is_bow && dist > 6 && dist < 35) {
			// 看得见目标时大多不挪位
			if (aim_is_visible && Math.random() >= 0.3) { /* skip most reposting */ }
			else {
				double best_score = -999;
				double best_x = entity.m_20185_(), best_z = entity.m_20189_();
				for (int ang = 0; ang < 360; ang += 30) { // 每 30° 一个点
					double rad = Math.toRadians(ang);
					// The circle has radius 10, 13 or 16 for roles 0, 1 and 2, with twelve
					// candidate points spaced 30 degrees apart.
					double cd = 10 + role * 3;
					double wx = aim.m_20185_() + Math.cos(rad) * cd;
					double wz = aim.m_20189_() + Math.sin(rad) * cd;
					BlockPos p = new BlockPos(Mth.m_14107_(wx), Mth.m_14107_(entity.m_20186_()), Mth.m_14107_(wz));
					// A candidate is scored only if the block below it passes m_280296_ and the
					// block at it and the block above both pass m_60795_, all tested at the
					// skeleton's own height.
					if (!world.m_8055_(p.m_7495_()).m_280296_()
						|| !world.m_8055_(p).m_60795_()
						|| !world.m_8055_(p.m_7494_()).m_60795_()) continue;
					Vec3 eye = new Vec3(wx, entity.m_20186_() + 1.6, wz);
					Vec3 tar = new Vec3(aim.m_20185_(), aim.m_20188_(), aim.m_20189_());
					BlockHitResult hit = world.m_45547_(new ClipContext(eye, tar, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity));
					double score = hit.m_6662_() == HitResult.Type.MISS ? 100 : 30;
					// 露天位置加分
					if (world.m_45527_(p)) score += 15;
					// 离自己太近的点扣分
					double dfm = Math.sqrt((wx-entity.m_20185_())*(wx-entity.m_20185_()) + (wz-entity.m_20189_())*(wz-entity.m_20189_()));
					if (dfm < 4) score -= 20;
					if (score > best_score) {
						best_score = score;
						best_x = wx;
						best_z = wz;
					}
				}
				// Blocked but open-sky points score 45 and still count, while blocked and covered
				// points score 30 and do not. A clear, open point 2 blocks away scores 95. With no
				// candidate above 40 the skeleton stays where it is.
				if (best_score > 40) mob.m_21573_().m_26519_(best_x, entity.m_20186_(), best_z, 1.1D);
			}
			entityData.m_128405_("repos_cd", 60);
		}

			// === 射击 ===
			if (is_bow && entityData.m_128451_("bow_cd") <= 0 && aim_is_visible && dist > 5 && dist < 40) {
				// 停下并瞄准
				mob.m_21573_().m_26573_();
				mob.m_21563_().m_24960_(aim, 50, 50);
				// 开弓
				mob.m_6672_(InteractionHand.MAIN_HAND);
				// The draw count comes from m_21252_ after m_6672_ is called; at exactly 5 there
				// is one m_6674_ swing, and from 20 on the shot is resolved.
				int draw_ticks = mob.m_21252_();
				if (draw_ticks == 5) mob.m_6674_(InteractionHand.MAIN_HAND);
				// 拉满 20 tick 就射
				if (draw_ticks >= 20) {
					float power = BowItem.m_40661_(draw_ticks);
					// If the power from BowItem.m_40661_ is 0.4 or less, no arrow is made, but the
					// draw is still ended and the cooldown applied below.
					if (power > 0.4f) {
						Arrow arrow = new Arrow(world, mob);
						// 特殊箭：40% 概率缓慢箭 / 火焰箭
						if (entityData.m_128451_("special_cd") <= 0 && Math.random() < 0.4) {
							double sp = Math.random();
							if (sp < 0.5) {
								arrow.m_36870_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
							} else {
								arrow.m_20254_(100);
							}
							entityData.m_128405_("special_cd", 120);
							world.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11887_, SoundSource.HOSTILE, 0.5F, 1.5F);
						}
						// 预判目标移动：按飞行时间补偿，并略微抬高弹道
						double vx = aim.m_20184_().f_82479_, vz = aim.m_20184_().f_82481_;
						// Lead example: power 1.0 gives a speed of 4; a target 20 blocks away
						// horizontally gives a time of 5, so an x velocity of 0.1 shifts the aim
						// by 0.1*5*4 = 2 blocks, and the height offset adds 20*0.18 = 3.6.
						double a_spd = power * 4.0;
						double dx = aim.m_20185_() - entity.m_20185_();
						double dy = aim.m_20188_() - entity.m_20188_();
						double dz = aim.m_20189_() - entity.m_20189_();
						double hd = Math.sqrt(dx * dx + dz * dz);
						double time = hd / a_spd;
						arrow.m_6686_(dx + vx * time * 4.0, dy + hd * 0.18, dz + vz * time * 4.0, (float) a_spd, 0.0F);
						arrow.m_36762_(true);
						arrow.m_36767_((byte) 1);
						world.m_7967_(arrow);
						world.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11687_, SoundSource.HOSTILE, 1.0F, 1.2F);
					}
					mob.m_5810_();
					// 射击冷却：弧射手 20，侧射手 16，推进者 12
					entityData.m_128405_("bow_cd", role == 2 ? 12 : role == 1 ? 16 : 20);
				}
			}

			// === 近战 ===
			if (is_sword && dist < 3.0 && mob.m_21574_().m_148306_(aim)) {
				mob.m_21573_().m_26573_();
				mob.m_6674_(InteractionHand.MAIN_HAND);
				mob.m_7327_(aim);
				if (Math.random() < 0.3) { // 30% 概率二连攻
					mob.m_7327_(aim);
				}
			}

			// === 追 / 退 / 按角色走位 ===
			if (entityData.m_128451_("bow_cd") <= 0) {
				// The first match wins: a bow user closer than 8 blocks with over 30% health backs
				// off 9 blocks. Between 25% and 30% health at that range, neither retreat branch
				// applies, and the role branches do not move the skeleton under 10, 6 or 5 blocks.
				if (is_bow && dist < 8 && mob.m_21223_() > mob.m_21233_() * 0.3) {
					// 弓手离目标太近：后退
					double dx2 = entity.m_20185_() - aim.m_20185_();
					double dz2 = entity.m_20189_() - aim.m_20189_();
					double len = Math.sqrt(dx2 * dx2 + dz2 * dz2);
					if (len > 0) {
						mob.m_21573_().m_26519_(entity.m_20185_() + dx2 / len * 9, entity.m_20186_(), entity.m_20189_() + dz2 / len * 9, 1.5D);
					}
				} else if (mob.m_21223_() < mob.m_21233_() * 0.25) {
					// HP 过低 → 大力撤退
					double dx2 = entity.m_20185_() - aim.m_20185_();
					double dz2 = entity.m_20189_() - aim.m_20189_();
					double len = Math.sqrt(dx2 * dx2 + dz2 * dz2);
					if (len > 0) mob.m_21573_().m_26519_(entity.m_20185_() + dx2/len * 16, entity.m_20186_(), entity.m_20189_() + dz2/len * 16, 1.6D);
				} else if (is_bow && role == 0) {
					// 弧射手：绕目标 18 格画圈
					if (dist >= 10 && dist < 35) {
						// The angle grows with game time and is offset by twice the entity id, so
						// archers on the same target are spread around the 18-block circle.
						double ang = world.m_46467_() * 0.02 + entity.m_19879_() * 2.0;
						mob.m_21573_().m_26519_(aim.m_20185_() + Math.cos(ang) * 18, entity.m_20186_(), aim.m_20189_() + Math.sin(ang) * 18, 0.75D);
					}
				} else if (is_bow && role == 1) {
					// 侧射手：在目标两侧 9 格处交替
					if (dist >= 6 && dist < 25) {
						double dx2 = aim.m_20185_() - entity.m_20185_();
						double dz2 = aim.m_20189_() - entity.m_20189_();
						double len = Math.sqrt(dx2*dx2 + dz2*dz2);
						if (len > 0) {
							// (-dz2, dx2) divided by len is the unit vector at right angles to the
							// line toward the target, so the goal is 9 blocks to the target's
							// side.
							double px = -dz2/len, pz = dx2/len; // 90° 侧向
							// 每 40 tick 换一次方向
							int sd = ((entity.f_19797_ / 40) % 2 == 0) ? 1 : -1;
							mob.m_21573_().m_26519_(aim.m_20185_() + px * 9 * sd, entity.m_20186_(), aim.m_20189_() + pz * 9 * sd, 1.0D);
						}
					}
				} else if (is_bow && role == 2) {
					// 推进者：贴近目标两侧 5 格处交替
					if (dist >= 5 && dist < 20) {
						double dx2 = aim.m_20185_() - entity.m_20185_();
						double dz2 = aim.m_20189_() - entity.m_20189_();
						double len = Math.sqrt(dx2*dx2 + dz2*dz2);
						if (len > 0) {
							// 每 30 tick 换一次方向
							double px = -dz2/len, pz = dx2/len;
							int sd = ((entity.f_19797_ / 30) % 2 == 0) ? 1 : -1;
							mob.m_21573_().m_26519_(aim.m_20185_() + px * 5 * sd, entity.m_20186_(), aim.m_20189_() + pz * 5 * sd, 1.1D);
						}
					}
				} else if (is_sword && dist > 2.5) {
					// Sword users outside 2.5 blocks chase the entity itself instead of a fixed
					// point, so the path follows the target as it moves.
					mob.m_21573_().m_5624_(aim, 1.4D);
				}
			}


			// ============================================================
			// 防卡：连续多次几乎没移动就跳一下
		// ============================================================
			double cx = entity.m_20185_();
			double cz = entity.m_20189_();
			double lx = entityData.m_128459_("lx");
			double lz = entityData.m_128459_("lz");
			// The distance is measured against the position stored on the last run that reached
			// here, which is 3 ticks earlier with players nearby but can be much longer after the
			// early-return runs.
			if (Math.sqrt((cx - lx) * (cx - lx) + (cz - lz) * (cz - lz)) < 0.05) {
				int stuck = entityData.m_128451_("stuck") + 1;
				entityData.m_128405_("stuck", stuck);
				// The jump comes on the 19th still run in a row, about 57 ticks in active mode,
				// using an upward speed of 0.42 and a random sideways push of up to 0.25 in x and
				// z.
				if (stuck > 18) {
					mob.m_21569_().m_24901_();
					mob.m_20334_((Math.random() - 0.5) * 0.5, 0.42, (Math.random() - 0.5) * 0.5);
					entityData.m_128405_("stuck", 0);
				}
			} else entityData.m_128405_("stuck", 0);
			// Saving the position on every run that reaches here keeps the comparison to a single
			// run, so slow but steady movement never adds up to a jump.
			entityData.m_128347_("lx", cx);
			entityData.m_128347_("lz", cz);
		}
		}
}
