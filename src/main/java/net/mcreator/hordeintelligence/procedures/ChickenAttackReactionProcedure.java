/*
 * Makes chickens defend each other. When a chicken is attacked by a living entity that isn't a
 * chicken, each living chicken within 16 blocks horizontally and 8 vertically targets the attacker
 * and moves toward it. Each one also stores the attacker's UUID under chicken_enemy and gets its
 * base movement speed set to 0.36.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ChickenAttackReactionProcedure {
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
        if (entity == null) return;

        if (entity instanceof Chicken victim) {
            // The attack event comes before the host records who hurt the chicken, so the attacker
            // is read from the event's damage source
            LivingEntity attacker = event instanceof LivingAttackEvent attack ? (attack.getSource().m_7639_() instanceof LivingEntity source ? source : null) : victim.m_21188_();

            // Without an event, fall back to another recorded attacker
            if (attacker == null && event == null) {
                attacker = victim.m_21232_();
            }

            // An attacking chicken makes the handler return before any rally.
            if (attacker instanceof Chicken) {
                victim.m_6703_(null); // Prevent chicken infighting
                return;
            }

            // Needs a known attacker and a living victim. The attack event fires before damage is
            // applied, so even a lethal hit still starts the rally.
            if (attacker != null && victim.m_6084_() && victim.m_21223_() > 0.0f) {
                // A 32 by 16 by 32 box centred on the victim, so the victim itself is among the
                // helpers.
                AABB radius = new AABB(victim.m_20185_() - 16.0, victim.m_20186_() - 8.0, victim.m_20189_() - 16.0, victim.m_20185_() + 16.0, victim.m_20186_() + 8.0, victim.m_20189_() + 16.0);
                List<Chicken> nearbyChickens = victim.m_9236_().m_45976_(Chicken.class, radius);

                for (Chicken helperChicken : nearbyChickens) {
                    if (helperChicken.m_6084_()) {
                        helperChicken.m_6710_(attacker); // Target the threat
                        helperChicken.m_21573_().m_5624_(attacker, 1.4); // Surge directly to attack area

                        // Remember the attacker's UUID on the chicken
                        helperChicken.getPersistentData().m_128362_("chicken_enemy", attacker.m_20148_());

                        // Raise base movement speed to 0.36
                        AttributeInstance speedAttr = helperChicken.m_21051_(Attributes.f_22279_);
                        if (speedAttr != null) {
                            speedAttr.m_22100_(0.36);
                        }
                    }
                }
            }
        }
    }
}
