/*
 * Drives a chicken that remembers one enemy by UUID, stored under the persistent-data key
 * "chicken_enemy". The logic runs on every living-tick event and through the public
 * execute(Entity), and both reach the same private method. Without that key, the only thing that
 * happens is that a chicken target gets cleared. With no current target, the chicken scans nearby
 * for the remembered player and retargets one in front of it, then stops for that call. With a
 * live matching target, it keeps about six units away, faces the target and launches a custom egg
 * whenever f_19797_ is a multiple of 10.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ChickenMemoryAndShootingProcedure {
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		// 1. エンティティの存在確認
		if (entity == null)
			return;
		// 2. チキンクラスへのキャスト確認
		if (!(entity instanceof Chicken chicken))
			return;
		// 3. 変数の取得
		double distance = 0;
		double arcAdjustment = 0;
		// The m_6084_ check runs before any target handling, so a chicken failing it neither
		// clears its target nor retargets.
		if (!chicken.m_6084_()) {
			return;
		}
		// 4. ターゲットが不正な場合は即座にクリーンアップ
		if (chicken.m_5448_() instanceof Chicken) {
			// This runs before the memory block reads m_5448_ a second time, so a chicken that was
			// aimed at another chicken can drop into the rediscovery path in this same call.
			chicken.m_6710_(null);
		}
		// 5. メモリーベースの敵管理システム
		if (chicken.getPersistentData().m_128403_("chicken_enemy")) {
			UUID enemyUUID = chicken.getPersistentData().m_128342_("chicken_enemy");
			// 現在のターゲットを取得
			LivingEntity currentTarget = chicken.m_5448_();
			// 6. ターゲット喪失時の再発見システム
			if (currentTarget == null) {
				// 視野内の全プレイヤーをチェック
				AABB eyeSightBox = new AABB(chicken.m_20185_() - 16.0, chicken.m_20186_() - 5.0, chicken.m_20189_() - 16.0, chicken.m_20185_() + 16.0, chicken.m_20186_() + 5.0, chicken.m_20189_() + 16.0);
				// The box reaches 16 units each way horizontally and 5 vertically, a 32 × 10 × 32
				// region, so a remembered player farther out is never picked up again.
				List<Player> nearbyPlayers = chicken.m_9236_().m_45976_(Player.class, eyeSightBox);
				for (Player player : nearbyPlayers) {
					// 記憶に残っているプレイヤーかチェック
					if (player.m_20148_().equals(enemyUUID) && player.m_6084_() && !player.m_7500_()) {
						// 視線チェック（簡略化）
						Vec3 lookVec = chicken.m_20252_(1.0F);
						Vec3 toPlayer = new Vec3(player.m_20185_() - chicken.m_20185_(), player.m_20186_() - chicken.m_20188_(), player.m_20189_() - chicken.m_20189_()).m_82541_();
						double dot = lookVec.m_82526_(toPlayer);
						// Only the sign of dot matters. A player anywhere ahead of the look
						// direction passes, while one exactly sideways (dot 0) or behind fails.
						if (dot > 0.0) {
							// 視線内にいるのでターゲットを再設定
							chicken.m_6710_(player);
							// 高速移動に戻す
							AttributeInstance speedAttr = chicken.m_21051_(Attributes.f_22279_);
							if (speedAttr != null)
								speedAttr.m_22100_(0.36);
							// break keeps the first qualifying player in the order m_45976_
							// returned them.
							break;
						}
					}
				}
				// This returns even after a successful retarget, so chasing and shooting start on
				// a later call at the earliest.
				return;
			}
			// 7. ターゲット追跡と攻撃システム
			if (currentTarget.m_6084_() && currentTarget.m_20148_().equals(enemyUUID)) {
				// 射撃範囲内での移動と攻撃
				distance = chicken.m_20270_(currentTarget);
				// 理想的な射撃距離を維持
				if (distance > 6.0) {
					// 近づく
					chicken.m_21573_().m_5624_(currentTarget, 1.4);
				} else {
					// 適度な距離を維持
					chicken.m_21573_().m_26519_(chicken.m_20185_() - (currentTarget.m_20185_() - chicken.m_20185_()), chicken.m_20186_(), chicken.m_20189_() - (currentTarget.m_20189_() - chicken.m_20189_()), 1.2);
				}
				// ターゲットを常に見る
				chicken.m_21563_().m_24960_(currentTarget, 30.0F, 30.0F);
				// 卵射撃システム（10tick間隔）
				if (chicken.f_19797_ % 10 == 0) {
					// 卵発射音
					chicken.m_9236_().m_6263_(null, chicken.m_20185_(), chicken.m_20186_(), chicken.m_20189_(), SoundEvents.f_11877_, SoundSource.HOSTILE, 0.5F, 0.4F / (chicken.m_217043_().m_188501_() * 0.4F + 0.8F));
					// A new anonymous ThrownEgg subclass is built for each shot, with the chicken
					// passed to its constructor, and its overridden impact method below takes the
					// place of the egg's own handling.
					ThrownEgg egg = new ThrownEgg(chicken.m_9236_(), chicken) {
						protected void m_6532_(HitResult pResult) {
							// All impact effects run only when the level's f_46443_ flag is false,
							// and they finish by calling m_7605_ and m_146870_ on the egg.
							if (!this.m_9236_().f_46443_) {
								// 8. 命中処理
								if (pResult.m_6662_() == HitResult.Type.ENTITY) {
									EntityHitResult entityhit = (EntityHitResult) pResult;
									Entity entity = entityhit.m_82443_();
									// 味方（他のチキン）には当てない
									if (!(entity instanceof Chicken)) {
										// Other chickens are skipped, while any other entity hit
										// takes 2 damage and m_20254_(3). The block step below
										// still runs for every hit type.
										entityhit.m_82443_().m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()), 2f);
										entityhit.m_82443_().m_20254_(3);
									}
								}
								// 炎上効果
								{
									// The hit location becomes a block position, and
									// Blocks.f_50083_'s default state is placed there only when
									// m_46859_ accepts it.
									BlockPos _bp = BlockPos.m_274446_(pResult.m_82450_());
									if (this.m_9236_().m_46859_(_bp)) {
										this.m_9236_().m_46597_(_bp, Blocks.f_50083_.m_49966_());
									}
								}
								this.m_9236_().m_7605_(this, (byte) 3);
								this.m_146870_();
							}
						}
					};
					// m_20254_(5) is applied to the egg itself before it is aimed.
					egg.m_20254_(5);
					// The aim point sits 1.1 below the target's m_20188_ and is measured from the
					// chicken's m_20186_ plus m_20192_.
					double targetHeight = currentTarget.m_20188_() - 1.1F;
					double deltaX = currentTarget.m_20185_() - chicken.m_20185_();
					double deltaY = targetHeight - chicken.m_20186_() - chicken.m_20192_();
					double deltaZ = currentTarget.m_20189_() - chicken.m_20189_();
					// The lift added to deltaY grows with horizontal spread. For example, dx 3 and
					// dz 4 give 5, so 5 × 0.2 = 1.0 is added before m_6686_ is called with 1.5f
					// and 4f.
					double horizontalDistance = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
					// 水平距離に応じて放物線の角度を調整
					arcAdjustment = horizontalDistance * 0.2F;
					// 射撃実行
					egg.m_6686_(deltaX, deltaY + arcAdjustment, deltaZ, 1.5f, 4f);
					// The egg enters the world only here, after its heading has been set.
					chicken.m_9236_().m_7967_(egg);
				}
			}
		}
	}
}
