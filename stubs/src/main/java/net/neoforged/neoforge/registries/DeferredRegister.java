// Stand-in for the mod loader.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.Supplier;

import net.neoforged.bus.api.*;

public final class DeferredRegister<T>
{
	public static final Map<String, Object> REGISTERED = new LinkedHashMap<>();
	private final Map<String, Supplier<?>> entries = new LinkedHashMap<>();
	private final String namespace;
	
	private DeferredRegister(String namespace)
	{
		this.namespace = namespace;
	}
	
	/**
	 * The registry argument is ignored, so every register fills one shared map, unlike NeoForge.
	 */
	public static <T> DeferredRegister<T> create(String registry, String namespace)
	{
		return new DeferredRegister<>(namespace);
	}
	
	public <I extends T> Supplier<I> register(String name, Supplier<? extends I> supplier)
	{
		String id = this.namespace + ":" + name;
		// A duplicate name overwrites here, where NeoForge throws.
		this.entries.put(id, supplier);
		// As the loader's holders do, an entry fails until its registration has fired.
		return () -> (I) Objects.requireNonNull(REGISTERED.get(id), id);
	}
	
	public void register(IEventBus bus)
	{
		bus.addListener((RegisterEvent event) -> this.entries.forEach((id, supplier) -> REGISTERED.put(id, supplier.get())));
	}
	
	public static class RegisterEvent extends Event
	{
	}
}
