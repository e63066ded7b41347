// Stand-in for the mod loader.
package net.neoforged.neoforge.common.util;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.ItemStack;

public class AttributeUtil
{
	public static void applyModifierTooltips(ItemStack stack, Consumer<Component> tooltip, AttributeTooltipContext context)
	{
		// Writes stored lines per group; the game builds lines from the item's attribute
		// modifiers.
		for (EquipmentSlotGroup group : EquipmentSlotGroup.values())
		{
			if (stack.modifiers().containsKey(group))
			{
				tooltip.accept(Component.literal(""));
				tooltip.accept(Component.literal(group.name()));
				applyTextFor(tooltip, stack.modifiers().get(group));
			}
		}
	}
	
	public static void applyTextFor(Consumer<Component> tooltip, List<Component> modifiers)
	{
		modifiers.forEach(tooltip);
	}
}
