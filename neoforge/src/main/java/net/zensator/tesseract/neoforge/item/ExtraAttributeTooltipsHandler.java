/*
 * Declares two optional tooltip hooks, each given an item stack, an equipment slot group and a
 * consumer that accepts tooltip lines.
 */
package net.zensator.tesseract.neoforge.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.ItemStack;

public interface ExtraAttributeTooltipsHandler
{
	/**
	 * Both defaults add nothing, so implementers override only the hook they need and pass each
	 * line to tooltipAdder.
	 */
	default void appendAttributeTooltipsPre(ItemStack stack, EquipmentSlotGroup equipmentSlot, Consumer<Component> tooltipAdder)
	{
	}
	
	default void appendAttributeTooltipsPost(ItemStack stack, EquipmentSlotGroup equipmentSlot, Consumer<Component> tooltipAdder)
	{
	}
}
