// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** The sounds the mod plays, with their ids; some are registry holders read with get(). */
public class SoundEvents {
    /**
     * Unlike the game, which registers each sound here in the sound event registry as the class
     * loads, this stub only builds an unregistered event from its id.
     */
    public static final SoundEvent f_11668_ = SoundEvent.of("block.anvil.land");
    public static final SoundEvent f_11671_ = SoundEvent.of("block.anvil.place");
    public static final SoundEvent f_11677_ = SoundEvent.of("entity.arrow.shoot");
    public static final SoundEvent f_11687_ = SoundEvent.of("entity.bat.takeoff");
    /**
     * The game hands these sounds out as references from its sound registry; this stub wraps an
     * unregistered event with no registry behind it.
     */
    public static final Holder<SoundEvent> f_11689_ = new Holder<>(SoundEvent.of("ambient.cave"));
    public static final SoundEvent f_11836_ = SoundEvent.of("entity.elder_guardian.curse");
    public static final SoundEvent f_11837_ = SoundEvent.of("entity.elder_guardian.death");
    public static final SoundEvent f_11850_ = SoundEvent.of("entity.enderman.scream");
    public static final SoundEvent f_11851_ = SoundEvent.of("entity.enderman.stare");
    public static final SoundEvent f_11852_ = SoundEvent.of("entity.enderman.teleport");
    public static final SoundEvent f_11862_ = SoundEvent.of("entity.evoker.cast_spell");
    public static final SoundEvent f_11867_ = SoundEvent.of("entity.evoker.prepare_summon");
    public static final SoundEvent f_11877_ = SoundEvent.of("entity.egg.throw");
    public static final SoundEvent f_11887_ = SoundEvent.of("entity.fishing_bobber.throw");
    public static final SoundEvent f_11891_ = SoundEvent.of("entity.ender_dragon.growl");
    public static final SoundEvent f_11893_ = SoundEvent.of("entity.ender_dragon.shoot");
    public static final SoundEvent f_11894_ = SoundEvent.of("entity.ender_dragon.flap");
    public static final SoundEvent f_11913_ = SoundEvent.of("entity.generic.explode");
    public static final SoundEvent f_11922_ = SoundEvent.of("entity.ghast.scream");
    public static final SoundEvent f_11923_ = SoundEvent.of("entity.ghast.shoot");
    public static final SoundEvent f_11924_ = SoundEvent.of("entity.ghast.warn");
    public static final SoundEvent f_11937_ = SoundEvent.of("block.fire.extinguish");
    public static final Holder<SoundEvent> f_12007_ = new Holder<>(SoundEvent.of("ambient.basalt_deltas.mood"));
    public static final SoundEvent f_12019_ = SoundEvent.of("item.firecharge.use");
    public static final SoundEvent f_12053_ = SoundEvent.of("entity.illusioner.prepare_mirror");
    public static final Holder<SoundEvent> f_12170_ = new Holder<>(SoundEvent.of("block.note_block.bass"));
    public static final SoundEvent f_12205_ = SoundEvent.of("block.gravel.break");
    public static final SoundEvent f_12275_ = SoundEvent.of("entity.ravager.roar");
    public static final SoundEvent f_12317_ = SoundEvent.of("entity.polar_bear.warning");
    public static final SoundEvent f_12344_ = SoundEvent.of("entity.sheep.shear");
    public static final SoundEvent f_12363_ = SoundEvent.of("entity.ravager.celebrate");
    public static final Holder<SoundEvent> f_12377_ = new Holder<>(SoundEvent.of("block.note_block.basedrum"));
    public static final SoundEvent f_12388_ = SoundEvent.of("entity.shulker.shoot");
    public static final SoundEvent f_12432_ = SoundEvent.of("entity.spider.ambient");
    public static final SoundEvent f_12434_ = SoundEvent.of("entity.spider.hurt");
    public static final SoundEvent f_12435_ = SoundEvent.of("entity.spider.step");
    public static final SoundEvent f_12447_ = SoundEvent.of("block.stone.break");
    public static final Holder<SoundEvent> f_12484_ = new Holder<>(SoundEvent.of("ambient.soul_sand_valley.mood"));
    public static final SoundEvent f_12512_ = SoundEvent.of("entity.tnt.primed");
    public static final SoundEvent f_12548_ = SoundEvent.of("entity.witch.ambient");
    public static final SoundEvent f_12549_ = SoundEvent.of("entity.witch.celebrate");
    public static final SoundEvent f_12551_ = SoundEvent.of("entity.witch.drink");
    public static final SoundEvent f_12556_ = SoundEvent.of("entity.wither.ambient");
    public static final SoundEvent f_12563_ = SoundEvent.of("entity.wither.spawn");
    public static final SoundEvent f_12598_ = SoundEvent.of("entity.zombie.ambient");
    public static final SoundEvent f_12599_ = SoundEvent.of("entity.zombie.attack_iron_door");
    public static final SoundEvent f_12601_ = SoundEvent.of("entity.zombie.attack_wooden_door");
    public static final SoundEvent f_12615_ = SoundEvent.of("entity.zombie_villager.ambient");
    public static final SoundEvent f_12644_ = SoundEvent.of("entity.zombified_piglin.angry");
    public static final SoundEvent f_215769_ = SoundEvent.of("entity.warden.heartbeat");
    public static final SoundEvent f_215779_ = SoundEvent.of("entity.warden.emerge");
    public static final SoundEvent f_215781_ = SoundEvent.of("entity.warden.roar");
}
