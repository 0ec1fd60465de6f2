// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A kind of entity: its id, size, base health and speed, and how to make one. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player", Player::new, 0.6f, 1.8f, 20, 0.1, 1);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", null, 0.25f, 0.25f, 0, 0, 0);
    public static final EntityType<ThrownEgg> EGG = new EntityType<>("egg", null, 0.25f, 0.25f, 0, 0, 0);
    public static final EntityType<Chicken> CHICKEN = new EntityType<>("chicken", Chicken::new, 0.4f, 0.7f, 4, 0.25, 1);
    public static final EntityType<Cow> COW = new EntityType<>("cow", Cow::new, 0.9f, 1.4f, 10, 0.2, 1);
    public static final EntityType<Pig> PIG = new EntityType<>("pig", Pig::new, 0.9f, 0.9f, 10, 0.25, 1);
    public static final EntityType<Sheep> SHEEP = new EntityType<>("sheep", Sheep::new, 0.9f, 1.3f, 8, 0.23, 1);
    public static final EntityType<PrimedTnt> TNT = new EntityType<>("tnt", null, 0.98f, 0.98f, 0, 0, 0);
    public static final EntityType<LlamaSpit> f_20467_ = new EntityType<>("llama_spit", LlamaSpit::new, 0.25f, 0.25f, 0, 0, 0);
    public static final EntityType<Creeper> CREEPER = new EntityType<>("creeper", Creeper::new, 0.6f, 1.7f, 20, 0.25, 2);
    public static final EntityType<Spider> f_20479_ = new EntityType<>("spider", Spider::new, 1.4f, 0.9f, 16, 0.3, 2);
    public static final EntityType<Arrow> ARROW = new EntityType<>("arrow", null, 0.5f, 0.5f, 0, 0, 0);
    public static final EntityType<Skeleton> f_20524_ = new EntityType<>("skeleton", Skeleton::new, 0.6f, 1.99f, 20, 0.25, 2);
    public static final EntityType<ZombifiedPiglin> ZOMBIFIED_PIGLIN = new EntityType<>("zombified_piglin", ZombifiedPiglin::new, 0.6f, 1.95f, 20, 0.23, 5);
    public static final EntityType<LargeFireball> FIREBALL = new EntityType<>("fireball", null, 1.0f, 1.0f, 0, 0, 0);
    public static final EntityType<SmallFireball> SMALL_FIREBALL = new EntityType<>("small_fireball", null, 0.3125f, 0.3125f, 0, 0, 0);
    public static final EntityType<EnderMan> f_20566_ = new EntityType<>("enderman", EnderMan::new, 0.6f, 2.9f, 40, 0.3, 7);
    public static final EntityType<Ghast> f_20453_ = new EntityType<>("ghast", Ghast::new, 4.0f, 4.0f, 10, 0.7, 0);
    public static final EntityType<Blaze> BLAZE = new EntityType<>("blaze", Blaze::new, 0.6f, 1.8f, 20, 0.23, 6);
    public static final EntityType<Witch> WITCH = new EntityType<>("witch", Witch::new, 0.6f, 1.95f, 26, 0.25, 2);
    public static final EntityType<Zombie> f_20501_ = new EntityType<>("zombie", Zombie::new, 0.6f, 1.95f, 20, 0.23, 3);

    public final String id;
    public final float width;
    public final float height;
    /**
     * Health, speed and attack damage are kept on the type in this stub, whereas Minecraft's
     * EntityType has no such fields and takes them from the type's default attributes.
     */
    public final double maxHealth;
    public final double speed;
    public final float attackDamage;
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height, double maxHealth, double speed, float attackDamage) {
        this.id = "minecraft:" + id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.speed = speed;
        this.attackDamage = attackDamage;
    }

    /**
     * The factory is called with no feature check, so types given a null factory (item, egg, tnt,
     * arrow, both fireballs) throw NullPointerException here, unlike Minecraft, which builds them
     * and returns null only for a type not enabled in the level.
     */
    public T m_20615_(Level level) {
        return factory.apply(this, level);
    }
}
