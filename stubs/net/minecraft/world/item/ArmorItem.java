// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** Armour for one slot, with the armour points it gives. */
public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    public final int defense;

    public ArmorItem(String id, EquipmentSlot slot, int defense) {
        super(id);
        this.slot = slot;
        this.defense = defense;
    }

    public EquipmentSlot m_40402_() {
        return slot;
    }
}
