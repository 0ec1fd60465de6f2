/*
 * Drives a zombie's behaviour from the living-tick event, replacing its built-in goals with
 * hand-written steps that run once every few ticks. Per-zombie state lives in the entity's
 * persistent tag: cooldowns counted in runs, a comma-separated item inventory kept to about 25
 * entries, a semicolon-separated list of placed block positions, block-breaking progress and a
 * remembered loudest noise. Each run follows a fixed order: crowd cull, cooldown decay, target
 * check and sight cone, creeper escape, noise and target choice, pickup and equipping, weapon
 * swap, ranged shot, path probe, block breaking, tower building, melee, movement and stuck
 * recovery. Several steps return early, so later steps only see runs that earlier ones let
 * through.
 */
package net.mcreator.hordeintelligence.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber public class ZombieovermindProcedure {
	/**
	 * Receives every living entity's tick; non-zombies are dropped by the first checks of the
	 * private execute.
	 */
	@SubscribeEvent public static void onEntityTick(LivingEvent.LivingTickEvent event) {
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	/**
	 * The level comes only from a LivingTickEvent; with any other event, or none, world stays null
	 * and the run ends at the next check.
	 */
	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (!(entity instanceof Zombie z))
			return;
		Level world = null;
		if (event instanceof LivingEvent.LivingTickEvent e)
			world = e.getEntity().m_9236_();
		if (world == null || world.m_5776_())
			return;
		// Everything below runs only on f_19797_ values divisible by 3, and all cooldowns and
		// counters below are counted in these runs, not in raw ticks.
		if (entity.f_19797_ % 3 != 0)
			return;
		// 15 is a multiple of 3, so this census happens on every fifth run; the box spans 60 by 30
		// by 60 around the zombie and includes the zombie itself.
		if (entity.f_19797_ % 15 == 0) {
			int nearbyCount = world
					.m_45976_(Zombie.class,
							new AABB(entity.m_20185_() - 30, entity.m_20186_() - 15, entity.m_20189_() - 30, entity.m_20185_() + 30,
									entity.m_20186_() + 15, entity.m_20189_() + 30))
					.size();
			// With 61 or more zombies in the box, this one is removed and the run ends.
			if (nearbyCount > 60) {
				entity.m_146870_();
				return;
			}
		}
		boolean hasNearby = !world
				.m_45976_(Player.class,
						new AABB(entity.m_20185_() - 40, entity.m_20186_() - 20, entity.m_20189_() - 40, entity.m_20185_() + 40,
								entity.m_20186_() + 20, entity.m_20189_() + 40))
				.isEmpty();
		// With no player inside the 80 by 40 by 80 box, the zombie acts only when f_19797_ is
		// divisible by both 3 and 20, that is once every 60.
		if (!hasNearby && entity.f_19797_ % 20 != 0)
			return;
		CompoundTag d = entity.getPersistentData();
		// us_v1 marks a tag already filled with defaults, so these values are written once and
		// then persist with the entity.
		if (!d.m_128441_("us_v1")) {
			d.m_128379_("us_v1", true);
			d.m_128347_("lx", entity.m_20185_());
			d.m_128347_("lz", entity.m_20189_());
			d.m_128405_("stuck", 0);
			d.m_128405_("swing_cd", 0);
			d.m_128405_("pickup_cd", 0);
			d.m_128405_("build_cd", 0);
			d.m_128359_("inv", "");
			d.m_128405_("inv_c", 0);
			d.m_128359_("placed", "");
			d.m_128379_("breaking", false);
			d.m_128405_("break_tick", 0);
			d.m_128405_("break_max", 0);
			d.m_128405_("break_x", 0);
			d.m_128405_("break_y", 0);
			d.m_128405_("break_z", 0);
			d.m_128405_("flee_cd", 0);
			d.m_128405_("swap_cd", 0);
			d.m_128405_("bow_cd", 0);
			d.m_128347_("sx", 0.0);
			d.m_128347_("sy", 0.0);
			d.m_128347_("sz", 0.0);
			d.m_128405_("sound", 0);
			// fov is a facing angle in degrees, 0 to 359, used by the sight cone below; role is
			// drawn from 0, 1 or 2.
			d.m_128405_("fov", (int) (Math.random() * 360));
			d.m_128405_("role", (int) (Math.random() * 3));
			d.m_128379_("has_path", false);
			d.m_128405_("scan_cd", 0);
		}
		// The host rebuilds the vanilla goals when a saved zombie is loaded again, while the saved
		// us_v1 skips the block above, so they are removed on every run
		z.f_21345_.m_262460_(g -> true);
		z.f_21346_.m_262460_(g -> true);
		// Decrementing happens before any step reads a cooldown, so a value set to 40 lets its
		// step act again on the 40th following run: 39 after one run, 0 after forty. The sound
		// level decays the same way, one point per run.
		int[] cds = { d.m_128451_("pickup_cd"), d.m_128451_("build_cd"), d.m_128451_("flee_cd"), d.m_128451_("swing_cd"),
				d.m_128451_("bow_cd"), d.m_128451_("swap_cd"), d.m_128451_("sound"), d.m_128451_("scan_cd") };
		String[] names = { "pickup_cd", "build_cd", "flee_cd", "swing_cd", "bow_cd", "swap_cd", "sound", "scan_cd" };
		for (int i = 0; i < names.length; i++)
			if (cds[i] > 0)
				d.m_128405_(names[i], cds[i] - 1);
		LivingEntity te = z.m_5448_();
		// A target failing m_6084_ is dropped and any block breaking is abandoned; a new target
		// may still be chosen further down in this same run.
		if (te != null && !te.m_6084_()) {
			z.m_6710_(null);
			te = null;
			d.m_128379_("breaking", false);
		}
		boolean canSee = false;
		if (te != null) {
			double dx = te.m_20185_() - entity.m_20185_();
			double dz = te.m_20189_() - entity.m_20189_();
			// Only horizontal offsets feed the cone. When dist is 0 the division gives NaN, acos
			// of NaN is NaN and the comparison is false, so canSee stays false.
			double dist = Math.sqrt(dx * dx + dz * dz);
			// 30 is a multiple of 3, so the facing is redrawn on every tenth run.
			if (entity.f_19797_ % 30 == 0)
				d.m_128405_("fov", (int) (Math.random() * 360));
			double flx = Math.cos(Math.toRadians(d.m_128451_("fov")));
			double flz = Math.sin(Math.toRadians(d.m_128451_("fov")));
			double dot = (dx / dist) * flx + (dz / dist) * flz;
			// The target counts as seen when it lies within 60 degrees of the facing on either
			// side and m_148306_ also holds. Example: fov 0 faces +x; a target at dx 1, dz 1 gives
			// dot 0.707, an angle of 45, inside the cone.
			canSee = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, dot)))) < 60 && z.m_21574_().m_148306_(te);
		}
		if (d.m_128451_("flee_cd") <= 0) {
			// Only creepers within 8 horizontally and 4 vertically are considered, and once an
			// escape is ordered this check waits 40 runs.
			List<Creeper> creepers = world.m_45976_(Creeper.class,
					new AABB(entity.m_20185_() - 8, entity.m_20186_() - 4, entity.m_20189_() - 8, entity.m_20185_() + 8, entity.m_20186_()
							+ 4, entity.m_20189_() + 8));
			// The first creeper that passes m_6084_ and has a positive m_32310_ triggers the
			// escape; the method then returns, so no other step runs this time.
			for (Creeper creeper : creepers) {
				if (!creeper.m_6084_() || creeper.m_32310_() <= 0)
					continue;
				// With no safe candidate the zombie stays where it is
				double bestX = entity.m_20185_(), bestZ = entity.m_20189_(), bestDist = 0;
				// Eight candidates on a ring of radius 12 at 45-degree steps; a candidate is
				// rejected when any creeper with positive m_32310_ is under 36 from it by
				// m_20275_, and a later candidate replaces the best only with a strictly larger
				// m_20275_ from the zombie.
				for (int a = 0; a < 360; a += 45) {
					double ra = Math.toRadians(a);
					double tx = entity.m_20185_() + Math.cos(ra) * 12;
					double tz = entity.m_20189_() + Math.sin(ra) * 12;
					boolean safe = true;
					for (Creeper c2 : creepers)
						if (c2.m_32310_() > 0 && c2.m_20275_(tx, entity.m_20186_(), tz) < 36)
							safe = false;
					double d2 = entity.m_20275_(tx, entity.m_20186_(), tz);
					if (safe && d2 > bestDist) {
						bestDist = d2;
						bestX = tx;
						bestZ = tz;
					}
				}
				// Speed 2.2 is higher than any other move this method orders.
				z.m_21573_().m_26519_(bestX, entity.m_20186_(), bestZ, 2.2);
				d.m_128405_("flee_cd", 40);
				d.m_128379_("breaking", false);
				return;
			}
		}
		// bs starts from the stored noise level, so a player's noise replaces it only when louder
		// than what is still remembered after decay.
		int bs = d.m_128451_("sound");
		double bsx = d.m_128459_("sx"), bsy = d.m_128459_("sy"), bsz = d.m_128459_("sz");
		List<Player> nearbyPlayers = world.m_45976_(Player.class,
				new AABB(entity.m_20185_() - 35, entity.m_20186_() - 18, entity.m_20189_() - 35, entity.m_20185_() + 35, entity.m_20186_()
						+ 18, entity.m_20189_() + 35));
		for (Player p : nearbyPlayers) {
			double dist = entity.m_20270_(p);
			int s = 0;
			// Branches are tried in order and the first match wins: 95 for a positive f_20916_
			// within 35, 65 for m_20142_ within 22, a swing within 20 scored by the held tool, and
			// 45 for rising faster than 0.2 off the ground within 14.
			if (p.f_20916_ > 0 && dist < 35)
				s = 95;
			else if (p.m_20142_() && dist < 22)
				s = 65;
			else if (p.f_20911_ && dist < 20) {
				Item heldItem = p.m_21205_().m_41720_();
				s = heldItem instanceof PickaxeItem ? 75 : heldItem instanceof AxeItem ? 70 : 50;
			} else if (!p.m_20096_() && p.m_20184_().f_82480_ > 0.2 && dist < 14)
				s = 45;
			// The compound assignment truncates back to int: 95 becomes 66, 65 becomes 45 and 45
			// becomes 31, which is below the 35 needed to be followed when nothing is targeted.
			if (!z.m_21574_().m_148306_(p))
				s *= 0.7;
			if (s > bs) {
				bs = s;
				bsx = p.m_20185_();
				bsy = p.m_20186_();
				bsz = p.m_20189_();
			}
		}
		if (bs > d.m_128451_("sound")) {
			d.m_128347_("sx", bsx);
			d.m_128347_("sy", bsy);
			d.m_128347_("sz", bsz);
			d.m_128405_("sound", bs);
		}
		if (te == null) {
			// A remembered noise above 35 is walked to at speed 1.2 and the run ends; otherwise a
			// player is chosen below.
			if (d.m_128451_("sound") > 35) {
				z.m_21573_().m_26519_(d.m_128459_("sx"), d.m_128459_("sy"), d.m_128459_("sz"), 1.2);
				return;
			}
			List<Player> ps = world.m_45976_(Player.class,
					new AABB(entity.m_20185_() - 35, entity.m_20186_() - 18, entity.m_20189_() - 35, entity.m_20185_() + 35, entity.m_20186_()
							+ 18, entity.m_20189_() + 35));
			Player best = null;
			double bs2 = 999;
			for (Player p : ps) {
				double dist = entity.m_20270_(p);
				// Lower is preferred: distance, plus health fraction times 10, plus half of
				// m_21230_. Example: a player 10 away at full health with m_21230_ 0 scores 20 and
				// beats one 5 away at full health with m_21230_ 12, which scores 21. A score of
				// 999 or more is never chosen.
				double score = dist + (p.m_21223_() / p.m_21233_()) * 10 + p.m_21230_() * 0.5;
				if (score < bs2) {
					bs2 = score;
					best = p;
				}
			}
			if (best == null) {
				// With nobody in range, a random point 10 away is set at speed 0.6 only while
				// m_26571_ holds, so a route already in progress is not replaced each run.
				if (z.m_21573_().m_26571_()) {
					double a = Math.random() * Math.PI * 2;
					z.m_21573_().m_26519_(entity.m_20185_() + Math.cos(a) * 10, entity.m_20186_(), entity.m_20189_() + Math.sin(a) * 10,
							0.6);
				}
				return;
			}
			z.m_6710_(best);
			te = best;
		}
		// inv is a comma-separated list of registry ids, and inv_c grows by one per id appended.
		// At most one item entity is taken per scan, and pickup_cd is reset whether or not
		// anything was taken.
		if (d.m_128451_("pickup_cd") <= 0 && d.m_128451_("inv_c") < 25) {
			List<ItemEntity> items = world.m_45976_(ItemEntity.class,
					new AABB(entity.m_20185_() - 5, entity.m_20186_() - 2, entity.m_20189_() - 5, entity.m_20185_() + 5, entity.m_20186_() + 3,
							entity.m_20189_() + 5));
			for (ItemEntity ie : items) {
				if (!ie.m_6084_())
					continue;
				ItemStack st = ie.m_32055_();
				if (st.m_41619_())
					continue;
				Item it = st.m_41720_();
				// Only blocks, tools, weapons, armor, bows, crossbows, shields and one further
				// item from Items are collected; anything else stays on the ground.
				if (!(it instanceof BlockItem || it instanceof SwordItem || it instanceof PickaxeItem || it instanceof AxeItem
						|| it instanceof ShovelItem || it instanceof ArmorItem || it instanceof BowItem
						|| it instanceof CrossbowItem || it instanceof ShieldItem || it == Items.f_42747_))
					continue;
				String inv = d.m_128461_("inv");
				d.m_128359_("inv", inv.isEmpty() ? BuiltInRegistries.f_257033_.m_7981_(it).toString()
						: inv + "," + BuiltInRegistries.f_257033_.m_7981_(it).toString());
				// One id is kept per picked stack, so inv_c counts one per stack
				d.m_128405_("inv_c", d.m_128451_("inv_c") + 1);
				ie.m_146870_();
				// Entries are removed from the front, oldest first, one per pass; the break stops
				// the loop once the split list has at most one element.
				while (d.m_128451_("inv_c") > 25) {
					String[] its2 = d.m_128461_("inv").split(",");
					StringBuilder nw = new StringBuilder();
					for (int i = 1; i < its2.length; i++)
						if (!its2[i].isEmpty()) {
							if (nw.length() > 0)
								nw.append(",");
							nw.append(its2[i]);
						}
					d.m_128359_("inv", nw.toString());
					d.m_128405_("inv_c", d.m_128451_("inv_c") - 1);
					if (its2.length <= 1)
						break;
				}
				break;
			}
			d.m_128405_("pickup_cd", 15);
		}
		// At most one item is equipped per run: armor into an empty slot of its own type, or a
		// pickaxe, axe, shovel, sword or bow into an empty main hand. The equipped entry leaves
		// the list.
		if (d.m_128451_("inv_c") > 0) {
			String inv = d.m_128461_("inv");
			String[] itemList = inv.split(",");
			for (int i = 0; i < itemList.length; i++) {
				if (itemList[i].isEmpty())
					continue;
				String itemId = itemList[i];
				// Ids splitting into three or more parts on ':' keep only the first two, so
				// "a:b:c" is looked up as "a:b".
				if (itemId.contains(":")) {
					String[] p = itemId.split(":");
					if (p.length >= 3)
						itemId = p[0] + ":" + p[1];
				}
				Item it = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));
				if (it == null)
					continue;
				if (it instanceof ArmorItem ar) {
					EquipmentSlot sl = ar.m_40402_();
					if (z.m_6844_(sl).m_41619_()) {
						z.m_8061_(sl, new ItemStack(it));
						String nw = "";
						// The list is rebuilt without index i and without empty entries, then
						// inv_c drops by one, never below 0.
						for (int j = 0; j < itemList.length; j++)
							if (j != i && !itemList[j].isEmpty())
								nw += (nw.isEmpty() ? "" : ",") + itemList[j];
						d.m_128359_("inv", nw);
						d.m_128405_("inv_c", Math.max(0, d.m_128451_("inv_c") - 1));
						break;
					}
				}
				if (z.m_21205_().m_41619_()) {
					if (it instanceof PickaxeItem || it instanceof AxeItem || it instanceof ShovelItem || it instanceof SwordItem
							|| it instanceof BowItem) {
						z.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(it));
						String nw = "";
						for (int j = 0; j < itemList.length; j++)
							if (j != i && !itemList[j].isEmpty())
								nw += (nw.isEmpty() ? "" : ",") + itemList[j];
						d.m_128359_("inv", nw);
						d.m_128405_("inv_c", Math.max(0, d.m_128451_("inv_c") - 1));
						break;
					}
				}
			}
		}
		// The bow swap needs the target beyond 10 and the sword swap needs it under 4, so at most
		// one of the two blocks acts per run; both read the same snapshot of the list and of the
		// main hand.
		if (te != null && d.m_128451_("swap_cd") <= 0 && d.m_128451_("inv_c") > 0) {
			double dist = entity.m_20270_(te);
			ItemStack main = z.m_21205_();
			String inv = d.m_128461_("inv");
			String[] items = inv.split(",");
			if (dist > 10 && !(main.m_41720_() instanceof BowItem)) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].isEmpty())
						continue;
					String itemId = items[i];
					if (itemId.contains(":")) {
						String[] p = itemId.split(":");
						if (p.length >= 3)
							itemId = p[0] + ":" + p[1];
					}
					Item it = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));
					if (it instanceof BowItem) {
						// Counting the returned item first keeps inv_c unchanged overall when a
						// held item is swapped out, since the decrement below removes the taken
						// bow.
						if (!main.m_41619_())
							d.m_128405_("inv_c", d.m_128451_("inv_c") + 1);
						z.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(it));
						String nw = "";
						for (int j = 0; j < items.length; j++)
							if (j != i && !items[j].isEmpty())
								nw += (nw.isEmpty() ? "" : ",") + items[j];
						// the previously held item goes back into the inventory
						if (!main.m_41619_())
							nw += (nw.isEmpty() ? "" : ",") + BuiltInRegistries.f_257033_.m_7981_(main.m_41720_()).toString();
						d.m_128359_("inv", nw);
						d.m_128405_("inv_c", Math.max(0, d.m_128451_("inv_c") - 1));
						d.m_128405_("swap_cd", 30);
						break;
					}
				}
			}
			if (dist < 4 && !(main.m_41720_() instanceof SwordItem)) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].isEmpty())
						continue;
					String itemId = items[i];
					if (itemId.contains(":")) {
						String[] p = itemId.split(":");
						if (p.length >= 3)
							itemId = p[0] + ":" + p[1];
					}
					Item it = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(itemId));
					if (it instanceof SwordItem) {
						if (!main.m_41619_())
							d.m_128405_("inv_c", d.m_128451_("inv_c") + 1);
						z.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(it));
						String nw = "";
						for (int j = 0; j < items.length; j++)
							if (j != i && !items[j].isEmpty())
								nw += (nw.isEmpty() ? "" : ",") + items[j];
						// the previously held item goes back into the inventory
						if (!main.m_41619_())
							nw += (nw.isEmpty() ? "" : ",") + BuiltInRegistries.f_257033_.m_7981_(main.m_41720_()).toString();
						d.m_128359_("inv", nw);
						d.m_128405_("inv_c", Math.max(0, d.m_128451_("inv_c") - 1));
						d.m_128405_("swap_cd", 30);
						break;
					}
				}
			}
		}
		if (te != null && d.m_128451_("bow_cd") <= 0) {
			ItemStack main = z.m_21205_();
			double dist = entity.m_20270_(te);
			// Shooting needs a bow or crossbow in hand, the target more than 6 and less than 20
			// away, and the target inside the sight cone.
			if ((main.m_41720_() instanceof BowItem || main.m_41720_() instanceof CrossbowItem) && dist > 6 && dist < 20 && canSee) {
				z.m_21573_().m_26573_();
				z.m_21563_().m_24960_(te, 30, 30);
				if (main.m_41720_() instanceof CrossbowItem) {
					// An uncharged crossbow is started with m_6672_; a charged one fires through
					// m_40887_ with power 1.6 and spread 0, then bow_cd holds it for 30 runs.
					if (!CrossbowItem.m_40932_(main)) {
						z.m_6672_(InteractionHand.MAIN_HAND);
					} else {
						CrossbowItem.m_40887_(world, z, InteractionHand.MAIN_HAND, main, 1.6f, 0);
						z.m_5810_();
						d.m_128405_("bow_cd", 30);
					}
				} else {
					z.m_6672_(InteractionHand.MAIN_HAND);
					// A bow fires once m_21252_ reaches 20, and an arrow is made only when
					// BowItem.m_40661_ of that value exceeds 0.3; bow_cd is reset either way.
					if (z.m_21252_() >= 20) {
						float pwr = BowItem.m_40661_(z.m_21252_());
						if (pwr > 0.3f) {
							Arrow arrow = new Arrow(world, z);
							double dx = te.m_20185_() - entity.m_20185_();
							double dy = te.m_20188_() - entity.m_20188_();
							double dz = te.m_20189_() - entity.m_20189_();
							double dist2 = Math.sqrt(dx * dx + dz * dz);
							// The aim is raised by a fifth of the horizontal distance to arc the
							// arrow: a target 10 away at equal eye height gets an aim of (dx, 2,
							// dz). Speed is three times the power and 2.0 is the spread.
							arrow.m_6686_(dx, dy + dist2 * 0.2, dz, pwr * 3.0f, 2.0f);
							world.m_7967_(arrow);
						}
						z.m_5810_();
						d.m_128405_("bow_cd", 25);
					}
				}
			}
		}
		// te is not null here: the branch above either set it to a player or returned.
		double dist = entity.m_20270_(te);
		double dx = te.m_20185_() - entity.m_20185_();
		double dz = te.m_20189_() - entity.m_20189_();
		double len = Math.sqrt(dx * dx + dz * dz);
		// CACHED PATH CHECK
		if (d.m_128451_("scan_cd") <= 0) {
			Path pathCheck = z.m_21573_().m_6570_(te, 1);
			d.m_128379_("has_path", pathCheck != null && pathCheck.m_77403_());
			d.m_128405_("scan_cd", 30);
		}
		// BLOCK BREAKING (uses cached has_path)
		if (!d.m_128471_("breaking") && dist > 2 && dist < 15 && len > 0 && !d.m_128471_("has_path")) {
			// Probes the cells 1.3 ahead toward the target at feet level, one above and two above,
			// lowest first; the first acceptable block is chosen.
			for (int yOff = 0; yOff <= 2; yOff++) {
				double checkX = entity.m_20185_() + (dx / len) * 1.3;
				double checkY = entity.m_20186_() + yOff;
				double checkZ = entity.m_20189_() + (dz / len) * 1.3;
				BlockPos bPos = new BlockPos(Mth.m_14107_(checkX), Mth.m_14107_(checkY), Mth.m_14107_(checkZ));
				BlockPos under = new BlockPos(Mth.m_14107_(entity.m_20185_()), Mth.m_14107_(entity.m_20186_()) - 1, Mth.m_14107_(entity.m_20189_()));
				BlockPos current = new BlockPos(Mth.m_14107_(entity.m_20185_()), Mth.m_14107_(entity.m_20186_()), Mth.m_14107_(entity.m_20189_()));
				// The cell under the zombie and the one it stands in are never broken.
				if (bPos.equals(under) || bPos.equals(current))
					continue;
				String placedStr = bPos.m_123341_() + "," + bPos.m_123342_() + "," + bPos.m_123343_();
				// Entries are matched whole, so 1,64,3 is not taken for part of 11,64,3
				if ((";" + d.m_128461_("placed") + ";").contains(";" + placedStr + ";"))
					continue;
				boolean ownedByOther = false;
				// The box includes this zombie, so its own placed list is checked again here
				// together with those of zombies within 5 horizontally and 3 vertically.
				List<Zombie> allZombies = world.m_45976_(Zombie.class,
						new AABB(entity.m_20185_() - 5, entity.m_20186_() - 3, entity.m_20189_() - 5, entity.m_20185_() + 5, entity.m_20186_()
								+ 3, entity.m_20189_() + 5));
				for (Zombie zombie : allZombies) {
					if ((";" + zombie.getPersistentData().m_128461_("placed") + ";").contains(";" + placedStr + ";")) {
						ownedByOther = true;
						break;
					}
				}
				if (ownedByOther)
					continue;
				BlockState state = world.m_8055_(bPos);
				// Blocks are skipped when m_60795_ holds or when m_60800_ is negative or 55 or
				// more.
				if (state.m_60795_() || state.m_60800_(world, bPos) < 0 || state.m_60800_(world, bPos) >= 55)
					continue;
				float h = state.m_60800_(world, bPos);
				if (h <= 0)
					h = 0.5f;
				float speed = 1.5f;
				ItemStack tool = z.m_21205_();
				if (!tool.m_41619_()) {
					if (tool.m_41720_() instanceof PickaxeItem)
						speed = 4.0f;
					else if (tool.m_41720_() instanceof AxeItem)
						speed = 4.5f;
					else if (tool.m_41720_() instanceof ShovelItem)
						speed = 3.5f;
				}
				// Break time in runs is h times 20 divided by tool speed, at least 5. Examples: h
				// 2 with a pickaxe gives 10; h 2 bare-handed gives 26 from 26.67; h 0 is raised to
				// 0.5 and gives 6.
				int ticks = Math.max(5, (int) (h * 20 / speed));
				d.m_128379_("breaking", true);
				d.m_128405_("break_x", bPos.m_123341_());
				d.m_128405_("break_y", bPos.m_123342_());
				d.m_128405_("break_z", bPos.m_123343_());
				d.m_128405_("break_max", ticks);
				d.m_128405_("break_tick", 0);
				// Stopping navigation keeps the zombie in front of the block while the progress
				// step below counts.
				z.m_21573_().m_26573_();
				break;
			}
		}
		// BREAK PROGRESS
		if (d.m_128471_("breaking")) {
			int bx = d.m_128451_("break_x");
			int by = d.m_128451_("break_y");
			int bz = d.m_128451_("break_z");
			BlockPos bPos = new BlockPos(bx, by, bz);
			BlockState state = world.m_8055_(bPos);
			// A block that is already gone ends the breaking and clears the crack display with -1.
			if (state.m_60795_()) {
				d.m_128379_("breaking", false);
				d.m_128405_("break_tick", 0);
				world.m_6801_(entity.m_19879_(), bPos, -1);
			} else {
				int tick = d.m_128451_("break_tick") + 1;
				int max = d.m_128451_("break_max");
				d.m_128405_("break_tick", tick);
				// Progress maps to crack stages 0 to 9: tick 3 of max 10 gives pr 30 and stage 3,
				// and 9 is the cap.
				int pr = (int) ((float) tick / max * 100);
				int cr = Math.min(9, pr * 10 / 100);
				world.m_6801_(entity.m_19879_(), bPos, cr);
				// A swing and hit sound play every max/4 runs, at least every run: max 10 gives
				// every second run.
				if (tick % Math.max(1, max / 4) == 0) {
					z.m_6674_(InteractionHand.MAIN_HAND);
					world.m_5594_(null, bPos, state.m_60827_().m_56778_(), SoundSource.BLOCKS, 1.0f, 1.0f);
				}
				if (tick >= max) {
					String bid = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString();
					// The block is destroyed with drops, and its id is also added to the
					// inventory, with the oldest entry removed if the count passes 25.
					world.m_46961_(bPos, true);
					String inv = d.m_128461_("inv");
					d.m_128359_("inv", inv.isEmpty() ? bid : inv + "," + bid);
					d.m_128405_("inv_c", d.m_128451_("inv_c") + 1);
					// drop the oldest entry when over capacity
					if (d.m_128451_("inv_c") > 25) {
						String[] its2 = d.m_128461_("inv").split(",");
						StringBuilder nw = new StringBuilder();
						for (int i = 1; i < its2.length; i++)
							if (!its2[i].isEmpty()) {
								if (nw.length() > 0)
									nw.append(",");
								nw.append(its2[i]);
							}
						d.m_128359_("inv", nw.toString());
						d.m_128405_("inv_c", d.m_128451_("inv_c") - 1);
					}
					d.m_128379_("breaking", false);
					d.m_128405_("break_tick", 0);
					world.m_6801_(entity.m_19879_(), bPos, -1);
					world.m_5594_(null, bPos, state.m_60827_().m_56775_(), SoundSource.BLOCKS, 1.0f, 1.0f);
				}
			}
		}
		// BUILD TOWER
		if (te.m_20186_() > entity.m_20186_() + 2 && dist < 12 && !d.m_128471_("breaking") && d.m_128451_("build_cd") <= 0
				&& d.m_128451_("inv_c") > 0 && len > 0) {
			// Placement is 1.5 ahead toward the target at feet level, and only when that cell
			// differs from the zombie's own cell and m_60795_ holds there.
			BlockPos bPos = new BlockPos(Mth.m_14107_(entity.m_20185_() + (dx / len) * 1.5), Mth.m_14107_(entity.m_20186_()),
					Mth.m_14107_(entity.m_20189_() + (dz / len) * 1.5));
			BlockPos current = new BlockPos(Mth.m_14107_(entity.m_20185_()), Mth.m_14107_(entity.m_20186_()), Mth.m_14107_(entity.m_20189_()));
			if (!bPos.equals(current) && world.m_8055_(bPos).m_60795_()) {
				String inv = d.m_128461_("inv");
				String[] itemList = inv.split(",");
				for (int i = 0; i < itemList.length; i++) {
					if (itemList[i].isEmpty())
						continue;
					String blockId = itemList[i];
					if (blockId.contains(":")) {
						String[] p = blockId.split(":");
						if (p.length >= 3)
							blockId = p[0] + ":" + p[1];
					}
					Block bl = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(blockId));
					// Entries that do not resolve to a block whose default state passes m_280296_
					// are skipped; the first that passes is placed with flag 3.
					if (bl == null || !bl.m_49966_().m_280296_())
						continue;
					world.m_7731_(bPos, bl.m_49966_(), 3);
					z.m_6674_(InteractionHand.MAIN_HAND);
					String pl = d.m_128461_("placed");
					String placedStr = bPos.m_123341_() + "," + bPos.m_123342_() + "," + bPos.m_123343_();
					// Positions are stored as x,y,z joined by ';', so the breaking step of this
					// zombie and of nearby zombies leaves them alone.
					d.m_128359_("placed", pl.isEmpty() ? placedStr : pl + ";" + placedStr);
					String nw = "";
					for (int j = 0; j < itemList.length; j++)
						if (j != i && !itemList[j].isEmpty())
							nw += (nw.isEmpty() ? "" : ",") + itemList[j];
					d.m_128359_("inv", nw);
					d.m_128405_("inv_c", Math.max(0, d.m_128451_("inv_c") - 1));
					d.m_128405_("build_cd", 25);
					break;
				}
			}
		}
		// ATTACK
		if (dist < 2.5 && canSee && d.m_128451_("swing_cd") <= 0 && !d.m_128471_("breaking")) {
			z.m_6674_(InteractionHand.MAIN_HAND);
			z.m_7327_(te);
			d.m_128405_("swing_cd", 14);
		}
		// MOVEMENT
		// A zombie drawing its bow or crossbow stands still, as the shooting step ordered
		if (!d.m_128471_("breaking") && dist > 2.5 && !z.m_6117_()) {
			// Speed tiers by distance: over 12 gives 1.5, over 6 gives 1.3, otherwise 1.1.
			double sp = dist > 12 ? 1.5 : dist > 6 ? 1.3 : 1.1;
			z.m_21573_().m_5624_(te, sp);
		}
		// STUCK DETECTION
		double cx = entity.m_20185_(), cz = entity.m_20189_();
		double lx = d.m_128459_("lx"), lz = d.m_128459_("lz");
		// Moving under 0.05 horizontally since the previous run counts as stuck, except while
		// breaking, which resets the counter.
		if (Math.sqrt((cx - lx) * (cx - lx) + (cz - lz) * (cz - lz)) < 0.05 && !d.m_128471_("breaking")) {
			int st = d.m_128451_("stuck") + 1;
			d.m_128405_("stuck", st);
			// After 21 consecutive stuck runs, m_24901_ is called and m_20334_ gets 0.42 on the
			// middle axis and random values from -0.25 to 0.25 on the other two.
			if (st > 20) {
				z.m_21569_().m_24901_();
				z.m_20334_((Math.random() - 0.5) * 0.5, 0.42, (Math.random() - 0.5) * 0.5);
				d.m_128405_("stuck", 0);
			}
		} else
			d.m_128405_("stuck", 0);
		// The position is saved every run, so stuck detection always compares against the previous
		// run only.
		d.m_128347_("lx", cx);
		d.m_128347_("lz", cz);
	}
}
