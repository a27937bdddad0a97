/*
 * Boots the mod the way the loader would, then drives a small server and client from console
 * input. boot walks the class path for the mod's classes and constructs the one annotated @Mod
 * with this id. It registers the event subscribers on the mod or Forge bus by their declared side,
 * then posts the registry events, the attribute and spawn-placement events, loads the configs, and
 * posts the setup, renderer, key and reload-listener events. Only after that does it create the
 * server, player and client. The resulting Host is cached in a static field, so later boot calls
 * return it. main prints each registry's guaniao keys and passes every non-blank stdin line to
 * Host.run until input ends.
 */
package PelraNex.guaniao.example;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The example start: does what Forge and Minecraft do to load guaniao through its @Mod class, then runs a flat
 * server level with one player and the client, driven by console lines ("/command" or "tick N").
 */
public final class GuaniaoExample {
    public static final String MOD_ID = "guaniao";
    /**
     * Written only by boot, which is synchronized; it stays null until a boot has fully succeeded.
     */
    private static Host host;

    private GuaniaoExample() {
    }

    /** The running host: the mod loaded, a server with a flat overworld and one player, and the client. */
    public record Host(Object mod, IEventBus modEventBus, MinecraftServer server, ServerPlayer player, Minecraft client) {
        /**
         * Each tick advances the server before the client, so the client always follows the
         * server's state of the same tick; zero or a negative count does nothing.
         */
        public void tick(final int ticks) {
            for (int i = 0; i < ticks; i++) {
                this.server.tick();
                this.client.tick();
            }
        }

        public CommandSourceStack playerSource() {
            // A new source is built for every command, placed in the server's overworld with the
            // player as its entity.
            return new CommandSourceStack(this.server.overworld(), this.player.m_20182_(), this.player, 4);
        }

        /** Runs one console line and returns what it printed. */
        public String run(final String line) {
            // Trimming first means " /time set day " still counts as a command and is echoed
            // without stray spaces.
            final String trimmed = line.trim();
            if (trimmed.startsWith("/")) {
                try {
                    // The whole line, slash included, goes to the server's command dispatcher, and
                    // its int result is printed.
                    return "returned " + this.server.commands().performPrefixedCommand(this.playerSource(), trimmed);
                } catch (final CommandSyntaxException exception) {
                    // Syntax errors come back as text with the cursor position instead of
                    // propagating, so one bad line does not end the console loop.
                    return "error: " + exception.getMessage() + " at position " + exception.getCursor() + ": " + trimmed;
                }
            }
            // Splitting on runs of whitespace lets "tick   20" parse the same as "tick 20".
            final String[] words = trimmed.split("\\s+");
            // The count must be one to six digits, so it always fits an int: "tick 20" runs 20
            // ticks, while "tick -1", "tick 1234567" or "tick 5 x" fall through to the
            // unknown-input message.
            if (words.length == 2 && words[0].equals("tick") && words[1].matches("\\d{1,6}")) {
                this.tick(Integer.parseInt(words[1]));
                return "ticked " + words[1] + ", game time " + this.server.overworld().m_46467_();
            }
            return "unknown input (use /command or tick N): " + trimmed;
        }
    }

    /** Boots the host once and returns it; later calls return the same host. */
    public static synchronized Host boot() {
        // Later calls return the cached host without loading anything again.
        if (host != null) return host;
        // Reading a static field forces BuiltInRegistries to initialize before the mod constructor
        // or the registry events below use its registries.
        BuiltInRegistries.f_257033_.hashCode();
        // The side must be set before subscribers are filtered below, or client-only subscribers
        // such as the renderer and key-mapping classes would be skipped.
        FMLEnvironment.dist = Dist.CLIENT;
        final List<Class<?>> classes = modClasses();
        final IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        Object mod = null;
        // Every class carrying @Mod with this id is instantiated through its no-argument
        // constructor; if there are several, the last one in sorted path order is kept as the mod.
        for (final Class<?> type : classes) {
            final Mod annotation = type.getAnnotation(Mod.class);
            if (annotation == null || !annotation.value().equals(MOD_ID)) continue;
            try {
                mod = type.getDeclaredConstructor().newInstance();
            } catch (final ReflectiveOperationException exception) {
                throw new IllegalStateException("Could not construct " + type.getName(), exception);
            }
        }
        if (mod == null) throw new IllegalStateException("No @Mod(\"" + MOD_ID + "\") class found");
        // A subscriber is registered only if its modid matches and its sides include the current
        // dist; its requested bus decides between the mod bus and the Forge bus.
        for (final Class<?> type : classes) {
            final Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(MOD_ID) || !List.of(subscriber.value()).contains(FMLEnvironment.dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modEventBus : MinecraftForge.EVENT_BUS).register(type);
        }
        // One RegisterEvent per registry, in the order registries() returns, so the block registry
        // is filled before the item registry.
        for (final Registry<?> registry : registries()) modEventBus.post(new RegisterEvent(registry));
        modEventBus.post(new EntityAttributeCreationEvent());
        modEventBus.post(new SpawnPlacementRegisterEvent());
        ModLoadingContext.get().getConfigs().forEach(config -> config.spec().load());
        // The setup events follow registration, so their listeners can already resolve registered
        // entries.
        modEventBus.post(new FMLCommonSetupEvent());
        modEventBus.post(new FMLClientSetupEvent());
        modEventBus.post(new EntityRenderersEvent.RegisterRenderers());
        modEventBus.post(new RegisterKeyMappingsEvent());
        modEventBus.post(new RegisterClientReloadListenersEvent());
        Language.getInstance().load(MOD_ID);
        final MinecraftServer server = new MinecraftServer();
        final ServerPlayer player = server.addPlayer("Dev", 0.5, 64.0, 0.5);
        final Minecraft client = new Minecraft();
        // The client joins with the id taken from the server player and the same spawn point, so
        // both sides describe one player.
        client.join(new GameProfile(player.m_20148_(), "Dev"), 0.5, 64.0, 0.5);
        // The host is stored last, so an exception anywhere above leaves it null and the next boot
        // call starts over.
        host = new Host(mod, modEventBus, server, player, client);
        return host;
    }

    /** Every registry in BuiltInRegistries, blocks first so that block items find their blocks. */
    public static List<Registry<?>> registries() {
        final List<Registry<?>> registries = new ArrayList<>();
        // getFields returns only public fields, inherited ones included; every static field value
        // that is a Registry is collected.
        for (final Field field : BuiltInRegistries.class.getFields()) {
            try {
                if (field.get(null) instanceof Registry<?> registry) registries.add(registry);
            } catch (final IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
        // The key maps "block" to false and every other name to true, so block sorts first;
        // List.sort is stable, so the rest keep their field order, e.g. [item, block, entity_type]
        // becomes [block, item, entity_type].
        registries.sort((a, b) -> Boolean.compare(!a.name().equals("block"), !b.name().equals("block")));
        return registries;
    }

    /** The mod's classes on the class path, found as Forge's scan finds them. */
    private static List<Class<?>> modClasses() {
        try {
            // The code source location must be a directory of class files for the walk below to
            // find anything.
            final Path root = Path.of(GuaniaoExample.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            // Only classes under PelraNex/guaniao are scanned; this example package lies inside
            // it.
            final Path base = root.resolve("PelraNex").resolve(MOD_ID);
            final List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(base)) {
                // Sorting the paths fixes the order across runs, which decides both which @Mod
                // class is kept and the order in which subscribers register.
                for (final Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                    // The path relative to the root, with separators turned into dots, is the
                    // binary name once the suffix is cut: PelraNex/guaniao/GuaniaoMod.class
                    // becomes PelraNex.guaniao.GuaniaoMod, and a nested X$Y.class keeps its $.
                    final String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    // Passing false loads the class without running its static initializers, so
                    // reading annotations does not create registry or key-mapping fields early.
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, GuaniaoExample.class.getClassLoader()));
                }
            }
            return classes;
        } catch (final IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (final URISyntaxException | ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static void main(final String[] args) throws IOException {
        final Host running = boot();
        System.out.println(MOD_ID + " loaded through " + running.mod().getClass().getName());
        for (final Registry<?> registry : registries()) {
            // Lists this mod's keys in each registry in sorted order; registries where it
            // registered nothing print no line.
            final List<String> ids = registry.getKeys().stream().filter(id -> id.m_135827_().equals(MOD_ID)).map(Object::toString).sorted().toList();
            if (!ids.isEmpty()) System.out.println("registered " + registry.name() + ": " + String.join(", ", ids));
        }
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input; blank lines are skipped without an echo, and every other line
        // is echoed trimmed before its result.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            System.out.println(running.run(line));
        }
    }
}
