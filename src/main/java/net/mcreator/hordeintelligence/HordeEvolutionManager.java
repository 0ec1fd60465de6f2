/*
 * Tracks one world-wide horde progression, a point total and a stage from 0 to 12, in saved data
 * kept on the overworld. Three sources raise it: monsters hurting players, a fixed server-tick
 * timer, and operator commands. addPoints turns each 1000 points into a stage and announces the
 * climb through triggerStageUpEvent, which broadcasts a message and plays stage-banded sounds at
 * each player. Newly spawned monsters read the current stage to decide whether to spawn a tagged
 * copy of themselves, and that tag stops copies from copying again. Each change marks the data
 * dirty so the new values are saved.
 */
package net.mcreator.hordeintelligence;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class HordeEvolutionManager {

    /**
     * Holds the persisted counters: points is progress toward the next stage, and stage stays
     * within 0 to 12. The game calls load when saved data exists and the no-arg constructor when
     * it doesn't, so a new world starts with both fields at zero.
     */
    public static class EvoData extends SavedData {
        public double points = 0;
        public int stage = 0;

        /**
         * Reads back the two keys written by the save hook below. CompoundTag returns zero for a
         * missing key, so an empty tag gives a fresh state.
         */
        public static EvoData load(CompoundTag tag) {
            EvoData data = new EvoData();
            data.points = tag.m_128459_("horde_points");
            data.stage = tag.m_128451_("horde_stage");
            return data;
        }

        /**
         * Save hook that writes points as a double and stage as an int, under the same keys that
         * load reads.
         */
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128347_("horde_points", this.points);
            tag.m_128405_("horde_stage", this.stage);
            return tag;
        }
    }

    /**
     * Always looks up the overworld's data storage, whatever level is passed, so every dimension
     * shares one counter stored under horde_evolution_data.
     */
    public static EvoData getData(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(EvoData::load, EvoData::new, "horde_evolution_data");
    }

    /**
     * Adds progress and turns whole multiples of 1000 into stages. For example, stage 2 with 950
     * points plus 2100 gives 3050; the loop runs three times, ending at stage 5 with 50 points,
     * and one event announces stage 5.
     */
    public static void addPoints(ServerLevel level, double amount) {
        EvoData data = getData(level);
        // At the cap, incoming points are ignored entirely, so nothing is announced or saved.
        if (data.stage >= 12) return;
        data.points += amount;

        boolean leveledUp = false;
        // A loop rather than a single check lets one large amount, such as from add_points, skip
        // several stages. The stage < 12 guard stops it at the cap.
        while (data.points >= 1000.0 && data.stage < 12) {
            data.points -= 1000.0;
            data.stage++;
            leveledUp = true;
        }
        // Drops the points left over after the final step, so reaching stage 12 here leaves zero
        // points.
        if (data.stage >= 12) {
            data.stage = 12;
            data.points = 0.0;
        }
        // Only one announcement is sent per call, for the last stage reached, even when several
        // stages were crossed.
        if (leveledUp) triggerStageUpEvent(level, data.stage);
        data.m_77762_();
    }

    /**
     * Broadcasts a stage message and plays sounds at every player in the given level. The sound
     * set, volume and pitch grow with the stage band: 0–3, 4–6, 7–9, 10–11 and 12.
     */
    private static void triggerStageUpEvent(ServerLevel level, int stage) {
        Component msg;
        if (stage == 12) {
            msg = Component.m_237113_("§4[Horde] PHASE 12: END. THE HORDE HAS AWAKENED!");
        } else {
            msg = Component.m_237113_("§c[Horde] Threat escalated! Current mutation stage: §l" + stage);
        }
        // Sent through the server's player list, so every online player gets the message, not only
        // those in this level.
        level.m_7654_().m_6846_().m_240416_(msg, false);

        level.m_6907_().forEach(player -> {
            // Draws one value from 0 to 2 per player to pick a sound within the band, so different
            // players may hear different sounds. Stage 12 ignores this value.
            int rand = level.f_46441_.m_188503_(3);
            if (stage <= 3) {
                SoundEvent sound = rand == 0 ? SoundEvents.f_11689_.get() : (rand == 1 ? SoundEvents.f_12007_.get() : SoundEvents.f_12484_.get());
                level.m_5594_(null, player.m_20183_(), sound, SoundSource.HOSTILE, 1.5f, 0.5f);
            } else if (stage <= 6) {
                SoundEvent sound = rand == 0 ? SoundEvents.f_11851_ : (rand == 1 ? SoundEvents.f_11924_ : SoundEvents.f_12053_);
                level.m_5594_(null, player.m_20183_(), sound, SoundSource.HOSTILE, 2.0f, 0.6f);
            } else if (stage <= 9) {
                SoundEvent sound = rand == 0 ? SoundEvents.f_12563_ : (rand == 1 ? SoundEvents.f_12363_ : SoundEvents.f_11894_);
                level.m_5594_(null, player.m_20183_(), sound, SoundSource.HOSTILE, 2.5f, 0.7f);
            } else if (stage <= 11) {
                SoundEvent sound = rand == 0 ? SoundEvents.f_215781_ : (rand == 1 ? SoundEvents.f_215769_ : SoundEvents.f_11893_);
                level.m_5594_(null, player.m_20183_(), sound, SoundSource.HOSTILE, 3.0f, 0.5f);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12556_, SoundSource.HOSTILE, 1.0f, 0.1f);
            } else {
                // The final stage stacks three sounds at once instead of picking one.
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11891_, SoundSource.HOSTILE, 5.0f, 0.5f);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_215779_, SoundSource.HOSTILE, 4.0f, 0.1f);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12377_.get(), SoundSource.HOSTILE, 3.0f, 0.5f);
            }
        });
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, so it fires once per tick. Every 240000 server ticks the
        // stage rises by one, whatever the point total.
        if (event.phase == TickEvent.Phase.END && event.getServer().m_129921_() % 240000 == 0) {
            ServerLevel overworld = event.getServer().m_129783_();
            EvoData data = getData(overworld);
            // Unlike addPoints, this leaves points untouched, so progress toward the next stage
            // carries over.
            if (data.stage < 12) {
                data.stage++;
                data.m_77762_();
                triggerStageUpEvent(overworld, data.stage);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerDamaged(LivingDamageEvent event) {
        // Only server-side damage counts toward progress.
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Scores only when the damaged entity is a player and the damage source's entity is a
        // Monster.
        if (event.getEntity() instanceof Player player && event.getSource().m_7639_() instanceof Monster) {
            ServerLevel level = (ServerLevel) player.m_9236_();
            // A hit that would bring health to zero or below counts as a kill and is worth 150
            // points; any other hit is worth 1. For example, 4 health and 6 damage gives 150.
            double points = (player.m_21223_() - event.getAmount() <= 0) ? 150.0 : 1.0;
            addPoints(level, points);
        }
    }

    @SubscribeEvent
    public static void onEntitySpawn(EntityJoinLevelEvent event) {
        // A monster loaded again with its chunk has rolled already
        if (event.getLevel().m_5776_() || event.loadedFromDisk()) return;

        if (event.getEntity() instanceof Monster mob) {
            // Copies carry the evo_clone tag, so they never roll for a copy of their own.
            if (mob.m_19880_().contains("evo_clone")) return;

            ServerLevel level = (ServerLevel) event.getLevel();
            int currentStage = getData(level).stage;

            // The chance is 5% per stage, capped at 80%. Stage 3 gives 0.15 and stage 12 gives
            // 0.6, so the cap isn't reached within stages 0–12. Stage 0 never spawns copies.
            if (currentStage > 0) {
                double spawnChance = Math.min(currentStage * 0.05, 0.8); // Capped at 80%
                if (level.f_46441_.m_188500_() < spawnChance) {
                    // Creates a new entity of the same type; a result that isn't a Mob is skipped.
                    Entity clone = mob.m_6095_().m_20615_(level);
                    if (clone instanceof Mob cloneMob) {
                        // Offsets the copy by up to one block on X and on Z, at the same height as
                        // the original.
                        cloneMob.m_6027_(
                                mob.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 2.0,
                                mob.m_20186_(),
                                mob.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 2.0
                        );
                        cloneMob.m_20049_("evo_clone");
                        // Runs the normal spawn setup with the local difficulty at the copy's
                        // position, as an EVENT spawn, before adding the copy to the world. Adding
                        // it fires this handler again for the copy, and the tag set above makes
                        // that call return early.
                        cloneMob.m_6518_(level, level.m_6436_(cloneMob.m_20183_()), MobSpawnType.EVENT, null, null);
                        level.m_7967_(cloneMob);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers /horde with add_points, set_stage and reset, all needing permission level 2.
        // Each subcommand uses the command source's level, which getData maps to the shared
        // overworld data.
        event.getDispatcher().register(Commands.m_82127_("horde").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("add_points")
                        .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0))
                                .executes((context) -> {
                                    double amount = DoubleArgumentType.getDouble(context, "amount");
                                    ServerLevel level = context.getSource().m_81372_();
                                    EvoData data = getData(level);

                                    // Checked here as well as in addPoints, so the caller gets an
                                    // error and a zero result instead of nothing happening.
                                    if (data.stage >= 12) {
                                        context.getSource().m_81352_(Component.m_237113_("Max stage (12) already reached. Cannot add points."));
                                        return 0;
                                    }

                                    addPoints(level, amount);

                                    context.getSource().m_288197_(() ->
                                            Component.m_237113_("Added " + amount + " horde points."), true);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("set_stage")
                        .then(Commands.m_82129_("stage", IntegerArgumentType.integer(0, 12))
                                .executes((context) -> {
                                    int stage = IntegerArgumentType.getInteger(context, "stage");
                                    ServerLevel level = context.getSource().m_81372_();
                                    EvoData data = getData(level);
                                    // Writes the stage directly without the point loop; the
                                    // argument parser limits it to 0 to 12.
                                    data.stage = stage;
                                    data.points = 0; // Reset progress bar when jumping stages
                                    data.m_77762_();
                                    // Announces even when the new stage is lower than or equal to
                                    // the old one.
                                    triggerStageUpEvent(level, stage);
                                    return 1;
                                })
                        )
                )
                .then(Commands.m_82127_("reset")
                        .executes((context) -> {
                            ServerLevel level = context.getSource().m_81372_();
                            EvoData data = getData(level);

                            // Reset clears both counters with no broadcast to players. The true
                            // flag passed below also sends the feedback to other operators.
                            data.points = 0;
                            data.stage = 0;
                            data.m_77762_();

                            context.getSource().m_288197_(() ->
                                    Component.m_237113_("Horde progression has been reset to zero!"), true);
                            return 1;
                        })
                )
        );
    }
}
