// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.effect;

public class MobEffects {
    /**
     * Unlike the game, these effects are never registered and carry only an id, no category or
     * colour.
     */
    public static final MobEffect f_19596_ = new MobEffect("speed");
    public static final MobEffect f_19597_ = new MobEffect("slowness");
    public static final MobEffect f_19600_ = new MobEffect("strength");
    public static final MobEffect f_19604_ = new MobEffect("nausea");
    public static final MobEffect f_19605_ = new MobEffect("regeneration");
    public static final MobEffect f_19606_ = new MobEffect("resistance");
    public static final MobEffect f_19609_ = new MobEffect("invisibility");
    public static final MobEffect f_19610_ = new MobEffect("blindness");
    public static final MobEffect f_19613_ = new MobEffect("weakness");
    public static final MobEffect f_19614_ = new MobEffect("poison");
    public static final MobEffect f_19619_ = new MobEffect("glowing");
    public static final MobEffect f_216964_ = new MobEffect("darkness");
}
