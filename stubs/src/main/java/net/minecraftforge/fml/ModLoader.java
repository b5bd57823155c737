// Stand-in for Forge's mod loading: constructs the @Mod class and runs the loading steps Forge runs for it.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    /** The stand-in runs as the client with its integrated server. */
    public static final Dist DIST = Dist.CLIENT;

    private static Object loadedMod;

    /** Loads the mod once per JVM; later calls return the instance the first one made. */
    public static synchronized Object load(Class<?> modClass) {
        if (loadedMod == null) loadedMod = loadOnce(modClass);
        return loadedMod;
    }

    private static Object loadOnce(Class<?> modClass) {
        ModList.get().add(modClass.getAnnotation(Mod.class).value());
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Object mod = construct(modClass);
        registerSubscribers(modClass, modBus);

        // Only these three registries get a RegisterEvent, in this order, while Forge fires one
        // for every registry, so entries deferred to any other registry are not made by this
        // loader.
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCK_ENTITY_TYPES));

        ModLoadingContext.get().configs().forEach(ModLoader::loadConfig);

        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runQueuedWork();

        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        modBus.post(overlays);
        Minecraft.m_91087_().gui.setOverlays(overlays.orderedOverlays());
        return mod;
    }

    private static Object construct(Class<?> modClass) {
        try {
            return modClass.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mod constructor failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void loadConfig(String fileName, ForgeConfigSpec spec) {
        try {
            spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers each @Mod.EventBusSubscriber class of the mod's package for this side on the bus it names. */
    private static void registerSubscribers(Class<?> modClass, IEventBus modBus) {
        for (Class<?> type : modClasses(modClass)) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(DIST)) continue;
            IEventBus bus = subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
            bus.register(type);
        }
    }

    /** Every class under the mod class's package, found in the folder it was loaded from. */
    private static List<Class<?>> modClasses(Class<?> modClass) {
        try {
            // Forge finds subscriber classes through its annotation scan of the mod file, whereas
            // this stub walks the class folder on disk, so a mod loaded from a jar ends in the
            // IllegalStateException below.
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path packageDir = root.resolve(modClass.getPackageName().replace('.', '/'));
            try (Stream<Path> files = Files.walk(packageDir)) {
                return files.filter(f -> f.toString().endsWith(".class"))
                        .map(f -> root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", ""))
                        .<Class<?>>map(name -> loadClass(name, modClass.getClassLoader()))
                        .toList();
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod's classes", e);
        }
    }

    private static Class<?> loadClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
