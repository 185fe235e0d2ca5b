// Stand-in for the Fabric loader: the game folder's config directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The game runs in the working directory, so its config folder is "config" there. */
    public Path getConfigDir() {
        return Paths.get("config");
    }
}
