// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import static net.minecraft.world.entity.EquipmentSlot.CHEST;
import static net.minecraft.world.entity.EquipmentSlot.FEET;
import static net.minecraft.world.entity.EquipmentSlot.HEAD;
import static net.minecraft.world.entity.EquipmentSlot.LEGS;

import net.minecraft.world.level.block.Blocks;

/** The items the mod names, with their ids, kinds, attack damage and armour points. */
public class Items {
    /**
     * The air item here is a plain Item with no block behind it, unlike vanilla, whose air item is
     * an AirItem tied to the air block.
     */
    public static final Item f_41852_ = new Item("air");
    /**
     * Items here are built from an id and a few numbers only, with no Item.Properties, tier,
     * durability or stack size, unlike vanilla, whose constructors take a Tier and
     * Item.Properties.
     */
    public static final Item f_42383_ = new SwordItem("iron_sword", 6);
    public static final Item f_42385_ = new PickaxeItem("iron_pickaxe", 4);
    public static final Item f_42386_ = new AxeItem("iron_axe", 9);
    public static final Item f_42388_ = new SwordItem("diamond_sword", 7);
    public static final Item f_42390_ = new PickaxeItem("diamond_pickaxe", 5);
    public static final Item f_42393_ = new SwordItem("netherite_sword", 8);
    public static final Item f_42396_ = new AxeItem("netherite_axe", 10);
    public static final Item f_42425_ = new SwordItem("stone_sword", 5);
    public static final Item IRON_SHOVEL = new ShovelItem("iron_shovel", 4.5f);
    public static final Item f_42411_ = new BowItem("bow");
    public static final Item f_42412_ = new ArrowItem("arrow");
    public static final Item CROSSBOW = new CrossbowItem("crossbow");
    public static final Item SHIELD = new ShieldItem("shield");
    public static final Item f_42407_ = new ArmorItem("leather_helmet", HEAD, 1);
    public static final Item f_42408_ = new ArmorItem("leather_chestplate", CHEST, 3);
    public static final Item f_42463_ = new ArmorItem("leather_boots", FEET, 1);
    public static final Item f_42464_ = new ArmorItem("chainmail_helmet", HEAD, 2);
    public static final Item f_42465_ = new ArmorItem("chainmail_chestplate", CHEST, 5);
    public static final Item f_42466_ = new ArmorItem("chainmail_leggings", LEGS, 4);
    public static final Item f_42469_ = new ArmorItem("iron_chestplate", CHEST, 6);
    public static final Item f_42473_ = new ArmorItem("diamond_chestplate", CHEST, 8);
    public static final Item f_42476_ = new ArmorItem("golden_helmet", HEAD, 2);
    public static final Item f_42480_ = new ArmorItem("netherite_helmet", HEAD, 3);
    public static final Item f_42481_ = new ArmorItem("netherite_chestplate", CHEST, 8);
    public static final Item f_42415_ = new Item("diamond");
    public static final Item f_42416_ = new Item("iron_ingot");
    public static final Item f_42417_ = new Item("gold_ingot");
    public static final Item f_42419_ = new Item("netherite_scrap");
    public static final Item f_42451_ = new Item("redstone");
    public static final Item f_42525_ = new Item("glowstone_dust");
    public static final Item f_42604_ = new Item("nether_star");
    public static final Item f_42612_ = new Item("experience_bottle");
    public static final Item f_42616_ = new Item("emerald");
    public static final Item f_42690_ = new Item("enchanted_book");
    public static final Item f_42747_ = new Item("totem_of_undying");
    public static final Item f_42749_ = new Item("iron_nugget");
    public static final Item COBBLESTONE = new BlockItem(Blocks.f_50652_);
    public static final Item STONE = new BlockItem(Blocks.f_50069_);
    public static final Item NETHERRACK = new BlockItem(Blocks.f_50134_);
    public static final Item OBSIDIAN = new BlockItem(Blocks.f_50080_);
    public static final Item TNT = new BlockItem(Blocks.f_50077_);
}
