// Stand-in for the mod loader, with a Java agent applying mixins through the real Mixin.
package net.neoforged.fml;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.*;
import java.lang.instrument.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.*;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.regex.*;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class StandInLoader extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService, ClassFileTransformer
{
	private static final List<String> CONFIGS = new ArrayList<>();
	private final Map<IPropertyKey, Object> properties = new HashMap<>();
	private IMixinTransformer transformer;
	
	public static void premain(String arguments, Instrumentation instrumentation) throws Exception
	{
		MixinBootstrap.init();
		for (URL toml : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml")))
		{
			// Any line setting config to a quoted name counts, wherever it sits, while the real
			// loader takes mixin configs from its [[mixins]] entries.
			Matcher config = Pattern.compile("config\\s*=\\s*\"(.+)\"").matcher(new String(toml.openStream().readAllBytes()));
			while (config.find())
			{
				CONFIGS.add(config.group(1));
				Mixins.addConfiguration(config.group(1));
			}
		}
		// gotoPhase is package-private, so the environment is moved on through reflection.
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		StandInLoader service = (StandInLoader) MixinService.getService();
		service.transformer = service.getInternal(IMixinTransformerFactory.class).createTransformer();
		MixinExtrasBootstrap.init();
		instrumentation.addTransformer(service);
	}
	
	public static void main(String[] args) throws Exception
	{
		// Loaded as a dedicated server loads it.
		Object mod = load(Dist.DEDICATED_SERVER);
		System.out.println("mod " + mod.getClass().getAnnotation(Mod.class).value() + ", attachment types " + DeferredRegister.REGISTERED.keySet() + ", mixin configs " + CONFIGS);
	}
	
	public static Object load(Dist dist) throws Exception
	{
		IEventBus modBus = BusBuilder.builder().build();
		Object mod = null;
		// The mod is the class folder that holds its mods.toml.
		Path root = Path.of(ClassLoader.getSystemResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
		for (Path file : (Iterable<Path>) Files.walk(root).filter(it -> it.toString().endsWith(".class"))::iterator)
		{
			String name = root.relativize(file).toString().replace(".class", "").replace(File.separatorChar, '.');
			Class<?> type = Class.forName(name, false, ClassLoader.getSystemClassLoader());
			// Every class with this annotation goes on the game bus on both sides, where NeoForge
			// honours the annotation's chosen bus and sides.
			if (type.isAnnotationPresent(EventBusSubscriber.class))
			{
				NeoForge.EVENT_BUS.register(type);
			}
			if (type.isAnnotationPresent(Mod.class))
			{
				// Only an (IEventBus, Dist) constructor is tried; the real loader also accepts
				// constructors taking the mod container, in any order.
				mod = type.getConstructor(IEventBus.class, Dist.class).newInstance(modBus, dist);
			}
		}
		modBus.post(new DeferredRegister.RegisterEvent());
		return mod;
	}
	
	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes)
	{
		// Only the host's classes are mixin targets.
		if (name.startsWith("net/minecraft/") || name.startsWith("net/neoforged/neoforge/"))
		{
			try
			{
				String className = name.replace('/', '.');
				return this.transformer.transformClassBytes(className, className, bytes);
			}
			catch (Throwable e)
			{
				// The JVM drops what a transformer throws without a word.
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public String getName()
	{
		return "StandIn";
	}
	
	public boolean isValid()
	{
		return true;
	}
	
	public IClassProvider getClassProvider()
	{
		return null;
	}
	
	public IClassBytecodeProvider getBytecodeProvider()
	{
		return this;
	}
	
	public ITransformerProvider getTransformerProvider()
	{
		return null;
	}
	
	public IClassTracker getClassTracker()
	{
		return null;
	}
	
	public IMixinAuditTrail getAuditTrail()
	{
		return null;
	}
	
	public Collection<String> getPlatformAgents()
	{
		return List.of();
	}
	
	public IContainerHandle getPrimaryContainer()
	{
		return new ContainerHandleVirtual(this.getName());
	}
	
	public InputStream getResourceAsStream(String name)
	{
		return ClassLoader.getSystemResourceAsStream(name);
	}
	
	public ClassNode getClassNode(String name) throws IOException
	{
		return this.getClassNode(name, true, 0);
	}
	
	public ClassNode getClassNode(String name, boolean runTransformers) throws IOException
	{
		return this.getClassNode(name, runTransformers, 0);
	}
	
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws IOException
	{
		ClassNode node = new ClassNode();
		new ClassReader(this.getResourceAsStream(name.replace('.', '/') + ".class")).accept(node, readerFlags);
		return node;
	}
	
	public IPropertyKey resolveKey(String name)
	{
		return new Key(name);
	}
	
	public <T> T getProperty(IPropertyKey key)
	{
		return (T) this.properties.get(key);
	}
	
	public void setProperty(IPropertyKey key, Object value)
	{
		this.properties.put(key, value);
	}
	
	public <T> T getProperty(IPropertyKey key, T defaultValue)
	{
		return (T) this.properties.getOrDefault(key, defaultValue);
	}
	
	public String getPropertyString(IPropertyKey key, String defaultValue)
	{
		return this.getProperty(key, defaultValue);
	}
	
	private record Key(String name) implements IPropertyKey
	{
	}
}
