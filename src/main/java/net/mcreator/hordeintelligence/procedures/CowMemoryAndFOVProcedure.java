/*
 * Gives cows a remembered enemy stored under the persistent-data key "cow_enemy", which
 * CowAttackReactionProcedure writes onto living herd members near an attacked cow. Without a
 * current target, the cow looks for that player and retargets one in front of it, then ends the
 * call. With a live matching target, it paths toward the target at 1.25. Within 1.9 units it deals
 * 3 damage whenever f_19797_ is a multiple of 20.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class CowMemoryAndFOVProcedure {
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
		// 2. ウシクラスへのキャスト確認
		if (!(entity instanceof Cow cow))
			return;
		// 3. 変数の取得
		double distance = 0;
		// 4. ティック毎の処理
		if (cow.m_6084_() && cow.getPersistentData().m_128403_("cow_enemy")) {
			UUID enemyUUID = cow.getPersistentData().m_128342_("cow_enemy");
			// 現在のターゲットを取得
			LivingEntity currentTarget = cow.m_5448_();
			// 5. ターゲット喪失時の再発見システム
			if (currentTarget == null) {
				// 視野内の全プレイヤーをチェック
				AABB eyeSightBox = new AABB(cow.m_20185_() - 12.0, cow.m_20186_() - 5.0, cow.m_20189_() - 12.0, cow.m_20185_() + 12.0, cow.m_20186_() + 5.0, cow.m_20189_() + 12.0);
				// The search box is 24 × 10 × 24, and only a player whose m_20148_ equals the
				// stored UUID is considered.
				List<Player> nearbyPlayers = cow.m_9236_().m_45976_(Player.class, eyeSightBox);
				for (Player player : nearbyPlayers) {
					// 記憶に残っているプレイヤーかチェック
					if (player.m_20148_().equals(enemyUUID) && player.m_6084_() && !player.m_7500_()) {
						// 視線チェック（簡略化）
						Vec3 lookVec = cow.m_20252_(1.0F);
						Vec3 toPlayer = new Vec3(player.m_20185_() - cow.m_20185_(), player.m_20186_() - cow.m_20188_(), player.m_20189_() - cow.m_20189_()).m_82541_();
						double dot = lookVec.m_82526_(toPlayer);
						// A positive dot means the player is ahead of the look vector. The 0.32
						// set here matches the value CowAttackReactionProcedure sets when it
						// alerts the herd.
						if (dot > 0.0) {
							// 視線内にいるのでターゲットを再設定
							cow.m_6710_(player);
							// 高速移動に戻す
							AttributeInstance speedAttr = cow.m_21051_(Attributes.f_22279_);
							if (speedAttr != null)
								speedAttr.m_22100_(0.32);
							// break keeps the first qualifying player in the order m_45976_
							// returned them.
							break;
						}
					}
				}
				// This returns whether or not a player was found, so chasing and damage wait for a
				// later call.
				return;
			}
			// 6. ターゲット追跡と攻撃システム
			if (currentTarget.m_6084_() && currentTarget.m_20148_().equals(enemyUUID)) {
				// 追跡と攻撃
				cow.m_21573_().m_5624_(currentTarget, 1.25);
				// 距離チェックとダメージ処理
				distance = cow.m_20270_(currentTarget);
				// 近接攻撃の処理
				if (distance <= 1.9) {
					// 20tick間隔でダメージ
					if (cow.f_19797_ % 20 == 0) {
						// 3.0固定ダメージ
						currentTarget.m_6469_(cow.m_269291_().m_269333_(cow), 3);
					}
				}
			}
		}
	}
}
