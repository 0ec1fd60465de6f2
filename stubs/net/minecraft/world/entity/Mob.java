// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.Level;

/** A living entity with a target. */
public class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    public boolean canPickUpLoot;
    public final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private final JumpControl jumpControl = new JumpControl();
    private final MoveControl moveControl = new MoveControl();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl();

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    /** The stand-in gives a freshly spawned mob nothing extra. */
    public SpawnGroupData m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) {
        return data;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public MoveControl m_21566_() {
        return moveControl;
    }

    public JumpControl m_21569_() {
        return jumpControl;
    }

    public Sensing m_21574_() {
        // A new Sensing is made on each call with nothing cached, whereas Minecraft keeps one per
        // mob and remembers each tick's answers.
        return new Sensing(this);
    }

    /** Swings and hurts the target for the type's attack damage plus the weapon's. */
    public boolean m_7327_(Entity target) {
        m_6674_(InteractionHand.MAIN_HAND);
        // No enchantment bonus, fire or knockback is applied, unlike Minecraft's melee attack.
        float damage = m_6095_().attackDamage;
        if (m_21205_().m_41720_() instanceof TieredItem weapon) damage += weapon.attackDamage;
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    public void m_21553_(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    public void m_8032_() {
        m_9236_().seen.add("ambient sound of " + this);
    }
}
