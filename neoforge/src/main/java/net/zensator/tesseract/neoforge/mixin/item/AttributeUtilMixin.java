/*
 * Adds two hooks to the host's attribute tooltip code, both keyed to each call of applyTextFor,
 * the step that writes one slot group's modifier lines. The first runs just before that call and
 * the second just after it. Each reads the loop's EquipmentSlotGroup local and hands stack, group
 * and tooltip sink to the item's handler, so the handler's lines sit between the group header and
 * its modifiers, and after the modifiers.
 */
package net.zensator.tesseract.neoforge.mixin.item;

import com.llamalad7.mixinextras.sugar.Local;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.util.AttributeTooltipContext;
import net.neoforged.neoforge.common.util.AttributeUtil;
import net.zensator.tesseract.neoforge.item.ExtraAttributeTooltipsHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the tooltip to the item's handler around each slot group's modifier lines.
 */
@Mixin(AttributeUtil.class)
public class AttributeUtilMixin
{
	@Inject(
		method = "applyModifierTooltips",
		at = @At(value = "INVOKE", target = "Lnet/neoforged/neoforge/common/util/AttributeUtil;applyTextFor")
	)
	private static void appendAttributeTooltipsPre(ItemStack stack, Consumer<Component> tooltip, AttributeTooltipContext context, CallbackInfo callback, @Local EquipmentSlotGroup group)
	{
		// Items without the interface are left alone, so their tooltip is exactly the host's.
		if (stack.getItem() instanceof ExtraAttributeTooltipsHandler handler)
		{
			handler.appendAttributeTooltipsPre(stack, group, tooltip);
		}
	}
	
	/**
	 * Shifting AFTER moves this hook past the applyTextFor call, so "post" lines follow the
	 * group's modifiers.
	 */
	@Inject(
		method = "applyModifierTooltips",
		at = @At(value = "INVOKE", target = "Lnet/neoforged/neoforge/common/util/AttributeUtil;applyTextFor", shift = At.Shift.AFTER)
	)
	private static void appendAttributeTooltipsPost(ItemStack stack, Consumer<Component> tooltip, AttributeTooltipContext context, CallbackInfo callback, @Local EquipmentSlotGroup group)
	{
		if (stack.getItem() instanceof ExtraAttributeTooltipsHandler handler)
		{
			handler.appendAttributeTooltipsPost(stack, group, tooltip);
		}
	}
}
