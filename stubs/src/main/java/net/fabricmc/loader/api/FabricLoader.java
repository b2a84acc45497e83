// Stand-in for the Fabric loader's API: the config folder is named by the system property stubs.configDir,
// config/ under the working folder by default.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("stubs.configDir", "config")).toAbsolutePath();
    }
}
