package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * This reacts to every attack event; only pigs go further.
 */
@Mod.EventBusSubscriber
public class PorkAiProcedure {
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

        if (entity instanceof Pig victim) {
            // The attack event comes before the host records the attacker, so it is read from the
            // event's damage source. Without an event, if the first attacker lookup returns null,
            // the second one is tried; if both are null, nothing happens.
            LivingEntity attacker = event instanceof LivingAttackEvent attack ? (attack.getSource().m_7639_() instanceof LivingEntity source ? source : null) : victim.m_21188_();
            if (attacker == null && event == null) attacker = victim.m_21232_();

            if (attacker == null || !victim.m_6084_() || victim.m_21223_() <= 0)
                return;

            // Радиус сбора стаи: 16 по горизонтали, 8 по вертикали
            AABB radius = new AABB(
                    victim.m_20185_() - 16, victim.m_20186_() - 8, victim.m_20189_() - 16,
                    victim.m_20185_() + 16, victim.m_20186_() + 8, victim.m_20189_() + 16
            );

            // The victim is inside its own box, so it also turns on the attacker.
            List<Pig> nearbyPigs = victim.m_9236_().m_45976_(Pig.class, radius);

            for (Pig helperPig : nearbyPigs) {
                if (helperPig.m_6084_()) {
                    // Натравливаем свинью на обидчика и запоминаем его
                    helperPig.m_6710_(attacker);
                    helperPig.m_21573_().m_5624_(attacker, 1.25); // Скорость преследования

                    // PorkMemoryAndFOVProcedure reads this key to find the attacker again. A later
                    // attack overwrites it, so only the latest attacker is remembered.
                    helperPig.getPersistentData().m_128362_("pork_enemy", attacker.m_20148_());

                    // Повышаем базовую скорость до 0.35
                    AttributeInstance speedAtr = helperPig.m_21051_(Attributes.f_22279_);
                    if (speedAtr != null) {
                        // Nothing in these files ever sets the speed back from 0.35.
                        speedAtr.m_22100_(0.35);
                    }
                }
            }
        }
    }
}
