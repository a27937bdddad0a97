// Stand-in for Forge's DistExecutor, with only the members this mod calls.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    private DistExecutor() {
    }

    /** Runs the task only on the given side. */
    public static void unsafeRunWhenOn(final Dist dist, final Supplier<Runnable> task) {
        if (FMLEnvironment.dist == dist) task.get().run();
    }
}
