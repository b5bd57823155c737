// Stand-in for Forge's FMLPaths: the config folder of the game directory run/.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("run", "config");

    private final Path path;

    FMLPaths(String first, String... more) {
        this.path = Path.of(first, more).toAbsolutePath();
    }

    public Path get() {
        return path;
    }
}
