// Stand-in for the game.
package net.minecraft.world.item;

import java.util.*;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;

/**
 * No count or components; holds ready-made modifier lines per slot group.
 */
public record ItemStack(Item getItem, Map<EquipmentSlotGroup, List<Component>> modifiers)
{
}
