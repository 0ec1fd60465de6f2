package net.mcreator.hordeintelligence;

import net.minecraftforge.fml.common.Mod;

/**
 * The class Forge constructs for the mod. Forge registers every @Mod.EventBusSubscriber class of
 * the mod on its own, so nothing is registered here.
 */
@Mod("hordeintelligence")
public class HordeintelligenceMod {
}
