// Stand-in for the start of a Minecraft server with Fabric: loads the mods through their fabric.mod.json, creates
// the server, ticks it on its own thread and hands it the console lines, which act as players would (see README).
package net.minecraft.server;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

public final class Main {
    private static boolean modsLoaded;

    /**
     * Unlike Minecraft's server main, this one loads no world and takes console lines that stand
     * for player actions.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        if (System.getProperty("fabric-api.datagen") != null) {
            List<DataGeneratorEntrypoint> entrypoints = FabricLoader.getInstance()
                    .getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class);
            entrypoints.forEach(entrypoint -> entrypoint.onInitializeDataGenerator(new FabricDataGenerator()));
            System.out.println("[Server] Data generation ran " + entrypoints.size() + " entrypoint(s)");
            System.exit(0);
        }
        MinecraftServer server = start();
        Thread thread = new Thread(server::run, "Server thread");
        thread.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("sleep")) {
                try {
                    Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
                } catch (RuntimeException e) {
                    server.execute(() -> System.out.println("[Server] (failed) Usage: sleep SECONDS"));
                }
            } else {
                String consoleLine = line;
                server.execute(() -> console(server, consoleLine));
            }
        }
        server.execute(server::halt);
        thread.join();
        System.exit(0);
    }

    /**
     * Loads the mods once, calling each "main" entrypoint, then creates a server with fresh levels, scoreboard
     * and player list.
     */
    public static MinecraftServer start() {
        if (!modsLoaded) {
            modsLoaded = true;
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        }
        return new MinecraftServer();
    }

    /**
     * Runs one console line on the server thread.
     */
    public static void console(MinecraftServer server, String line) {
        String[] words = line.trim().split("\\s+");
        if (line.isBlank() || words[0].startsWith("#")) {
            return;
        }
        try {
            if (words[0].startsWith("/")) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.trim());
            } else if (words.length > 1 && words[1].startsWith("/")) {
                ServerPlayer player = online(server, words[0]);
                if (player != null) {
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(),
                            line.trim().substring(words[0].length()).trim());
                }
            } else if (words[0].equals("join")) {
                join(server, words[1]);
            } else {
                ServerPlayer player = online(server, words[1]);
                if (player != null) {
                    act(server, player, words, line);
                }
            }
        } catch (RuntimeException e) {
            System.out.println("[Server] (failed) Could not run '" + line.trim() + "': " + e);
        }
    }

    private static void join(MinecraftServer server, String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) {
            System.out.println("[Server] (failed) " + name + " is already online");
            return;
        }
        ServerPlayer player = new ServerPlayer(server, name);
        server.getPlayerList().getPlayers().add(player);
        System.out.println("[Server] " + name + " joined the game");
        // The packet sender is passed as null here, while Fabric hands a real sender to join
        // listeners.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, server);
    }

    private static ServerPlayer online(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            System.out.println("[Server] (failed) No player named " + name + " is online");
        }
        return player;
    }

    private static void act(MinecraftServer server, ServerPlayer player, String[] words, String line) {
        String name = player.getScoreboardName();
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        switch (words[0]) {
            case "leave" -> {
                // Leaving fires no disconnect event here, while Fabric fires
                // ServerPlayConnectionEvents.DISCONNECT when a player leaves.
                players.remove(player);
                player.setRemoved();
                System.out.println("[Server] " + name + " left the game");
            }
            case "op" -> {
                server.getPlayerList().op(player.getUUID());
                System.out.println("[Server] Made " + name + " a server operator");
            }
            case "tp" -> {
                ServerLevel level = words.length > 5
                        ? server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(words[5])))
                        : player.level();
                if (level == null) {
                    System.out.println("[Server] (failed) No dimension " + words[5]);
                    return;
                }
                player.teleportTo(level, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), Set.of(), player.getYRot(), player.getXRot(), true);
                System.out.println("[Server] " + name + " is now in " + level.dimension().identifier() + " at "
                        + player.getX() + " " + player.getY() + " " + player.getZ());
            }
            case "hurt" -> {
                // Only the event fires here and the player's health is unchanged, while in
                // Minecraft this event follows damage that was actually applied.
                ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(player, new DamageSource(), 1, 1, false);
                System.out.println("[Server] " + name + " took damage");
            }
            case "kill" -> {
                System.out.println("[Server] " + name + " died");
                // Only the death event fires; the player drops nothing and stays in the list,
                // unlike a real death.
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, new DamageSource());
            }
            case "respawn" -> {
                // The new player is built at the overworld spawn and swapped into the list,
                // without Minecraft's respawn steps, before the event fires.
                ServerPlayer newPlayer = new ServerPlayer(server, name);
                players.set(players.indexOf(player), newPlayer);
                player.setRemoved();
                System.out.println("[Server] " + name + " respawned");
                ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, newPlayer, false);
            }
            case "use" -> {
                ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
                System.out.println("[Server] " + name + " uses " + stack + ": " + (stack.isEmpty() ? "nothing happens"
                        : stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND)));
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.get(Identifier.parse(words[2])).map(Holder::value).orElse(null);
                if (item == null) {
                    System.out.println("[Server] (failed) Unknown item " + words[2]);
                    return;
                }
                boolean ender = words.length > 4 && words[4].equals("ender");
                SimpleContainer container = ender ? player.getEnderChestInventory() : player.getInventory();
                ItemStack stack = new ItemStack(item, Integer.parseInt(words[3]));
                boolean added = container.add(stack);
                System.out.println("[Server] " + (added ? "Gave " + words[3] + " " + item + " to " + name
                        : "(failed) No room for " + stack + " in " + name + "'s " + (ender ? "ender chest" : "inventory")));
            }
            case "break", "click" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
                // A blank block state and no block entity are passed, while Minecraft passes the
                // block at that position.
                boolean allowed = words[0].equals("break")
                        ? PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(player.level(), player, pos, new BlockState(), null)
                        : UseBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND,
                                new BlockHitResult(pos)) != InteractionResult.FAIL;
                System.out.println("[Server] " + name + " " + words[0] + " " + words[2] + " " + words[3] + " " + words[4]
                        + (allowed ? ": went ahead" : ": refused"));
            }
            case "look" -> System.out.println("[Server] " + player);
            case "suggest" -> {
                String partial = line.replaceFirst("^\\s*suggest\\s+\\S+\\s?", "").replaceFirst("^/", "");
                System.out.println("[" + name + "] suggestions: " + String.join(", ", server.getCommands().getDispatcher()
                        .getCompletionSuggestions(partial, player.createCommandSourceStack()).join().getList()));
            }
            default -> System.out.println("[Server] (failed) Unknown console line: " + line.trim());
        }
    }
}
