// Stand-in for Forge 47's mod loading (Minecraft 1.20.1), not the real thing.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarFile;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

/**
 * Does Forge's part for one mod: finds the @Mod class and the @Mod.EventBusSubscriber classes of
 * the given package on the class path, constructs the first and registers the others on
 * MinecraftForge.EVENT_BUS in the order of their class names.
 */
public class ModLoader {
    private static final List<String> loaded = new ArrayList<>();

    /** Loads the mod once; a second call for the same package does nothing. Returns the mod object. */
    public static synchronized Object load(String modPackage) {
        if (loaded.contains(modPackage)) return null;
        loaded.add(modPackage);
        Object mod = null;
        for (String name : classNames(modPackage)) {
            Class<?> type;
            try {
                type = Class.forName(name, false, ModLoader.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if (type.isAnnotationPresent(Mod.class)) {
                try {
                    mod = type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (String name : classNames(modPackage)) {
            try {
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                // Every subscriber goes on the Forge bus and the annotation's bus and side
                // settings are ignored, unlike Forge, which can put a subscriber on the mod bus or
                // skip it on the other side.
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return mod;
    }

    private static TreeSet<String> classNames(String modPackage) {
        String path = modPackage.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources(path))) {
                if (url.getProtocol().equals("jar")) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        // Classes whose names hold $ are skipped here and in collect, so a nested
                        // @Mod.EventBusSubscriber class is never registered, whereas Forge also
                        // finds nested classes.
                        jar.stream().map(e -> e.getName())
                                .filter(n -> n.startsWith(path + "/") && n.endsWith(".class") && !n.contains("$"))
                                .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
                    }
                } else {
                    collect(new File(url.toURI()), modPackage, names);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private static void collect(File dir, String pkg, TreeSet<String> names) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, pkg + "." + f.getName(), names);
            else if (f.getName().endsWith(".class") && !f.getName().contains("$"))
                names.add(pkg + "." + f.getName().substring(0, f.getName().length() - 6));
        }
    }
}
