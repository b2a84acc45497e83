// Stand-in for the Fabric loader: sets the mixin library up once per JVM, then starts the mod's
// entrypoints and the example host in a fresh, mixin-woven game class loader on every launch.
package stubs.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Reads a single fabric.mod.json and sets up mixin and its configs until one setup succeeds. On
 * every launch it then loads the mod's entrypoint classes and the example host through a new game
 * class loader, which is set as the thread's context loader until the host returns.
 */
public final class Launch {
    public static final String MOD_JSON = "fabric.mod.json";
    public static final String HOST_CLASS = "stubs.host.ExampleHost";

    private static IMixinTransformer transformer;
    private static List<String> mixinPackages;

    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        launch(System.in, System.out);
    }

    /** Starts a fresh game: new class loader, the mod's entrypoints, then the example host. */
    public static synchronized void launch(InputStream in, PrintStream out) throws Exception {
        // Only one fabric.mod.json is read, the first the base class loader finds, whereas Fabric
        // discovers and loads every mod present.
        JsonObject mod = readJson(MOD_JSON);
        setUpMixins(mod);
        ClassLoader game = new GameClassLoader(Launch.class.getClassLoader(), transformer, mixinPackages);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(game);
        try {
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            // Each entry must be a plain class name string, which getAsString enforces. Fabric
            // also accepts objects with an adapter and a value, and it calls client entrypoints
            // only in a client environment.
            for (String name : strings(entrypoints.get("main"))) {
                callEntrypoint(game, name, "onInitialize");
            }
            for (String name : strings(entrypoints.get("client"))) {
                callEntrypoint(game, name, "onInitializeClient");
            }
            Method run = Class.forName(HOST_CLASS, true, game).getMethod("run", InputStream.class, PrintStream.class);
            invoke(run, null, in, out);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /** Once per JVM: boots mixin, adds the mod's mixin configs and moves on to the DEFAULT phase. */
    private static void setUpMixins(JsonObject mod) throws Exception {
        if (transformer != null) {
            return;
        }
        // Named outright: through the service file alone, the mixin jar's own services (LaunchWrapper,
        // ModLauncher) break the lookup when that jar comes first on the class path.
        if (System.getProperty("mixin.service") == null) {
            System.setProperty("mixin.service", StubMixinService.class.getName());
        }
        MixinBootstrap.init();
        List<String> packages = new ArrayList<>();
        for (String config : strings(mod.get("mixins"))) {
            Mixins.addConfiguration(config);
            JsonElement pkg = readJson(config).get("package");
            if (pkg != null) {
                packages.add(pkg.getAsString());
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        invoke(gotoPhase, null, MixinEnvironment.Phase.INIT);
        invoke(gotoPhase, null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer made = StubMixinService.transformer();
        if (made == null) {
            throw new IllegalStateException("the mixin library offered no transformer to " + StubMixinService.class.getName());
        }
        mixinPackages = List.copyOf(packages);
        transformer = made;
    }

    private static void callEntrypoint(ClassLoader game, String className, String methodName) throws Exception {
        Class<?> type = Class.forName(className, true, game);
        Object instance = invoke(type.getDeclaredConstructor(), null);
        invoke(type.getMethod(methodName), instance);
    }

    /** Calls a method or constructor reflectively, rethrowing what it threw rather than a wrapper. */
    private static Object invoke(Object target, Object receiver, Object... args) throws Exception {
        try {
            if (target instanceof Constructor<?> constructor) {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            }
            return ((Method) target).invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception exception) {
                throw exception;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw e;
        }
    }

    private static JsonObject readJson(String resource) throws IOException {
        try (InputStream stream = Launch.class.getClassLoader().getResourceAsStream(resource)) {
            if (stream == null) {
                throw new IOException(resource + " is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static List<String> strings(JsonElement element) {
        List<String> values = new ArrayList<>();
        if (element instanceof JsonArray array) {
            array.forEach(value -> values.add(value.getAsString()));
        }
        return values;
    }
}
