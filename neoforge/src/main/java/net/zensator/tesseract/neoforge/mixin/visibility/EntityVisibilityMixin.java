/*
 * Hooks the start of `Entity.broadcastToPlayer` on the server so an entity reports it should not
 * be sent to a player that `EntityVisibility` hides it from; otherwise vanilla logic runs.
 */
package net.zensator.tesseract.neoforge.mixin.visibility;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.zensator.tesseract.neoforge.visibility.EntityVisibility;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public class EntityVisibilityMixin
{
	@Inject(
		method = "broadcastToPlayer",
		at = @At("HEAD"),
		cancellable = true
	)
	private void broadcastToPlayer(ServerPlayer player, CallbackInfoReturnable<Boolean> callback)
	{
		// The double cast lets the mixin class treat itself as the target Entity.
		if (!EntityVisibility.canBeSeenBy((Entity) (Object) this, player))
		{
			callback.setReturnValue(false);
		}
	}
}
