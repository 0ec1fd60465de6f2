package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every living attack event arrives here, and only attacked cows go on to react.
 */
@Mod.EventBusSubscriber
public class CowAttackReactionProcedure {
	@SubscribeEvent
	public static void onEntityAttacked(LivingAttackEvent event) {
		if (event != null && event.getEntity() != null) {
			execute(event, event.getEntity());
		}
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		// 1. エンティティの存在確認
		if (entity == null)
			return;
		// 2. ウシクラスへのキャスト確認
		if (!(entity instanceof Cow cow_attacked))
			return;
		// 3. 変数の取得
		LivingEntity attacker = null;
		// 4. 攻撃者の特定
		// The attack event comes before the host records the attacker, so it is read from the
		// event's damage source
		attacker = event instanceof LivingAttackEvent attack ? (attack.getSource().m_7639_() instanceof LivingEntity source ? source : null) : cow_attacked.m_21188_();
		// フォールバック
		if (attacker == null && event == null) {
			// Without an event, the second source is used only when the first gives null. With
			// neither, the cow does not react.
			attacker = cow_attacked.m_21232_();
		}
		// 5. 攻撃者がいて、攻撃されたウシが生きている場合のみ反応
		if (attacker != null && cow_attacked.m_6084_() && cow_attacked.m_21223_() > 0) {
			// 6. 群れ行動システム - 近くの仲間ウシを呼び寄せ
			double warningRadius = 16.0;
			// The box spans 16 blocks horizontally and 8 vertically. The attacked cow lies inside
			// it, so it receives the same target, memory and speed as its herd.
			AABB herdSearchBox = new AABB(cow_attacked.m_20185_() - warningRadius, cow_attacked.m_20186_() - 8.0, cow_attacked.m_20189_() - warningRadius, cow_attacked.m_20185_() + warningRadius, cow_attacked.m_20186_() + 8.0, cow_attacked.m_20189_() + warningRadius);
			List<Cow> nearbyHerd = cow_attacked.m_9236_().m_45976_(Cow.class, herdSearchBox);
			for (Cow herdMember : nearbyHerd) {
				if (herdMember.m_6084_()) {
					// すべての仲間ウシに攻撃者を共有
					herdMember.m_6710_(attacker);
					herdMember.m_21573_().m_5624_(attacker, 1.25);
					// This is the UUID that CowMemoryAndFOVProcedure reads every tick. A later
					// attack overwrites it with the newer attacker, and nothing here clears it.
					herdMember.getPersistentData().m_128362_("cow_enemy", attacker.m_20148_());
					// 仲間も戦闘モードで高速化
					AttributeInstance speedAttr = herdMember.m_21051_(Attributes.f_22279_);
					if (speedAttr != null)
						speedAttr.m_22100_(0.32);
				}
			}
		}
	}
}
