/*
 * Runs on every living-entity tick and acts only on a sheep for which m_6084_ holds and whose
 * persistent data has a "sheep_enemy" UUID. With no current target, it scans players in a box
 * around the sheep. It picks the player with the stored UUID who passes the m_6084_/m_7500_ checks
 * and has a positive m_82526_ result against the sheep's look vector. That player becomes the
 * target and the speed attribute is set. With an existing target of that UUID, the sheep moves
 * toward it and hits it on a timer.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SheepMemoryAndFOVProcedure {
	@SubscribeEvent
	public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	/**
	 * Gives callers without an event the same behaviour as the tick handler.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof Sheep sheep) {
			if (sheep.m_6084_() && sheep.getPersistentData().m_128403_("sheep_enemy")) {
				UUID enemyUUID = sheep.getPersistentData().m_128342_("sheep_enemy");
				LivingEntity currentTarget = sheep.m_5448_();
				if (currentTarget == null) {
					// The box reaches 12 blocks each way horizontally and 5 vertically: a sheep at
					// (0,64,0) scans from (-12,59,-12) to (12,69,12).
					AABB lookRadius = new AABB(sheep.m_20185_() - 12, sheep.m_20186_() - 5, sheep.m_20189_() - 12, sheep.m_20185_() + 12, sheep.m_20186_() + 5, sheep.m_20189_() + 12);
					List<Player> players = sheep.m_9236_().m_45976_(Player.class, lookRadius);
					for (Player player : players) {
						if (player.m_20148_().equals(enemyUUID) && player.m_6084_() && !player.m_7500_()) {
							Vec3 lookVec = sheep.m_20252_(1.0f);
							Vec3 targetVec = new Vec3(player.m_20185_() - sheep.m_20185_(), player.m_20186_() - sheep.m_20188_(), player.m_20189_() - sheep.m_20189_()).m_82541_();
							// A zero or negative result skips this player and the loop goes on to
							// the next.
							if (lookVec.m_82526_(targetVec) > 0) {
								sheep.m_6710_(player);
								AttributeInstance speedAttr = sheep.m_21051_(Attributes.f_22279_);
								if (speedAttr != null)
									speedAttr.m_22100_(0.34);
								// Stops after the first matching player, so the speed is set once
								// per acquisition.
								return;
							}
						}
					}
				} else {
					// Targets with another UUID are left alone; the sheep neither steers toward
					// nor damages them.
					if (currentTarget.m_6084_() && currentTarget.m_20148_().equals(enemyUUID)) {
						sheep.m_21573_().m_5624_(currentTarget, 1.3);
						double distance = sheep.m_20270_(currentTarget);
						// Damage needs both closeness and a tick count divisible by 20: at
						// distance 1.2 it deals 1.5 on tick 40 but not on tick 41.
						if (distance <= 1.6 && sheep.f_19797_ % 20 == 0)
							currentTarget.m_6469_(sheep.m_269291_().m_269333_(sheep), 1.5f);
					}
				}
			}
		}
	}
}
