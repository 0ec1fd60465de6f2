/*
 * Lets a pig with a remembered enemy reacquire it by sight and fight it. The enemy is the UUID
 * stored under pork_enemy by PorkAiProcedure. Each tick, a pig with no target scans nearby players
 * and targets the remembered one only if that player is in front of it. A pig whose target is that
 * enemy chases it and deals melee damage at fixed intervals.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PorkMemoryAndFOVProcedure {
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

        // Pigs without the key are never touched, so only pigs rallied by an attack get this
        // behaviour.
        if (entity instanceof Pig pig && pig.m_6084_() && pig.getPersistentData().m_128403_("pork_enemy")) {

            UUID enemyUUID = pig.getPersistentData().m_128342_("pork_enemy");
            LivingEntity currentTarget = pig.m_5448_();

            // Цели нет: ищем запомненного врага в поле зрения
            if (currentTarget == null) {
                // The scan box reaches 12 horizontally and 5 vertically and lists players only, so
                // a remembered non-player enemy is never reacquired here.
                AABB lookRadius = new AABB(
                        pig.m_20185_() - 12, pig.m_20186_() - 5, pig.m_20189_() - 12,
                        pig.m_20185_() + 12, pig.m_20186_() + 5, pig.m_20189_() + 12
                );

                // Ищем только игроков
                List<Player> players = pig.m_9236_().m_45976_(Player.class, lookRadius);
                for (Player player : players) {
                    if (player.m_20148_().equals(enemyUUID) && player.m_6084_() && !player.m_7500_()) {
                        Vec3 lookVec = pig.m_20252_(1.0F);
                        Vec3 targetVec = new Vec3(player.m_20185_() - pig.m_20185_(), player.m_20186_() - pig.m_20188_(), player.m_20189_() - pig.m_20189_()).m_82541_();

                        // A positive dot product means the player is less than 90 degrees off the
                        // look direction; a player straight behind gives −1 and is skipped.
                        if (lookVec.m_82526_(targetVec) > 0.0) {
                            pig.m_6710_(player);
                            AttributeInstance speedAtr = pig.m_21051_(Attributes.f_22279_);
                            if (speedAtr != null) speedAtr.m_22100_(0.35);
                            break;
                        }
                    }
                }
                // The method returns after the search even when a target was found, so the chase
                // starts on the next tick.
                return;
            }

            // Погоня и ближний бой
            if (currentTarget.m_6084_() && currentTarget.m_20148_().equals(enemyUUID)) {
                // Скорость погони: 1.25
                pig.m_21573_().m_5624_(currentTarget, 1.25);

                // At 1.8 or closer, damage lands only on ticks where f_19797_ is a multiple of 20,
                // so the first hit can come up to 19 ticks after arriving. A target other than the
                // remembered enemy is neither chased nor hit here.
                double distance = pig.m_20270_(currentTarget);

                // Если свинья подбежала вплотную (не дальше 1.8 блока), она начинает бить
                if (distance <= 1.8) {
                    // Один удар раз в 20 тиков
                    if (pig.f_19797_ % 20 == 0) {
                        currentTarget.m_6469_(pig.m_269291_().m_269333_(pig), 2.0F);
                    }
                }
            }
        }
    }
}
