// Stand-in for the Fabric loader: the game's class loader. Game and mod classes are read from the
// project's classes directory, woven by the mixin transformer and defined here, child-first;
// mixin classes are refused (ClassNotFoundException) but for accessor interfaces, which the woven
// targets implement; everything else comes from the parent.
package stubs.loader;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.throwables.IllegalClassLoadError;

public final class GameClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    /** Packages whose classes this loader defines itself, woven by the mixin transformer. */
    public static final List<String> GAME_PREFIXES = List.of(
            "net.minecraft.", "com.mojang.", "net.fabricmc.api.", "net.fabricmc.fabric.",
            "net.fabricmc.loader.api.", "com.lanvidor.", "stubs.host.");

    private static Path classesRoot;

    private final IMixinTransformer transformer;
    private final List<String> mixinPrefixes;
    private final ProtectionDomain domain;

    /**
     * @param mixinPackages the "package" of each mixin config: its mixins are never loaded as classes
     */
    public GameClassLoader(ClassLoader parent, IMixinTransformer transformer, List<String> mixinPackages) {
        super("game", parent);
        this.transformer = transformer;
        this.mixinPrefixes = mixinPackages.stream().map(p -> p.endsWith(".") ? p : p + ".").toList();
        CodeSource source = Launch.class.getProtectionDomain().getCodeSource();
        this.domain = new ProtectionDomain(new CodeSource(source.getLocation(), (Certificate[]) null), null, this, null);
    }

    /** The classes directory that holds stubs.loader.Launch. */
    static synchronized Path classesRoot() {
        if (classesRoot == null) {
            try {
                classesRoot = Path.of(Launch.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return classesRoot;
    }

    private static boolean startsWithAny(String name, List<String> prefixes) {
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!startsWithAny(name, GAME_PREFIXES) && !startsWithAny(name, mixinPrefixes)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                loaded = findClass(name);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = null;
        // Only this one directory is searched; Fabric's loader finds game and mod classes across
        // its class path and jars.
        Path file = classesRoot().resolve(name.replace('.', '/') + ".class");
        if (Files.isRegularFile(file)) {
            try {
                bytes = Files.readAllBytes(file);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
        try {
            // With no bytes the transformer may still generate the class (mixin's synthetic classes).
            bytes = transformer.transformClassBytes(name, name, bytes);
        } catch (IllegalClassLoadError e) {
            // A mixin class itself is never loaded. Only accessor mixins (interfaces that the mixin
            // library adds to their targets) pass the transformer and are defined like game classes.
            throw new ClassNotFoundException(name + " is a mixin and is never loaded as a class", e);
        }
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length, domain);
    }
}
