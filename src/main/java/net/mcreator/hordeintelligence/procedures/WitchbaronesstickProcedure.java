/*
 * Runs a custom per-tick behaviour for Witch entities and keeps all of its state as string keys in
 * the entity's persistent CompoundTag, so each witch tracks its own state and the class has no
 * fields. Both entry points lead to the private execute. It sets the keys once, clears both goal
 * selectors, counts down the timers and derives a level from 1 to 3 from xp. It then takes one of
 * three paths: a death countdown, a patrol when there is no target, or the combat sequence. That
 * sequence is ally buff, self-heal, summon waves, delayed meteor, meteor-rain ultimate, movement,
 * close attack and the stuck check, in that order. Several steps read values that earlier steps in
 * the same tick have written, so the order matters.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class WitchbaronesstickProcedure {
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        // The event is passed on as it is; the body of the private overload does not depend on it.
        execute(event, event.getEntity());
    }

    /**
     * Entry point for callers that have no event object; it behaves exactly like the event path
     * with a null event.
     */
    public static void execute(Entity entity) {
        execute(null, entity);
    }

    /**
     * Each call is one tick of behaviour for one witch. It reads and writes only that witch's
     * persistent tag, so witches never share cooldowns or memory.
     */
    private static void execute(@Nullable Event event, Entity entity) {
        if (entity == null) return;
        // The pattern variable witch gives the witch-specific calls below their typed receiver;
        // any other entity type leaves here.
        if (!(entity instanceof Witch witch)) return;
        // Nothing below runs when level.m_5776_() is true, so every tag write and spawn happens
        // only on the other side.
        if (entity.m_9236_().m_5776_()) return;

        // Every timer, flag and position below lives in this tag. It is saved with the entity, so
        // cooldowns, xp and one-shot flags such as ult_used carry over when a witch is reloaded.
        CompoundTag data = entity.getPersistentData();
        Level level = entity.m_9236_();

        // ===== ИНИЦИАЛИЗАЦИЯ =====
        if (!data.m_128441_("witch_init")) {
            // Runs only while the "witch_init" key is absent, so these defaults are set once per
            // entity.
            data.m_128379_("witch_init", true);
            data.m_128359_("state", "patrol");
            // xp only ever grows, and each increase is capped at 100 by Math.min, so it stays
            // within 0 to 100 and the derived level never goes down.
            data.m_128405_("xp", 0);
            data.m_128405_("level", 1);

            // Кулдауны способностей
            data.m_128405_("meteor_cooldown", 0);
            // All cooldowns are counts of ticks. Zero means ready, and a cast sets a positive
            // value.
            data.m_128405_("heal_cooldown", 0);
            data.m_128405_("summon_cooldown", 0);
            // ult_used is stored as an int but only compared with 0, and it is set to 1 on the
            // first cast, so the ultimate fires at most once per witch.
            data.m_128405_("ult_used", 0);

            // Таймер смерти
            data.m_128405_("death_timer", 0);
            data.m_128379_("is_dead", false);

            // Глобальный кулдаун для всех способностей
            data.m_128405_("global_cooldown", 0);

            // Отслеживание урона и анти-залипание
            data.m_128405_("last_hp", (int)witch.m_21223_());
            // last_hp is the truncated int value of m_21223_(), and it is compared each tick to
            // turn damage taken into xp.
            data.m_128405_("stuck_timer", 0);
            // last_x and last_z are the horizontal baseline for the stuck check. Both the patrol
            // path and the combat path rewrite them every tick.
            data.m_128347_("last_x", entity.m_20185_());
            data.m_128347_("last_z", entity.m_20189_());

            // Сенсорная память
            data.m_128405_("alert_cooldown", 0);
            data.m_128405_("sensory_memory", 0);
            data.m_128347_("sound_x", 0);
            data.m_128347_("sound_y", 0);
            data.m_128347_("sound_z", 0);
            // sound_interest is a decaying priority for what was last heard. The thresholds are
            // above 30 to pick a target and above 25 to walk to the sound.
            data.m_128405_("sound_interest", 0);
            data.m_128379_("has_memory", false);
            data.m_128347_("mem_x", 0);
            data.m_128347_("mem_y", 0);
            data.m_128347_("mem_z", 0);

            // Флаги для массовых способностей
            data.m_128379_("summoned_50", false);
            // Each summon threshold has its own flag, so each one produces at most one wave.
            data.m_128379_("summoned_15", false);

            // Задержка метеора
            data.m_128405_("meteor_delay", 0);
            // The meteor's target point is stored when it is cast, so it lands where the target
            // stood then and not where the target is when the delay runs out.
            data.m_128347_("meteor_target_x", 0);
            data.m_128347_("meteor_target_y", 0);
            data.m_128347_("meteor_target_z", 0);
            data.m_128350_("meteor_dmg", 0);

            // Ультимейт: метеоритный дождь
            data.m_128379_("ult_active", false);
            data.m_128405_("ult_meteor_count", 0);
            data.m_128405_("ult_meteor_timer", 0);
            data.m_128347_("ult_meteor_x", 0);
            data.m_128347_("ult_meteor_y", 0);
            data.m_128347_("ult_meteor_z", 0);
            // ult_meteor_subdelay counts down to the impact of the single pending rain meteor,
            // whose position is held in ult_meteor_x, ult_meteor_y and ult_meteor_z.
            data.m_128405_("ult_meteor_subdelay", 0);

            // Ошеломление после ультимейта
            data.m_128379_("ult_stunned", false);
            data.m_128405_("ult_stun_timer", 0);

            // Таймер для баффа ближайших мобов
            data.m_128405_("buff_cooldown", 0);
        }

        // Отключаем стандартный ИИ. The host rebuilds the goals when a saved witch is loaded
        // again, while the saved witch_init skips the block above, so this runs every tick.
        witch.f_21345_.m_262460_(goal -> true);
        witch.f_21346_.m_262460_(goal -> true);

        // ===== ОБНОВЛЕНИЕ КУЛДАУНОВ =====
        if (data.m_128451_("meteor_cooldown") > 0)
            data.m_128405_("meteor_cooldown", data.m_128451_("meteor_cooldown") - 1);
        // Each counter drops by one per call and stops at zero, so a value of N means N more ticks
        // before the matching check can pass. These run before any check reads them.
        if (data.m_128451_("heal_cooldown") > 0)
            data.m_128405_("heal_cooldown", data.m_128451_("heal_cooldown") - 1);
        if (data.m_128451_("summon_cooldown") > 0)
            data.m_128405_("summon_cooldown", data.m_128451_("summon_cooldown") - 1);
        if (data.m_128451_("global_cooldown") > 0)
            data.m_128405_("global_cooldown", data.m_128451_("global_cooldown") - 1);
        if (data.m_128451_("alert_cooldown") > 0)
            data.m_128405_("alert_cooldown", data.m_128451_("alert_cooldown") - 1);
        // Interest decays by one per tick. A noise heard at 80 stays above the target threshold of
        // 30 for about 50 ticks and above the walk threshold of 25 for about 55.
        if (data.m_128451_("sound_interest") > 0)
            data.m_128405_("sound_interest", data.m_128451_("sound_interest") - 1);
        if (data.m_128451_("sensory_memory") > 0)
            data.m_128405_("sensory_memory", data.m_128451_("sensory_memory") - 1);
        if (data.m_128451_("buff_cooldown") > 0)
            data.m_128405_("buff_cooldown", data.m_128451_("buff_cooldown") - 1);

        // ===== ОБНОВЛЕНИЕ УРОВНЯ =====
        int xp = data.m_128451_("xp");
        // Level is rebuilt from xp on every tick: 0 to 33 gives 1, 34 to 66 gives 2, and 67 to 100
        // gives 3. It uses the xp read at the start of the call, so xp gained later in this tick
        // takes effect on the next one.
        if (xp >= 67) data.m_128405_("level", 3);
        else if (xp >= 34) data.m_128405_("level", 2);
        else data.m_128405_("level", 1);
        int lvl = data.m_128451_("level");

        // ===== СМЕРТЬ =====
        if (witch.m_21223_() <= 0 && !data.m_128471_("is_dead")) {
            data.m_128379_("is_dead", true);
            // When health first drops to zero or below, this starts a 20-tick countdown, which
            // ends on the last tick before the body is removed. While "is_dead" is set, the early
            // return skips all other behaviour.
            data.m_128405_("death_timer", 20);
        }
        // While is_dead is set, every call ends inside this block, and all later sections never
        // run again for this witch.
        if (data.m_128471_("is_dead")) {
            if (data.m_128451_("death_timer") > 0) {
                data.m_128405_("death_timer", data.m_128451_("death_timer") - 1);
                // The tick that sets the timer also takes it to 19, so zero is reached on the 20th
                // call. On that call only, an m_5448_() target within 3.5 takes 15 through m_6469_
                // and a sound plays at the witch.
                if (data.m_128451_("death_timer") == 0) {
                    LivingEntity deathTarget = witch.m_5448_();
                    if (deathTarget != null && entity.m_20270_(deathTarget) < 3.5) {
                        deathTarget.m_6469_(witch.m_269291_().m_269425_(), 15);
                    }
                    level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                            SoundEvents.f_11913_, SoundSource.HOSTILE, 2, 0.8f);
                }
            }
            return;
        }

        // ===== ПОЛУЧЕНИЕ ЦЕЛИ =====
        LivingEntity target = witch.m_5448_();
        // A dead or removed target is dropped, so the witch patrols again
        if (target != null && !target.m_6084_()) {
            witch.m_6710_(null);
            target = null;
        }
        int curHp = (int)witch.m_21223_();
        int lastHp = data.m_128451_("last_hp");
        // Drops in the truncated value give half the damage as xp by integer division. For
        // example, last_hp 26 and current 19 give 7, which adds 3 xp, while a 1-point drop adds
        // nothing. A rise from healing just moves the baseline.
        if (curHp < lastHp) {
            int dmg = lastHp - curHp;
            xp = Math.min(100, xp + dmg / 2);
            data.m_128405_("xp", xp);
        }
        // The baseline is always refreshed, so each point of damage is counted only once.
        data.m_128405_("last_hp", curHp);
        // Adds a flat 5 xp whenever the entity's f_19797_ counter hits a multiple of 600 while a
        // target is held.
        if (witch.f_19797_ % 600 == 0 && target != null) {
            xp = Math.min(100, xp + 5);
            data.m_128405_("xp", xp);
        }

        // ===== СЕНСОРИКА =====
        List<Player> hear = level.m_45976_(Player.class,
                new AABB(entity.m_20185_()-30, entity.m_20186_()-15, entity.m_20189_()-30,
                        entity.m_20185_()+30, entity.m_20186_()+15, entity.m_20189_()+30));
        // Scans players in a 60×30×60 box. An f_20916_ above zero within 30 blocks scores 80, and
        // otherwise m_20142_() within 20 blocks scores 60.
        for (Player pl : hear) {
            double playerDist = entity.m_20270_(pl);
            int interest = 0;
            if (pl.f_20916_ > 0 && playerDist < 30) interest = 80;
            else if (pl.m_20142_() && playerDist < 20) interest = 60;
            // A strictly higher score is needed to overwrite, so the highest-scoring player's
            // position wins. A weaker or equal noise is ignored until the stored value has decayed
            // below it.
            if (interest > data.m_128451_("sound_interest")) {
                data.m_128347_("sound_x", pl.m_20185_());
                data.m_128347_("sound_y", pl.m_20186_());
                data.m_128347_("sound_z", pl.m_20189_());
                data.m_128405_("sound_interest", interest);
            }
        }

        // Picks a target only when none is held and interest is above 30. It takes the nearest
        // player in a smaller 50×24×50 box and does not check sight. The start value of 999 is
        // above any distance inside that box, whose far corner is about 37 away.
        if (target == null && data.m_128451_("sound_interest") > 30) {
            List<Player> se = level.m_45976_(Player.class,
                    new AABB(entity.m_20185_()-25, entity.m_20186_()-12, entity.m_20189_()-25,
                            entity.m_20185_()+25, entity.m_20186_()+12, entity.m_20189_()+25));
            Player closest = null;
            double closestDist = 999;
            for (Player p : se) {
                // Creative and spectator players cannot be attacked
                if (p.m_7500_() || p.m_5833_()) continue;
                double pd = entity.m_20270_(p);
                if (pd < closestDist) {
                    closestDist = pd;
                    closest = p;
                }
            }
            if (closest != null && closest.m_6084_()) {
                data.m_128379_("has_memory", true);
                data.m_128347_("mem_x", closest.m_20185_());
                data.m_128347_("mem_y", closest.m_20186_());
                data.m_128347_("mem_z", closest.m_20189_());
                // A newly acquired target starts 200 ticks of memory, but the block just below may
                // reset this to 150 in the same tick if m_148306_ is true.
                data.m_128405_("sensory_memory", 200);
                witch.m_6710_(closest);
                target = closest;
            }
        }

        // While m_148306_ reports the target, its position is recorded every tick and memory is
        // refreshed to 150. When that stops, the last seen spot is kept for the patrol path.
        if (target != null && witch.m_21574_().m_148306_(target)) {
            data.m_128347_("mem_x", target.m_20185_());
            data.m_128347_("mem_y", target.m_20186_());
            data.m_128347_("mem_z", target.m_20189_());
            data.m_128379_("has_memory", true);
            data.m_128405_("sensory_memory", 150);
        }

        // Patrol order: walk to the heard sound while interest is above 25, then to the remembered
        // spot while memory lasts. Only if neither applies, and m_26571_() is true, does it pick a
        // random point.
        if (target == null) {
            data.m_128359_("state", "patrol");
            if (data.m_128451_("sound_interest") > 25) {
                witch.m_21573_().m_26519_(data.m_128459_("sound_x"),
                        data.m_128459_("sound_y"), data.m_128459_("sound_z"), 1.0);
            } else if (data.m_128471_("has_memory") && data.m_128451_("sensory_memory") > 0) {
                witch.m_21573_().m_26519_(data.m_128459_("mem_x"),
                        data.m_128459_("mem_y"), data.m_128459_("mem_z"), 1.0);
            } else if (witch.m_21573_().m_26571_()) {
                // The random point lies on a circle 8 blocks across the x/z plane from the witch,
                // at its current y and a slower speed of 0.7.
                double angle = Math.random() * Math.PI * 2;
                witch.m_21573_().m_26519_(
                        entity.m_20185_() + Math.cos(angle) * 8,
                        entity.m_20186_(),
                        entity.m_20189_() + Math.sin(angle) * 8,
                        0.7
                );
            }
            // Counts ticks with less than 0.05 horizontal movement. The 21st such tick in a row
            // calls m_21569_().m_24901_() and resets the count, and any real movement resets it to
            // zero.
            double cx = entity.m_20185_(), cz = entity.m_20189_();
            double lx = data.m_128459_("last_x"), lz = data.m_128459_("last_z");
            if (Math.sqrt((cx-lx)*(cx-lx) + (cz-lz)*(cz-lz)) < 0.05) {
                int st = data.m_128451_("stuck_timer") + 1;
                data.m_128405_("stuck_timer", st);
                if (st > 20) { witch.m_21569_().m_24901_(); data.m_128405_("stuck_timer", 0); }
            } else data.m_128405_("stuck_timer", 0);
            // Both paths store the position, so switching between patrol and combat does not cause
            // a false stuck count.
            data.m_128347_("last_x", cx);
            data.m_128347_("last_z", cz);
            // Everything after this point assumes a non-null target, including the ultimate's
            // meteor placement. A pending meteor is called off, so it cannot land at the lost
            // target's old spot once a new target appears.
            data.m_128405_("meteor_delay", 0);
            data.m_128405_("ult_meteor_subdelay", 0);
            return;
        }

        // Distance and sight are computed once here, and every later section uses these snapshots
        // for the rest of the tick.
        double dist = entity.m_20270_(target);
        boolean hasLine = witch.m_21574_().m_148306_(target);
        // gcd is read once. Only the ultimate sets global_cooldown, to 240, so the value it writes
        // blocks the gated abilities and movement only from the next tick on.
        int gcd = data.m_128451_("global_cooldown");

        // ===== БАФФ БЛИЖАЙШИХ МОБОВ (ПЕРЕЗАРЯДКА) =====
        if (data.m_128451_("buff_cooldown") <= 0 && gcd <= 0) {
            int buffed = 0;
            List<Mob> allies = level.m_45976_(Mob.class,
                    new AABB(entity.m_20185_()-18, entity.m_20186_()-9, entity.m_20189_()-18,
                            entity.m_20185_()+18, entity.m_20186_()+9, entity.m_20189_()+18));
            for (Mob mob : allies) {
                if (mob == witch || mob == target) continue;
                // Only zombies, skeletons and spiders already targeting the same entity count, and
                // at most 5 of them. The first effect's amplifier is lvl - 1, so level 3 gives
                // amplifier 2, and the third effect is added from level 2 upward.
                if (mob.m_5448_() == target && (mob instanceof Zombie || mob instanceof Skeleton || mob instanceof Spider)) {
                    mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, lvl - 1));
                    mob.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 0));
                    if (lvl >= 2) mob.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0));
                    buffed++;
                    if (buffed >= 5) break;
                }
            }
            data.m_128405_("buff_cooldown", 240); // 12 секунд
            if (buffed > 0) {
                level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                        SoundEvents.f_11862_, SoundSource.HOSTILE, 1, 0.8f);
                // Each buffed mob adds 2 xp, so a full group of 5 adds 10.
                xp = Math.min(100, xp + buffed * 2);
                data.m_128405_("xp", xp);
            }
        }

        // ===== АВТОХИЛ =====
        if (witch.m_21223_() < witch.m_21233_() * 0.35 && data.m_128451_("heal_cooldown") <= 0 && gcd <= 0) {
            float heal = lvl == 3 ? 16 : (lvl == 2 ? 12 : 8);
            witch.m_5634_(heal);
            int healDuration = (lvl == 3 ? 15 : (lvl == 2 ? 18 : 20)) * 20;
            data.m_128405_("heal_cooldown", healDuration);
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12551_, SoundSource.HOSTILE, 1, 1);
            xp = Math.min(100, xp + 10);
            data.m_128405_("xp", xp);
        }

        // ===== МАССОВЫЙ ПРИЗЫВ =====
        boolean needSummon = (witch.m_21223_() < witch.m_21233_() * 0.5 && !data.m_128471_("summoned_50")) ||
                (witch.m_21223_() < witch.m_21233_() * 0.15 && !data.m_128471_("summoned_15"));
        // Only one flag is set per cast. If one big hit drops the witch from above 50% to 10%, the
        // first wave marks summoned_50. summoned_15 is still unset, so a second wave follows once
        // the 500-tick summon cooldown ends.
        if (needSummon && data.m_128451_("summon_cooldown") <= 0 && gcd <= 0) {
            if (witch.m_21223_() < witch.m_21233_() * 0.5 && !data.m_128471_("summoned_50")) {
                data.m_128379_("summoned_50", true);
            } else {
                data.m_128379_("summoned_15", true);
            }

            // Wave size by level: level 1 gives 1 zombie, 1 skeleton and 1 spider; level 2 gives
            // 2, 2 and 1; level 3 gives the same plus one EnderMan.
            int zombieCount = lvl >= 2 ? 2 : 1;
            int skeletonCount = lvl >= 2 ? 2 : 1;
            int spiderCount = 1;
            boolean summonEnderman = lvl >= 3;

            for (int i = 0; i < zombieCount; i++) {
                Zombie zombie = new Zombie(EntityType.f_20501_, level);
                double angle = Math.random() * Math.PI * 2;
                // Each summon is placed at a random angle 3 to 5 blocks from the witch, at the
                // witch's y.
                double radius = 3 + Math.random() * 2;
                zombie.m_6021_(entity.m_20185_() + Math.cos(angle) * radius, entity.m_20186_(), entity.m_20189_() + Math.sin(angle) * radius);
                // The target is set before the mob is added to the level, so it joins in at once
                // without acquiring a target itself.
                zombie.m_6710_(target);
                if (lvl == 1) {
                    // At level 1 the main-hand item is f_42425_ or f_42385_ with even odds, and
                    // level 2 picks f_42383_ 60% of the time.
                    zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Math.random() < 0.5 ? Items.f_42425_ : Items.f_42385_));
                    zombie.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
                } else if (lvl == 2) {
                    zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Math.random() < 0.6 ? Items.f_42383_ : Items.f_42390_));
                    zombie.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
                } else {
                    zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Math.random() < 0.5 ? Items.f_42388_ : Items.f_42385_));
                    zombie.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42407_));
                    zombie.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42465_));
                }
                zombie.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 300, 0));
                // m_7967_ is called only after position, target, gear and effects are set, so the
                // mob enters the world fully configured.
                level.m_7967_(zombie);
            }

            for (int i = 0; i < skeletonCount; i++) {
                Skeleton skeleton = new Skeleton(EntityType.f_20524_, level);
                double angle = Math.random() * Math.PI * 2;
                double radius = 3 + Math.random() * 2;
                skeleton.m_6021_(entity.m_20185_() + Math.cos(angle) * radius, entity.m_20186_(), entity.m_20189_() + Math.sin(angle) * radius);
                skeleton.m_6710_(target);
                if (lvl == 1) {
                    // At level 1, 70% of skeletons get f_42411_; from level 2 they always do.
                    skeleton.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Math.random() < 0.7 ? Items.f_42411_ : Items.f_42425_));
                    skeleton.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42463_));
                } else if (lvl == 2) {
                    skeleton.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
                    skeleton.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42463_));
                } else {
                    skeleton.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
                    skeleton.m_8061_(EquipmentSlot.FEET, new ItemStack(Items.f_42463_));
                    skeleton.m_8061_(EquipmentSlot.LEGS, new ItemStack(Items.f_42466_));
                }
                skeleton.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 300, 0));
                level.m_7967_(skeleton);
            }

            for (int i = 0; i < spiderCount; i++) {
                Spider spider = new Spider(EntityType.f_20479_, level);
                double angle = Math.random() * Math.PI * 2;
                double radius = 3 + Math.random() * 2;
                spider.m_6021_(entity.m_20185_() + Math.cos(angle) * radius, entity.m_20186_(), entity.m_20189_() + Math.sin(angle) * radius);
                spider.m_6710_(target);
                spider.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 600, 0));
                if (lvl >= 3) spider.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 300, 0));
                level.m_7967_(spider);
            }

            if (summonEnderman) {
                EnderMan enderman = new EnderMan(EntityType.f_20566_, level);
                double angle = Math.random() * Math.PI * 2;
                double radius = 3 + Math.random() * 2;
                enderman.m_6021_(entity.m_20185_() + Math.cos(angle) * radius, entity.m_20186_(), entity.m_20189_() + Math.sin(angle) * radius);
                enderman.m_6710_(target);
                enderman.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0));
                level.m_7967_(enderman);
            }

            // Shares the cooldown for both thresholds, and each wave gives 5 xp.
            data.m_128405_("summon_cooldown", 500);
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_11862_, SoundSource.HOSTILE, 1.5f, 0.5f);
            xp = Math.min(100, xp + 5);
            data.m_128405_("xp", xp);
        }

        // ===== МЕТЕОРИТ =====
        if (data.m_128451_("meteor_cooldown") <= 0 && gcd <= 0 && hasLine && dist > 6 && dist < 20) {
            float dmg = lvl == 3 ? 17.5f : (lvl == 2 ? 15 : 12.5f);
            data.m_128347_("meteor_target_x", target.m_20185_());
            data.m_128347_("meteor_target_y", target.m_20186_());
            data.m_128347_("meteor_target_z", target.m_20189_());
            // The block just below takes this to 29 in the same call, so impact comes on the 30th
            // call. The patrol path clears the delay when the target is lost.
            data.m_128405_("meteor_delay", 30);
            data.m_128350_("meteor_dmg", dmg);
            data.m_128405_("meteor_cooldown", 140);
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_11867_, SoundSource.HOSTILE, 1, 1.5f);
        }

        // ===== ОБРАБОТКА МЕТЕОРА =====
        if (data.m_128451_("meteor_delay") > 0) {
            int delay = data.m_128451_("meteor_delay") - 1;
            data.m_128405_("meteor_delay", delay);
            if (delay == 0) {
                double mx = data.m_128459_("meteor_target_x");
                double my = data.m_128459_("meteor_target_y");
                double mz = data.m_128459_("meteor_target_z");
                float meteorDmg = data.m_128457_("meteor_dmg");

                // The explosion call uses power 0f and ExplosionInteraction.NONE. The 15-point
                // damage instead comes from the loop below, which hits every LivingEntity in a
                // 5-block cube except the witch, so summoned allies are hit too.
                level.m_254951_(null, witch.m_269291_().m_269425_(), null, new net.minecraft.world.phys.Vec3(mx, my, mz), 0f, false, net.minecraft.world.level.Level.ExplosionInteraction.NONE);
                List<LivingEntity> targs = level.m_45976_(LivingEntity.class,
                        new AABB(mx - 2.5, my - 2.5, mz - 2.5, mx + 2.5, my + 2.5, mz + 2.5));
                for (LivingEntity t : targs) {
                    if (t != witch) t.m_6469_(witch.m_269291_().m_269425_(), meteorDmg);
                }
                level.m_6263_(null, mx, my, mz, SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2f, 0.6f);
                // Gives 8 xp if the current target was in the blast, otherwise 3.
                xp = Math.min(100, xp + (targs.contains(target) ? 8 : 3));
                data.m_128405_("xp", xp);
            }
        }

        // ===== УЛЬТИМЕЙТ =====
        if (witch.m_21223_() < witch.m_21233_() * 0.2 && data.m_128451_("ult_used") == 0 && gcd <= 0) {
            data.m_128405_("ult_used", 1);
            data.m_128405_("global_cooldown", 240);
            int meteorCount = lvl >= 3 ? 7 : 5;
            data.m_128405_("ult_meteor_count", meteorCount);
            data.m_128405_("ult_meteor_timer", 0);
            data.m_128379_("ult_active", true);
            witch.m_21573_().m_26573_();
            data.m_128379_("ult_stunned", true);
            data.m_128405_("ult_stun_timer", 100);
        }

        // ===== ОБРАБОТКА УЛЬТИ (сыпящиеся метеориты) =====
        if (data.m_128471_("ult_active")) {
            // Spawns a meteor when the timer is at zero and then sets it to 20. Counting down
            // takes 20 more calls, so meteors come every 21 ticks. Each one lands after 19 more
            // ticks, before the next spawn overwrites the shared position.
            int count = data.m_128451_("ult_meteor_count");
            int timer = data.m_128451_("ult_meteor_timer");

            if (count > 0 && timer <= 0) {
                // Aims at a random point within ±4 of the target's current x and z, taken when the
                // meteor is spawned and not when it lands.
                double mx = target.m_20185_() + (Math.random() - 0.5) * 8;
                double my = target.m_20186_();
                double mz = target.m_20189_() + (Math.random() - 0.5) * 8;

                data.m_128347_("ult_meteor_x", mx);
                data.m_128347_("ult_meteor_y", my);
                data.m_128347_("ult_meteor_z", mz);
                data.m_128405_("ult_meteor_subdelay", 20);
                data.m_128405_("ult_meteor_count", count - 1);
                data.m_128405_("ult_meteor_timer", 20);
            } else if (timer > 0) {
                data.m_128405_("ult_meteor_timer", timer - 1);
            }

            if (data.m_128451_("ult_meteor_subdelay") > 0) {
                int sub = data.m_128451_("ult_meteor_subdelay") - 1;
                data.m_128405_("ult_meteor_subdelay", sub);
                if (sub == 0) {
                    double mx = data.m_128459_("ult_meteor_x");
                    double my = data.m_128459_("ult_meteor_y");
                    double mz = data.m_128459_("ult_meteor_z");

                    level.m_254951_(null, witch.m_269291_().m_269425_(), null, new net.minecraft.world.phys.Vec3(mx, my, mz), 0f, false, net.minecraft.world.level.Level.ExplosionInteraction.NONE);
                    List<LivingEntity> targs = level.m_45976_(LivingEntity.class,
                            new AABB(mx - 3, my - 3, mz - 3, mx + 3, my + 3, mz + 3));
                    for (LivingEntity t : targs) {
                        // Each rain meteor deals a flat 10 to every LivingEntity except the witch
                        // in a 6-block cube, whatever the level.
                        if (t != witch) t.m_6469_(witch.m_269291_().m_269425_(), 10);
                    }
                    level.m_6263_(null, mx, my, mz, SoundEvents.f_11913_, SoundSource.HOSTILE, 1, 0.7f);
                }
            }

            // The rain ends only when no meteors are left to spawn and none is pending. If a
            // target is lost, the pending meteor is dropped but the remaining count waits for the
            // next target.
            if (data.m_128451_("ult_meteor_count") <= 0 && data.m_128451_("ult_meteor_subdelay") <= 0)
                data.m_128379_("ult_active", false);
        }

        // ===== ОБРАБОТКА ОШЕЛОМЛЕНИЯ =====
        if (data.m_128471_("ult_stunned")) {
            // The tick that sets the stun also counts it down, so it clears after 100 calls. Calls
            // made while no target is held skip this block and do not count down.
            int st = data.m_128451_("ult_stun_timer") - 1;
            data.m_128405_("ult_stun_timer", st);
            if (st <= 0) {
                data.m_128379_("ult_stunned", false);
            }
        }

        // ===== ДВИЖЕНИЕ (сближение, отступление, кружение) =====
        if (!data.m_128471_("ult_stunned") && gcd <= 0) {
            // Keeps a band around the target: move toward it when more than 15 away and visible,
            // step back when closer than 8, and circle it between 8 and 15. Beyond 15 without
            // sight, no new path is set.
            if (dist > 15 && hasLine) {
                witch.m_21573_().m_5624_(target, 1.0);
            } else if (dist < 8) {
                double dx = entity.m_20185_() - target.m_20185_();
                double dz = entity.m_20189_() - target.m_20189_();
                double len = Math.sqrt(dx * dx + dz * dz);
                // The len > 0 check stops a division by zero when the witch and target share x and
                // z. Otherwise the witch flees to a point 9 blocks straight away at speed 1.1.
                if (len > 0) {
                    witch.m_21573_().m_26519_(entity.m_20185_() + dx / len * 9, entity.m_20186_(), entity.m_20189_() + dz / len * 9, 1.1);
                }
            } else if (dist >= 8 && dist <= 15) {
                // Кружение вокруг цели
                long tick = level.m_46467_();
                // The angle advances 0.02 radians per game tick, a full circle in about 314 ticks.
                // The m_19879_() offset gives each witch its own phase on the 10-block circle.
                double ang = tick * 0.02 + entity.m_19879_() * 2;
                witch.m_21573_().m_26519_(target.m_20185_() + Math.cos(ang) * 10, entity.m_20186_(), target.m_20189_() + Math.sin(ang) * 10, 0.8);
            }
        }

        // ===== АТАКА В УПОР =====
        if (dist < 3.5 && hasLine && !data.m_128471_("ult_stunned")) {
            // Fires on every tick that meets the conditions, since no cooldown key gates it. Any
            // distance below 3.5 is also inside the step-back band above.
            witch.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
            witch.m_7327_(target);
        }

        // ===== АНТИ-ЗАЛИПАНИЕ =====
        double cx = entity.m_20185_(), cz = entity.m_20189_();
        // The same stuck count as the patrol path, here run after the combat movement has set its
        // path.
        double lx = data.m_128459_("last_x"), lz = data.m_128459_("last_z");
        if (Math.sqrt((cx-lx)*(cx-lx) + (cz-lz)*(cz-lz)) < 0.05) {
            int st = data.m_128451_("stuck_timer") + 1;
            data.m_128405_("stuck_timer", st);
            if (st > 20) { witch.m_21569_().m_24901_(); data.m_128405_("stuck_timer", 0); }
        } else data.m_128405_("stuck_timer", 0);
        data.m_128347_("last_x", cx);
        data.m_128347_("last_z", cz);
    }
}
