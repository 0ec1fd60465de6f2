// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

/** Health, attributes and the attacker it remembers; its tick and hurt post Forge's living events. */
public class LivingEntity extends Entity {
    public int f_20916_;
    /** Host-set: gliding with an elytra. */
    public boolean fallFlying;
    public int f_20913_;
    public boolean f_20911_;
    public int deathTime;
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;
    private int lastHurtByMobTimestamp;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.f_41583_;
    private int useTicks;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute a : new Attribute[] {Attributes.f_22277_, Attributes.f_22278_, Attributes.f_22284_})
            attributes.put(a, new AttributeInstance(a.defaultValue()));
        attributes.put(Attributes.f_22276_, new AttributeInstance(type.maxHealth));
        attributes.put(Attributes.f_22279_, new AttributeInstance(type.speed));
        health = (float) type.maxHealth;
    }

    /** Posts LivingTickEvent (a dead entity too, until it is removed 20 ticks after death), then moves. */
    @Override
    public void tick() {
        // The post's result is ignored, so cancelling LivingTickEvent does not stop this tick,
        // unlike Forge, where a cancel skips the entity's update.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
        if (m_213877_()) return;
        if (f_20916_ > 0) f_20916_--;
        if (f_20911_ && ++f_20913_ >= 6) {
            f_20911_ = false;
            f_20913_ = 0;
        }
        if (m_6117_()) useTicks++;
        if (useItem.m_41720_() instanceof CrossbowItem && useTicks >= CrossbowItem.CHARGE_TICKS) {
            CrossbowItem.setCharged(useItem, true);
            m_5810_();
        }
        effects.values().removeIf(e -> !e.tick());
        if (m_21224_() && ++deathTime >= 20) m_146870_();
        super.tick();
    }

    /**
     * Posts LivingAttackEvent (a cancel stops the hit), records the causing living entity as last
     * hurt by, posts LivingDamageEvent, then lowers health.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
            if (attacker instanceof Player player) lastHurtByPlayer = player;
        }
        // The event's changed amount and cancel are ignored, and health drops by the raw amount
        // with no armour, effect or invulnerability-time reduction and no LivingHurtEvent, unlike
        // Minecraft with Forge.
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(this, source, amount));
        m_21153_(health - amount);
        f_20916_ = 10;
        return true;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    public boolean m_21224_() {
        return health <= 0;
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22115_();
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(health, m_21233_()));
    }

    public void m_5634_(float amount) {
        if (health > 0) m_21153_(health + amount);
    }

    /** The armour attribute plus the points of the armour worn. */
    public int m_21230_() {
        int worn = equipment.values().stream().mapToInt(s -> s.m_41720_() instanceof ArmorItem a ? a.defense : 0).sum();
        return (int) m_21051_(Attributes.f_22284_).m_22115_() + worn;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public LivingEntity m_21232_() {
        return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob;
    }

    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public boolean m_21255_() {
        return fallFlying;
    }

    public RandomSource m_217043_() {
        return random;
    }

    /** Pushes the entity away from the direction (dx, dz), less by its knockback resistance. */
    public void m_147240_(double strength, double dx, double dz) {
        // No LivingKnockBackEvent is posted, unlike Forge, so nothing can change or cancel the
        // push.
        strength *= 1.0 - m_21051_(Attributes.f_22278_).m_22115_();
        if (strength <= 0) return;
        f_19864_ = true;
        Vec3 push = new Vec3(dx, 0, dz).m_82541_().m_82490_(strength);
        Vec3 old = m_20184_();
        m_20334_(old.f_82479_ / 2 - push.f_82479_, m_20096_() ? Math.min(0.4, old.f_82480_ / 2 + strength) : old.f_82480_, old.f_82481_ / 2 - push.f_82481_);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        // An active instance of the same effect is replaced outright with no Forge effect event,
        // whereas Minecraft merges the two.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** Whether the straight line between the two entities' eyes crosses no non-air block. */
    public boolean m_142582_(Entity other) {
        // Any non-air block blocks sight and there is no level check or 128-block limit, unlike
        // Minecraft, which tests collision shapes and fails past that distance or across levels.
        return m_9236_().firstOnLine(m_146892_(), other.m_146892_(), 0.1, state -> !state.m_60795_()) == null;
    }

    public void m_6674_(InteractionHand hand) {
        f_20911_ = true;
        f_20913_ = 0;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public int m_21252_() {
        return m_6117_() ? useTicks : 0;
    }

    /** Starts using the item in the hand, unless something is already in use. */
    public void m_6672_(InteractionHand hand) {
        if (m_6117_()) return;
        useItem = m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        useTicks = 0;
    }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useTicks = 0;
    }
}
