/*
 * Turns an attack on a sheep into a one-time burst and a flock counterattack. The attacker comes
 * from the attack event or, without one, from the sheep's recorded attackers. If the sheep's
 * m_29875_ flag is unset, it is set, a sound plays, 5 to 7 item entities fly out, and nearby
 * non-sheep living entities take 4 damage with knockback. Every attack then sends all live sheep
 * within 16 horizontally and 8 vertically after the attacker, stores its UUID under sheep_enemy
 * and raises their base speed to 0.34.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SheepAttackReactionProcedure {
    @SubscribeEvent
    public static void onEntityAttacked(LivingAttackEvent event) {
        if (event != null && event.getEntity() != null)
            execute(event, event.getEntity());
    }

    public static void execute(Entity entity) {
        execute(null, entity);
    }

    private static void execute(@Nullable Event event, Entity entity) {
        if (entity == null)
            return;

        if (entity instanceof Sheep victim) {
            // The attack event comes before the host records the attacker, so it is read from the
            // event's damage source. Without an event, if the first attacker lookup returns null,
            // the second one is tried; if both are null, nothing happens.
            LivingEntity attacker = event instanceof LivingAttackEvent attack ? (attack.getSource().m_7639_() instanceof LivingEntity source ? source : null) : victim.m_21188_();
            if (attacker == null && event == null) attacker = victim.m_21232_();

            // These checks also stop the reaction when the hit lands on a sheep that is already
            // dead.
            if (attacker == null || !victim.m_6084_() || victim.m_21223_() <= 0)
                return;

            // Радиус сбора стада: 16 по горизонтали, 8 по вертикали
            AABB radius = new AABB(
                    victim.m_20185_() - 16, victim.m_20186_() - 8, victim.m_20189_() - 16,
                    victim.m_20185_() + 16, victim.m_20186_() + 8, victim.m_20189_() + 16
            );

            // The flag is set before the burst, so the burst fires once per sheep while the flag
            // stays set; later attacks only repeat the rally below.
            if (!victim.m_29875_()) {
                victim.m_29878_(true);

                victim.m_9236_().m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                        SoundEvents.f_12344_, SoundSource.NEUTRAL, 1.0F, 1.0F);

                int shardCount = 5 + victim.m_217043_().m_188503_(3); // 5-7 осколков

                for (int i = 0; i < shardCount; i++) {
                    ItemEntity shard = new ItemEntity(victim.m_9236_(),
                            victim.m_20185_(), victim.m_20186_() + 0.5, victim.m_20189_(),
                            new ItemStack(Items.f_42749_));

                    // Each item flies up to 0.3 either way on X and Z and 0.3 to 0.7 upward.
                    double motionX = (victim.m_217043_().m_188500_() - 0.5) * 0.6;
                    double motionY = 0.3 + victim.m_217043_().m_188500_() * 0.4;
                    double motionZ = (victim.m_217043_().m_188500_() - 0.5) * 0.6;

                    shard.m_20334_(motionX, motionY, motionZ);
                    victim.m_9236_().m_7967_(shard);
                }

                AABB dmgRadius = new AABB(
                        victim.m_20185_() - 4.0, victim.m_20186_() - 2.0, victim.m_20189_() - 4.0,
                        victim.m_20185_() + 4.0, victim.m_20186_() + 2.0, victim.m_20189_() + 4.0
                );

                // The 8 by 4 by 8 box returns every living entity, so the attacker, players and
                // other mobs are all hit alike.
                List<LivingEntity> targetsInBlast = victim.m_9236_().m_45976_(LivingEntity.class, dmgRadius);
                for (LivingEntity target : targetsInBlast) {
                    // Only the victim and other sheep are skipped, so the flock never damages
                    // itself.
                    if (target == victim || target instanceof Sheep) continue;
                    target.m_6469_(victim.m_269291_().m_269333_(victim), 4.0F);
                    // Knockback receives the target-to-victim offset, as in a melee hit, so
                    // targets are pushed away from the sheep with strength 0.4.
                    target.m_147240_(0.4F, victim.m_20185_() - target.m_20185_(), victim.m_20189_() - target.m_20189_());
                }
            }

            // The box includes the victim itself, so it also turns on its attacker.
            List<Sheep> nearbySheep = victim.m_9236_().m_45976_(Sheep.class, radius);

            for (Sheep helperSheep : nearbySheep) {
                if (helperSheep.m_6084_()) {
                    // Натравливаем овцу на обидчика и запоминаем его
                    helperSheep.m_6710_(attacker);
                    // Every attack reruns this loop, so sheep_enemy is overwritten with the latest
                    // attacker for each sheep in range.
                    helperSheep.m_21573_().m_5624_(attacker, 1.3);

                    helperSheep.getPersistentData().m_128362_("sheep_enemy", attacker.m_20148_());

                    // Повышаем скорость, чтобы овцы могли догнать обидчика
                    AttributeInstance speedAtr = helperSheep.m_21051_(Attributes.f_22279_);
                    if (speedAtr != null) {
                        speedAtr.m_22100_(0.34); // Базовая скорость 0.34
                    }
                }
            }
        }
    }
}
