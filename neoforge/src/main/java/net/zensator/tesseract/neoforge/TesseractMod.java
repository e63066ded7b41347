package net.zensator.tesseract.neoforge;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.zensator.tesseract.neoforge.proxy.Proxies;
import net.zensator.tesseract.neoforge.proxy.builtin.TesseractProxy;

@Mod("tesseract_api")
public final class TesseractMod
{
	public TesseractMod(IEventBus bus, Dist dist)
	{
		TesseractAttachments.init(bus);
		// Only the game client has a local player; a dedicated server answers null.
		Proxies.put(TesseractProxy.class, dist == Dist.CLIENT ? () -> Minecraft.getInstance().player : () -> null);
	}
}
