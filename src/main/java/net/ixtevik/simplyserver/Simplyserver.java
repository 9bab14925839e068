/*
 * Sets up a Fabric server mod: at start-up it loads the saved lobby, animation, pre-lobby
 * location, home and chunk-claim managers, registers a player token item, hooks server events and
 * registers the chat commands. All handlers share static maps: damage times, kings and their
 * crowns, vanished players, admin claim bypass, trigger boxes, running animations and open king
 * votes. The end-of-tick handler moves players through their animations on every tick and checks
 * trigger boxes on every twentieth tick. The break and use hooks ask mayChangeBlock about chunk
 * claims. onInitialize must run before any command or event fires, because every handler reads the
 * manager fields it fills.
 */
package net.ixtevik.simplyserver;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.ixtevik.simplyserver.animation.AnimationConfig;
import net.ixtevik.simplyserver.config.AnimationConfigManager;
import net.ixtevik.simplyserver.config.LobbyConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.TeamArgument;
import net.minecraft.commands.arguments.TeamColorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.TeamColor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every handler and command lambda registered in onInitialize reads and writes the same static
 * fields. The maps are plain HashMaps, and the one background timer passes its work back through
 * server.execute so that the maps are handled from the server thread.
 */
public class Simplyserver implements ModInitializer {
	/**
	 * Used as the logger name and as the namespace of the player token item id.
	 */
	public static final String MOD_ID = "simplyserver";
	/**
	 * Namespace of both crown ids, and the mod that /simply team king checks for with isModLoaded
	 * before crowning anyone.
	 */
	public static final String SIMPLY_WEAPONS_MOD_ID = "simplyweapons";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	/**
	 * These managers stay null until onInitialize loads them; the commands change their public
	 * maps and then call save to write them out.
	 */
	private static LobbyConfig lobbyConfig;
	private static AnimationConfigManager animationConfigManager;
	private static PreLobbyLocationManager preLobbyLocationManager;
	private static HomeManager homeManager;
	public static ChunkManager chunkManager;

	// Track active Kings: Player UUID -> Crown Type
	public static final Map<UUID, String> KINGS = new HashMap<>();

	// Track last hit time for players
	public static final Map<UUID, Long> LAST_HIT = new HashMap<>();

	// Active vanished players
	private static final Set<UUID> VANISHED_PLAYERS = new HashSet<>();

	// Admin chunk permission bypass
	public static final Map<UUID, Boolean> ADMIN_CHUNK_BYPASS = new HashMap<>();

	/**
	 * An axis-aligned box between two block corners in one dimension, plus a command that the tick
	 * handler runs as a player found inside.
	 */
	public static class Trigger {
		public final BlockPos pos1;
		public final BlockPos pos2;
		public final String command;
		public final String dimension;

		public Trigger(BlockPos pos1, BlockPos pos2, String command, String dimension) {
			this.pos1 = pos1;
			this.pos2 = pos2;
			this.command = command;
			this.dimension = dimension;
		}

		/**
		 * Compares the dimension id string first, then the player's exact position against the
		 * box. min and max sort the corners, so their order when the trigger was made does not
		 * matter. Each max gets +1 because a block coordinate names the block's lower corner.
		 * Example: corners (0,64,0) and (2,64,2) take x from 0 to 3 and y from 64 to 65, so a
		 * player at x=2.7 is inside. The bounds are inclusive at both ends.
		 */
		public boolean isInside(ServerPlayer player) {
			if (!player.level().dimension().identifier().toString().equals(this.dimension)) {
				return false;
			}
			double px = player.getX();
			double py = player.getY();
			double pz = player.getZ();

			int minX = Math.min(pos1.getX(), pos2.getX());
			int maxX = Math.max(pos1.getX(), pos2.getX());
			int minY = Math.min(pos1.getY(), pos2.getY());
			int maxY = Math.max(pos1.getY(), pos2.getY());
			int minZ = Math.min(pos1.getZ(), pos2.getZ());
			int maxZ = Math.max(pos1.getZ(), pos2.getZ());

			return px >= minX && px <= maxX + 1 &&
					py >= minY && py <= maxY + 1 &&
					pz >= minZ && pz <= maxZ + 1;
		}
	}

	/**
	 * One player's run along an AnimationConfig path. startTime is wall-clock milliseconds taken
	 * at construction, and the tick handler measures progress from it; dimension lets the handler
	 * drop the run once the player leaves that world.
	 */
	public static class ActiveAnimation {
		public final ServerPlayer player;
		public final AnimationConfig config;
		public final long startTime;
		public final ResourceKey<Level> dimension;

		public ActiveAnimation(ServerPlayer player, AnimationConfig config, ResourceKey<Level> dimension) {
			this.player = player;
			this.config = config;
			this.startTime = System.currentTimeMillis();
			this.dimension = dimension;
		}
	}

	/**
	 * Only /simply trigger adds to this list, and the tick handler reads it once every 20 ticks.
	 */
	private static final List<Trigger> TRIGGERS = new java.util.ArrayList<>();
	/**
	 * One entry per player UUID, so starting a new animation for a player replaces any run already
	 * in progress.
	 */
	private static final Map<UUID, ActiveAnimation> ACTIVE_ANIMATIONS = new HashMap<>();

	/**
	 * Counts END_SERVER_TICK calls and is reset at 20, so triggers are checked once every 20
	 * ticks, which is one second at the normal rate of 20 ticks per second.
	 */
	private static int tickCounter = 0;

	/**
	 * An open king vote for one team. votes is keyed by voter, so a player who votes again
	 * replaces their earlier pick instead of adding a second vote.
	 */
	public static class VoteSession {
		public final String teamName;
		public final String crownType;
		public final long endTime;
		public final Map<UUID, UUID> votes = new HashMap<>(); // Voter -> Nominee

		public VoteSession(String teamName, String crownType) {
			this.teamName = teamName;
			this.crownType = crownType;
			// 5 * 60 * 1000 = 300000 ms. The Timer in the vote command waits the same delay, so
			// the timer and isExpired agree on when voting closes.
			this.endTime = System.currentTimeMillis() + (5 * 60 * 1000); // 5 minutes
		}

		/**
		 * Strictly greater, so a vote cast in the exact millisecond of endTime still counts.
		 */
		public boolean isExpired() {
			return System.currentTimeMillis() > endTime;
		}
	}

	/**
	 * Keyed by team name, so starting a vote for a team that already has one overwrites it; the
	 * old timer then sees a different session and does nothing.
	 */
	private static final Map<String, VoteSession> ACTIVE_VOTES = new HashMap<>();

	/**
	 * The crown ids live in the other mod's namespace. equipCrown looks them up in the registry at
	 * run time, and if that mod registered nothing there the lookup comes back empty and no crown
	 * is equipped.
	 */
	public static final Identifier GOLDEN_CROWN_ID = Identifier.fromNamespaceAndPath(SIMPLY_WEAPONS_MOD_ID,
			"golden_crown");
	public static final Identifier SILVER_CROWN_ID = Identifier.fromNamespaceAndPath(SIMPLY_WEAPONS_MOD_ID,
			"silver_crown");
	public static final Identifier PLAYER_TOKEN_ID = Identifier.fromNamespaceAndPath(MOD_ID, "player_token");

	public static final net.minecraft.resources.ResourceKey<net.minecraft.world.item.Item> GOLDEN_CROWN_KEY = ResourceKey
			.create(Registries.ITEM, GOLDEN_CROWN_ID);
	public static final net.minecraft.resources.ResourceKey<net.minecraft.world.item.Item> SILVER_CROWN_KEY = ResourceKey
			.create(Registries.ITEM, SILVER_CROWN_ID);
	/**
	 * The same key serves both Registry.register and Item.Properties.setId in onInitialize, so the
	 * item's id matches the key it is registered under.
	 */
	public static final net.minecraft.resources.ResourceKey<net.minecraft.world.item.Item> PLAYER_TOKEN_KEY = ResourceKey
			.create(Registries.ITEM, PLAYER_TOKEN_ID);
	/**
	 * Null until onInitialize registers the item; the death drop and /withdraw build stacks from
	 * it.
	 */
	public static net.minecraft.world.item.Item PLAYER_TOKEN;

	@Override
	public void onInitialize() {
		// Loading comes before any event or command registration, because every lambda below reads
		// these static managers.
		lobbyConfig = LobbyConfig.load();
		animationConfigManager = AnimationConfigManager.load();
		preLobbyLocationManager = PreLobbyLocationManager.load();
		homeManager = HomeManager.load();
		chunkManager = ChunkManager.load();

		PLAYER_TOKEN = Registry.register(BuiltInRegistries.ITEM, PLAYER_TOKEN_KEY,
				new PlayerTokenItem(new net.minecraft.world.item.Item.Properties().setId(PLAYER_TOKEN_KEY)));

		// Every player death drops exactly one new player token where the player died, whatever
		// killed them.
		net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DEATH
				.register((entity, damageSource) -> {
					if (entity instanceof ServerPlayer player) {
						player.spawnAtLocation(player.level(),
								new net.minecraft.world.item.ItemStack(PLAYER_TOKEN));
					}
				});

		net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(server -> {
			// Read once per tick, so every animation moved in this tick uses the same clock value.
			long currentTime = System.currentTimeMillis();

			// Process active animations every tick
			Iterator<Map.Entry<UUID, ActiveAnimation>> iterator = ACTIVE_ANIMATIONS.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<UUID, ActiveAnimation> entry = iterator.next();
				ActiveAnimation anim = entry.getValue();
				ServerPlayer player = anim.player;

				// A removed player entity, or one now in a different world, ends the run at once
				// without another teleport.
				if (player.isRemoved() || !player.level().dimension().equals(anim.dimension)) {
					iterator.remove();
					continue;
				}

				// elapsed is in seconds and t is the fraction of the duration that has passed,
				// capped at 1. Example: duration 4 s and 1 s elapsed give t = 0.25.
				double elapsed = (currentTime - anim.startTime) / 1000.0;
				double t = Math.min(elapsed / anim.config.duration, 1.0);

				// Straight-line interpolation between the two block corners. Example: pos1 x = 0,
				// pos2 x = 10 and t = 0.25 give x = 2.5. The corners are integer block
				// coordinates, so the path starts and ends on block corners, not block centres.
				double x = anim.config.pos1.getX() + (anim.config.pos2.getX() - anim.config.pos1.getX()) * t;
				double y = anim.config.pos1.getY() + (anim.config.pos2.getY() - anim.config.pos1.getY()) * t;
				double z = anim.config.pos1.getZ() + (anim.config.pos2.getZ() - anim.config.pos1.getZ()) * t;

				// "flow" adds a sideways bulge on top of the straight line; "direct" keeps the
				// straight line alone.
				if (anim.config.type.equals("flow")) {
					// Only the horizontal direction is used, so the bulge always stays level and
					// never pushes the player up or down.
					double dx = anim.config.pos2.getX() - anim.config.pos1.getX();
					double dz = anim.config.pos2.getZ() - anim.config.pos1.getZ();
					double length = Math.sqrt(dx * dx + dz * dz);
					// Paths that are almost purely vertical skip the bulge, so the code never
					// divides by a horizontal length near zero.
					if (length > 0.1) {
						// (nx, nz) is the horizontal direction turned 90 degrees and scaled to
						// length 1. Example: dx = 10 and dz = 0 give nx = 0 and nz = 1, so the
						// bulge pushes along +z.
						double nx = -dz / length;
						double nz = dx / length;
						// sin(t*pi) is 0 at the start and end and 1 halfway, so the player swings
						// out up to 2 blocks at t = 0.5 and comes back onto the line at both ends.
						double offset = Math.sin(t * Math.PI) * 2.0;
						x += nx * offset;
						z += nz * offset;
					}
				}

				// Rotation is relative with a zero offset, so the player's view stays unchanged
				player.teleportTo(player.level(), x, y, z, EnumSet.of(Relative.X_ROT, Relative.Y_ROT), 0f, 0f, true);

				// The run is removed only after the t = 1 teleport, so the player's last position
				// is pos2 itself.
				if (t >= 1.0) {
					iterator.remove();
				}
			}

			tickCounter++;
			// Triggers are checked on one tick in twenty, which keeps the trigger-times-players
			// scan off most ticks.
			if (tickCounter >= 20) {
				tickCounter = 0;
				// Check triggers
				for (Trigger trigger : TRIGGERS) {
					for (ServerPlayer player : server.getPlayerList().getPlayers()) {
						if (trigger.isInside(player)) {
							// The command runs with the player's own command source, so that
							// player's permissions, position and world apply to it. It runs again
							// on every check while the player stays inside.
							server.getCommands().performPrefixedCommand(
									player.createCommandSourceStack(),
									trigger.command);
							break;
						}
					}
				}
			}
		});

		// Each damage event resets that player's cooldown for /lobby and /home.
		net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DAMAGE
				.register((entity, source, amount, afterHealth, hasFatalDamage) -> {
					if (entity instanceof ServerPlayer player) {
						LAST_HIT.put(player.getUUID(), System.currentTimeMillis());
					}
				});

		// A respawn creates a new player entity, so a king's crown is put on again from KINGS.
		net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.AFTER_RESPAWN
				.register((oldPlayer, newPlayer, alive) -> {
					if (KINGS.containsKey(newPlayer.getUUID())) {
						equipCrown(newPlayer, KINGS.get(newPlayer.getUUID()));
					}
				});

		// The same re-equip happens on join, so kingship set in this server session carries across
		// reconnects.
		net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents.JOIN
				.register((handler, sender, server) -> {
					ServerPlayer player = handler.getPlayer();
					if (KINGS.containsKey(player.getUUID())) {
						equipCrown(player, KINGS.get(player.getUUID()));
					}
				});

		// Returning false from the BEFORE hook cancels the break.
		net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.BEFORE
				.register((world, player, pos, state, blockEntity) -> mayChangeBlock(player, world, pos));

		// PASS lets normal block use go ahead; FAIL stops it in a protected chunk.
		net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT
				.register((player, world, hand, hitResult) -> mayChangeBlock(player, world, hitResult.getBlockPos())
						? net.minecraft.world.InteractionResult.PASS
						: net.minecraft.world.InteractionResult.FAIL);

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// /lobby command
			dispatcher.register(literal("lobby")
					.executes(context -> {
						var source = context.getSource();
						ServerPlayer player = source.getPlayer();
						if (player != null) {
							// A player who was never damaged gets 0, so currentTime - lastHit is
							// huge and the 60-second check passes.
							long lastHit = LAST_HIT.getOrDefault(player.getUUID(), 0L);
							long currentTime = System.currentTimeMillis();
							if (currentTime - lastHit < 60000) {
								// Integer division rounds the elapsed seconds down. Example: 15.4
								// s after a hit, 15400 / 1000 = 15, so the message says 45 more
								// seconds.
								long remaining = 60 - ((currentTime - lastHit) / 1000);
								source.sendFailure(Component.literal(
										"You must wait " + remaining + " more seconds after taking damage to use /lobby!"));
								return 0;
							}

							// The squared distance from the lobby point avoids a square root; the
							// threshold 1.0 still means one block.
							String currentDim = player.level().dimension().identifier().toString();
							double dx = player.getX() - lobbyConfig.x;
							double dy = player.getY() - lobbyConfig.y;
							double dz = player.getZ() - lobbyConfig.z;
							double distSq = dx * dx + dy * dy + dz * dz;

							LOGGER.info("Attempting to save location for {}. Current Dim: {}, Lobby Dim: {}, distSq: {}",
									player.getName().getString(), currentDim, lobbyConfig.dimension, distSq);

							// The location is saved unless the player already stands within one
							// block of the lobby point in the lobby dimension, so running /lobby
							// again at the lobby does not overwrite the saved return point with
							// the lobby itself.
							if (!currentDim.equals(lobbyConfig.dimension) || distSq > 1.0) {
								// Keyed by the UUID string, so each player keeps one return point
								// and each new /lobby from elsewhere replaces it. The file is
								// written right after, before the teleport.
								preLobbyLocationManager.locations.put(player.getUUID().toString(),
										new PreLobbyLocationManager.PlayerLocation(
												player.getX(), player.getY(), player.getZ(),
												player.getYRot(), player.getXRot(),
												currentDim));
								preLobbyLocationManager.save();
								source.sendSuccess(
										() -> Component.literal("Previous location saved! Use /island to return."),
										false);
								LOGGER.info("Location saved for {}.", player.getName().getString());
							} else {
								LOGGER.info("Location NOT saved for {} (already at lobby).",
										player.getName().getString());
							}
							
							Identifier worldId = Identifier.parse(lobbyConfig.dimension);
							ResourceKey<Level> worldKey = ResourceKey.create(Registries.DIMENSION, worldId);
							// getLevel gives null when no loaded world has that id, and the null
							// check below handles that case.
							ServerLevel world = source.getServer().getLevel(worldKey);
							
							if (world != null) {
								// An empty relative set makes position and rotation absolute, so
								// the player faces the saved lobby yaw and pitch.
								player.teleportTo(world, lobbyConfig.x, lobbyConfig.y, lobbyConfig.z, Collections.emptySet(), lobbyConfig.yaw, lobbyConfig.pitch, true);
								source.sendSuccess(() -> Component.literal("Teleported to lobby!"), false);
							} else {
								source.sendFailure(Component.literal("Lobby world not found!"));
							}
						}
						// Returns 1 even after a missing lobby world and for sources that are not
						// players; only the damage cooldown returns 0.
						return 1;
					}));

			// /island command
			dispatcher.register(literal("island")
					.executes(context -> {
						var source = context.getSource();
						ServerPlayer player = source.getPlayer();
						if (player != null) {
							String uuid = player.getUUID().toString();
							// Looked up by the same UUID string key that /lobby writes. The entry
							// is not removed after use, so /island can take the player back again
							// until the next /lobby replaces it.
							PreLobbyLocationManager.PlayerLocation loc = preLobbyLocationManager.locations.get(uuid);

							LOGGER.info("Island command for {}. UUID: {}, Found location: {}",
									player.getName().getString(), uuid, loc != null);

							if (loc != null) {
								Identifier worldId = Identifier.parse(loc.dimension);
								ResourceKey<Level> worldKey = ResourceKey.create(Registries.DIMENSION, worldId);
								ServerLevel world = source.getServer().getLevel(worldKey);

								if (world != null) {
									// Restores the saved yaw and pitch along with the position.
									player.teleportTo(world, loc.x, loc.y, loc.z, Collections.emptySet(), loc.yaw, loc.pitch, true);
									source.sendSuccess(() -> Component.literal("Teleported back to your island!"),
											false);
								} else {
									source.sendFailure(Component.literal("Target world not found!"));
								}
							} else {
								source.sendFailure(Component.literal("No previous location found! Did you use /lobby?"));
							}
						}
						return 1;
					}));

			// /home command
			// Suggestion provider for home names
			SuggestionProvider<CommandSourceStack> homeSuggestions = (context, builder) -> {
				ServerPlayer player = context.getSource().getPlayer();
				if (player != null) {
					// The sethome and remove handlers change the map returned here in place and
					// then call homeManager.save to store the change.
					Map<String, HomeManager.Home> playerHomes = homeManager.getHomes(player.getUUID().toString());
					for (String name : playerHomes.keySet()) {
						builder.suggest(name);
					}
				}
				return builder.buildFuture();
			};

			dispatcher.register(literal("home")
					// /home sethome <name> subcommand
					.then(literal("sethome")
							.then(argument("home_name", StringArgumentType.word())
									.executes(context -> {
										ServerPlayer player = context.getSource().getPlayer();
										if (player == null)
											return 0;
										String name = StringArgumentType.getString(context, "home_name");
										Map<String, HomeManager.Home> playerHomes = homeManager
												.getHomes(player.getUUID().toString());

										// Overwriting an existing name is allowed even at the
										// limit. Example: with homes a, b and c, "sethome a"
										// updates a while "sethome d" is refused.
										if (!playerHomes.containsKey(name) && playerHomes.size() >= 3) {
											context.getSource().sendFailure(Component.literal(
													"You can only have a maximum of 3 homes! Remove one with /home remove <name>."));
											return 0;
										}

										// Read before the put, because after the put the name is
										// always present.
										boolean overwriting = playerHomes.containsKey(name);
										playerHomes.put(name, new HomeManager.Home(player.getX(), player.getY(),
												player.getZ(), player.getYRot(), player.getXRot(),
												player.level().dimension().identifier().toString()));
										homeManager.save();
										context.getSource().sendSuccess(
												() -> Component.literal(
														(overwriting ? "Updated" : "Set") + " home '" + name
																+ "' to your current location!")
														.withStyle(ChatFormatting.GREEN),
												false);
										return 1;
									})))
					// /home list subcommand
					.then(literal("list")
							.executes(context -> {
								ServerPlayer player = context.getSource().getPlayer();
								if (player == null)
									return 0;
								Map<String, HomeManager.Home> playerHomes = homeManager
										.getHomes(player.getUUID().toString());
								if (playerHomes.isEmpty()) {
									context.getSource()
											.sendFailure(Component.literal(
													"You have no homes set! Use /home sethome <name> to create one."));
									return 0;
								}
								// The "/3" matches the limit that sethome enforces.
								context.getSource().sendSuccess(
										() -> Component.literal("Your homes (" + playerHomes.size() + "/3): "
												+ String.join(", ", playerHomes.keySet()))
												.withStyle(ChatFormatting.GOLD),
										false);
								return 1;
							}))
					// /home remove <name> subcommand
					.then(literal("remove")
							.then(argument("home_name", StringArgumentType.word())
									.suggests(homeSuggestions)
									.executes(context -> {
										ServerPlayer player = context.getSource().getPlayer();
										if (player == null)
											return 0;
										String name = StringArgumentType.getString(context, "home_name");
										Map<String, HomeManager.Home> playerHomes = homeManager
												.getHomes(player.getUUID().toString());
										// remove returns the old home or null, so one call both
										// checks for the home and deletes it, and save runs only
										// when something was removed.
										if (playerHomes.remove(name) != null) {
											homeManager.save();
											context.getSource()
													.sendSuccess(() -> Component
															.literal("Removed home '" + name + "'.")
															.withStyle(ChatFormatting.GREEN), false);
											return 1;
										} else {
											context.getSource()
													.sendFailure(Component
															.literal("You don't have a home named '" + name
																	+ "'!"));
											return 0;
										}
									})))
					// /home <name> - teleport to named home
					.then(argument("home", StringArgumentType.word())
							.suggests(homeSuggestions)
							.executes(context -> {
								ServerPlayer player = context.getSource().getPlayer();
								if (player == null)
									return 0;

								long lastHit = LAST_HIT.getOrDefault(player.getUUID(), 0L);
								long currentTime = System.currentTimeMillis();
								// A shorter, 20-second damage cooldown than /lobby. Example: 5.5 s
								// after a hit, 20 - 5 = 15 more seconds.
								if (currentTime - lastHit < 20000) {
									long remaining = 20 - ((currentTime - lastHit) / 1000);
									context.getSource().sendFailure(Component.literal(
											"You must wait " + remaining + " more seconds after taking damage to use /home!"));
									return 0;
								}

								String name = StringArgumentType.getString(context, "home");
								Map<String, HomeManager.Home> playerHomes = homeManager
										.getHomes(player.getUUID().toString());
								HomeManager.Home home = playerHomes.get(name);

								if (home == null) {
									context.getSource()
											.sendFailure(Component.literal("You don't have a home named '" + name
													+ "'! Use /home list to see your homes."));
									return 0;
								}

								// Homes store their dimension as an id string, so the world is
								// looked up again on each use and may be missing.
								Identifier worldId = Identifier.parse(home.dimension);
								ResourceKey<Level> worldKey = ResourceKey.create(Registries.DIMENSION, worldId);
								ServerLevel world = context.getSource().getServer()
										.getLevel(worldKey);

								if (world == null) {
									context.getSource()
											.sendFailure(Component.literal("The world for this home no longer exists!"));
									return 0;
								}

								player.teleportTo(world, home.x, home.y, home.z, java.util.Collections.emptySet(),
										home.yaw, home.pitch, true);
								context.getSource()
										.sendSuccess(() -> Component
												.literal("Teleported to home '" + name + "'!")
												.withStyle(ChatFormatting.GREEN), false);
								return 1;
							})));

			// /setlobby command
			dispatcher.register(literal("setlobby")
					.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
					.executes(context -> {
						var source = context.getSource();
						ServerPlayer player = source.getPlayer();
						if (player != null) {
							lobbyConfig.x = player.getX();
							lobbyConfig.y = player.getY();
							lobbyConfig.z = player.getZ();
							lobbyConfig.yaw = player.getYRot();
							lobbyConfig.pitch = player.getXRot();
							// The dimension is saved with the coordinates, so the lobby may be in
							// any world; /lobby parses this string back into a world key.
							lobbyConfig.dimension = player.level().dimension().identifier().toString();
							lobbyConfig.save();
							// true also sends the feedback to other operators and the server log.
							source.sendSuccess(() -> Component.literal("Lobby coordinates set!"), true);
						}
						return 1;
					}));

			// /simply subcommands
			dispatcher.register(literal("simply")
					.then(literal("team")
							.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
							.then(literal("create")
									.then(argument("teamname", StringArgumentType.string())
											.then(argument("teamcolor", TeamColorArgument.teamColor())
													.executes(context -> {
														String teamName = StringArgumentType.getString(context,
																"teamname");
														TeamColor color = TeamColorArgument.getTeamColor(context,
																"teamcolor");

														Scoreboard scoreboard = context.getSource().getServer()
																.getScoreboard();
														// Team names must be new; an existing name fails
														// here, before addPlayerTeam is called.
														if (scoreboard.getPlayerTeam(teamName) != null) {
															context.getSource().sendFailure(
																	Component.literal("Team already exists!"));
															return 0;
														}

														PlayerTeam team = scoreboard.addPlayerTeam(teamName);
														team.setColor(Optional.of(color));
														team.setDisplayName(Component.literal(teamName));

														context.getSource().sendSuccess(
																() -> Component.literal("Created team " + teamName
																		+ " with color "
																		+ color.getSerializedName()),
																true);
														return 1;
													}))))
							.then(literal("join")
									.then(argument("teamname", TeamArgument.team())
											.then(argument("username", EntityArgument.player())
													.executes(context -> {
														PlayerTeam team = TeamArgument.getTeam(context, "teamname");
														ServerPlayer target = EntityArgument.getPlayer(context,
																"username");
														Scoreboard scoreboard = context.getSource().getServer()
																.getScoreboard();

														// The scoreboard allows one team per name, so adding
														// a player who is already on another team moves
														// them.
														scoreboard.addPlayerToTeam(target.getScoreboardName(), team);
														context.getSource()
																.sendSuccess(
																		() -> Component.literal("Added "
																				+ target.getName().getString()
																				+ " to team " + team.getName()),
																		true);
														return 1;
													}))))
							.then(literal("kick")
									.then(argument("username", EntityArgument.player())
											.executes(context -> {
												ServerPlayer target = EntityArgument.getPlayer(context, "username");
												Scoreboard scoreboard = context.getSource().getServer().getScoreboard();

												// Only the player's current team is left; a player
												// on no team gets a failure message but the command
												// still returns 1.
												if (target.getTeam() != null) {
													String teamName = target.getTeam().getName();
													scoreboard.removePlayerFromTeam(target.getScoreboardName(),
															target.getTeam());
													context.getSource()
															.sendSuccess(
																	() -> Component.literal(
																			"Removed " + target.getName().getString()
																					+ " from team " + teamName),
																	true);
												} else {
													context.getSource()
															.sendFailure(
																	Component.literal(
																			target.getName().getString()
																					+ " is not on a team!"));
												}
												return 1;
											})))
							.then(literal("randomizedjoin")
									.executes(context -> {
										Scoreboard scoreboard = context.getSource().getServer().getScoreboard();
										List<PlayerTeam> teams = new java.util.ArrayList<>(scoreboard.getPlayerTeams());
										if (teams.isEmpty()) {
											context.getSource()
													.sendFailure(Component
															.literal("No teams available on the scoreboard!"));
											return 0;
										}
										return distributePlayersToTeams(context.getSource(), teams);
									})
									.then(argument("teams", StringArgumentType.greedyString())
											.suggests((context, builder) -> {
												Scoreboard scoreboard = context.getSource().getServer().getScoreboard();
												// getRemaining holds all the text typed so far into
												// the greedy argument. The part up to the last space
												// is kept as a prefix, so each suggestion replaces
												// the whole argument. Example: "red blu" gives "red
												// red", "red blue" and so on.
												String remaining = builder.getRemaining();
												int lastSpace = remaining.lastIndexOf(' ');
												String prefix = lastSpace == -1 ? "" : remaining.substring(0, lastSpace + 1);

												for (String teamName : scoreboard.getTeamNames()) {
													builder.suggest(prefix + teamName);
												}
												return builder.buildFuture();
											})
											.executes(context -> {
												String teamsInput = StringArgumentType.getString(context, "teams");
												// Names are split on runs of whitespace. A name
												// given twice is added twice, which gives that team
												// two slots in each round of the distribution.
												String[] teamNames = teamsInput.split("\\s+");
												Scoreboard scoreboard = context.getSource().getServer().getScoreboard();
												List<PlayerTeam> teams = new java.util.ArrayList<>();

												for (String name : teamNames) {
													PlayerTeam team = scoreboard.getPlayerTeam(name);
													// Any unknown name stops the command before anyone
													// is moved, so a partly valid list changes nothing.
													if (team == null) {
														context.getSource().sendFailure(
																Component.literal("Team '" + name + "' not found!"));
														return 0;
													}
													teams.add(team);
												}

												if (teams.isEmpty()) {
													context.getSource()
															.sendFailure(Component.literal("No valid teams provided!"));
													return 0;
												}

												return distributePlayersToTeams(context.getSource(), teams);
											})))
							.then(literal("configure")
									.then(argument("teamname", TeamArgument.team())
											.then(literal("friendly_fire")
													.then(argument("enabled", BoolArgumentType.bool())
															.executes(context -> {
																PlayerTeam team = TeamArgument.getTeam(context,
																		"teamname");
																boolean enabled = BoolArgumentType.getBool(context,
																		"enabled");
																// Changes only the friendly-fire flag of the chosen
																// team.
																team.setAllowFriendlyFire(enabled);
																context.getSource().sendSuccess(
																		() -> Component.literal("Friendly fire for team "
																				+ team.getName() + " set to " + enabled),
																		true);
																return 1;
															})))))
							.then(literal("king")
									.then(argument("player", EntityArgument.player())
											.then(argument("crown", StringArgumentType.string())
													.suggests((context, builder) -> {
														builder.suggest("golden");
														builder.suggest("silver");
														return builder.buildFuture();
													})
													.executes(context -> {
														// Checked first, because equipCrown can only find
														// the crown items when that mod has registered them.
														if (!FabricLoader.getInstance()
																.isModLoaded(SIMPLY_WEAPONS_MOD_ID)) {
															context.getSource().sendFailure(Component
																	.literal("Simplyweapons mod needs to be installed!"));
															return 0;
														}
														ServerPlayer player = EntityArgument.getPlayer(context,
																"player");
														String crownType = StringArgumentType.getString(context,
																"crown");

														if (!crownType.equals("golden")
																&& !crownType.equals("silver")) {
															context.getSource().sendFailure(Component.literal(
																	"Invalid crown type! Use 'golden' or 'silver'."));
															return 0;
														}

														// The crown is stored before it is equipped, so the
														// respawn and join hooks can put it back later from
														// KINGS.
														KINGS.put(player.getUUID(), crownType);
														equipCrown(player, crownType);

														context.getSource().sendSuccess(
																() -> Component.literal(player.getName().getString()
																		+ " is now the king with a " + crownType
																		+ " crown!"),
																true);
														return 1;
													}))))
							.then(literal("remove_king")
									.then(argument("player", EntityArgument.player())
											.executes(context -> {
												ServerPlayer player = EntityArgument.getPlayer(context, "player");
												if (KINGS.remove(player.getUUID()) != null) {
													// Empties the head slot whatever it holds, crown or
													// not, once the player was in KINGS.
													player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD,
															net.minecraft.world.item.ItemStack.EMPTY);
													context.getSource().sendSuccess(
															() -> Component.literal("Removed king status from "
																	+ player.getName().getString()),
															true);
												} else {
													context.getSource().sendFailure(
															Component.literal(player.getName().getString()
																	+ " is not a king."));
												}
												return 1;
											}))))
					.then(literal("vote")
							.then(literal("king")
									.then(argument("team", TeamArgument.team())
											.then(argument("crown", StringArgumentType.string())
													.suggests((context, builder) -> {
														builder.suggest("golden");
														builder.suggest("silver");
														return builder.buildFuture();
													})
													.executes(context -> {
														PlayerTeam team = TeamArgument.getTeam(context, "team");
														String crownType = StringArgumentType.getString(context,
																"crown");

														if (!crownType.equals("golden")
																&& !crownType.equals("silver")) {
															context.getSource().sendFailure(Component.literal(
																	"Invalid crown type! Use 'golden' or 'silver'."));
															return 0;
														}

														// Put in place before the announcement and the
														// timer, so players can vote at once. An existing
														// session for the team is replaced.
														VoteSession session = new VoteSession(team.getName(),
																crownType);
														ACTIVE_VOTES.put(team.getName(), session);

														Component message = Component
																.literal("A vote for the " + crownType
																		+ " crown has started for team "
																		+ team.getName()
																		+ "! You have 5 minutes to vote using /simply vote {playername}")
																.withStyle(ChatFormatting.GOLD);

														// Only team members online now see the announcement.
														for (ServerPlayer player : context.getSource()
																.getServer()
																.getPlayerList().getPlayers()) {
															if (player.getTeam() != null && player.getTeam()
																	.getName().equals(team.getName())) {
																player.sendSystemMessage(message);
															}
														}

														// A daemon Timer thread does not keep the JVM
														// running. The cancel inside run ends that thread
														// after its single task.
														java.util.Timer timer = new java.util.Timer(true);
														timer.schedule(new java.util.TimerTask() {
															@Override
															public void run() {
																timer.cancel();
																// The expiry work is handed to server.execute, so
																// finishVote and the map changes it makes run on the
																// server thread like the commands do.
																context.getSource().getServer()
																		.execute(() -> {
																			// The identity check skips finishing when a later
																			// vote for the same team has replaced this session,
																			// so only the newest timer ends the newest vote.
																			if (ACTIVE_VOTES.get(team.getName()) == session)
																				finishVote(context.getSource().getServer(),
																						team.getName());
																		});
															}
														}, 5 * 60 * 1000);

														return 1;
													}))))
							.then(argument("playername", EntityArgument.player())
									.executes(context -> {
										// Only a player can vote; console and command blocks get
										// return 0 with no message.
										ServerPlayer voter = context.getSource().getPlayer();
										if (voter == null)
											return 0;

										PlayerTeam team = voter.getTeam();
										if (team == null) {
											context.getSource().sendFailure(
													Component.literal("You must be in a team to vote!"));
											return 0;
										}

										VoteSession session = ACTIVE_VOTES.get(team.getName());
										// isExpired covers the short gap between endTime and the
										// timer's finishVote actually running, so late votes are
										// refused.
										if (session == null || session.isExpired()) {
											context.getSource().sendFailure(Component
													.literal("There is no active vote for your team!"));
											return 0;
										}

										ServerPlayer nominee = EntityArgument.getPlayer(context, "playername");
										// The nominee must be on the voter's team; nothing stops
										// players from voting for themselves.
										if (nominee.getTeam() == null
												|| !nominee.getTeam().getName().equals(team.getName())) {
											context.getSource().sendFailure(Component
													.literal("You can only vote for players in your team!"));
											return 0;
										}

										// Keyed by voter, so voting again moves that voter's one
										// vote to the new nominee.
										session.votes.put(voter.getUUID(), nominee.getUUID());
										context.getSource()
												.sendSuccess(() -> Component
														.literal("Voted for "
																+ nominee.getName().getString()),
														false);
										return 1;
									})))
					.then(literal("copyinventory")
							.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
							.then(argument("target", EntityArgument.player())
									.executes(context -> {
										ServerPlayer target = EntityArgument.getPlayer(context, "target");
										ServerPlayer source = context.getSource().getPlayer();

										if (source == null) {
											context.getSource().sendFailure(
													Component.literal("This command must be run by a player!"));
											return 0;
										}

										// Slots are copied by index over the target's whole
										// container, so each of the caller's slots is overwritten,
										// not merged. copy() gives the caller its own stacks, and
										// the target keeps its items.
										for (int i = 0; i < target.getInventory()
												.getContainerSize(); i++) {
											source.getInventory().setItem(i,
													target.getInventory().getItem(i).copy());
										}

										context.getSource().sendSuccess(() -> Component.literal(
												"Successfully copied inventory from " + target.getName().getString()),
												true);
										return 1;
									})))
					.then(literal("copyenderchest")
							.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
							.then(argument("target", EntityArgument.player())
									.executes(context -> {
										ServerPlayer target = EntityArgument.getPlayer(context, "target");
										ServerPlayer source = context.getSource().getPlayer();

										if (source == null) {
											context.getSource().sendFailure(
													Component.literal("This command must be run by a player!"));
											return 0;
										}

										net.minecraft.world.inventory.PlayerEnderChestContainer targetEnderChest = target
												.getEnderChestInventory();
										net.minecraft.world.inventory.PlayerEnderChestContainer sourceEnderChest = source
												.getEnderChestInventory();

										// The same slot-by-slot overwrite, done for the ender
										// chest.
										for (int i = 0; i < targetEnderChest.getContainerSize(); i++) {
											sourceEnderChest.setItem(i, targetEnderChest.getItem(i).copy());
										}

										context.getSource().sendSuccess(() -> Component.literal(
												"Successfully copied ender chest from " + target.getName().getString()),
												true);
										return 1;
									})))
					.then(literal("broadcast")
							.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
							.then(argument("message", StringArgumentType.greedyString())
									.executes(context -> {
										String messageContent = StringArgumentType.getString(context,
												"message");
										Component broadcastMessage = Component
												.literal("[Server] " + messageContent)
												.withStyle(ChatFormatting.RED);

										context.getSource().getServer().getPlayerList()
												.broadcastSystemMessage(broadcastMessage, false);
										return 1;
									})))
					.then(literal("trigger")
							.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
							.then(argument("pos1", net.minecraft.commands.arguments.coordinates.BlockPosArgument.blockPos())
									.then(argument("pos2",
											net.minecraft.commands.arguments.coordinates.BlockPosArgument
													.blockPos())
											.then(argument("command", StringArgumentType.greedyString())
													.executes(context -> {
														// getLoadedBlockPos fails the command if a position
														// is not in a loaded area.
														BlockPos p1 = net.minecraft.commands.arguments.coordinates.BlockPosArgument
																.getLoadedBlockPos(context, "pos1");
														BlockPos p2 = net.minecraft.commands.arguments.coordinates.BlockPosArgument
																.getLoadedBlockPos(context, "pos2");
														String cmd = StringArgumentType.getString(context,
																"command");
														// The dimension comes from the command source's
														// world, so a trigger always belongs to the world
														// where the command ran.
														String dim = context.getSource().getLevel()
																.dimension().identifier().toString();

														// The trigger is only appended to the in-memory
														// list; there is no save call for triggers in this
														// code.
														TRIGGERS.add(new Trigger(p1, p2, cmd, dim));
														context.getSource().sendSuccess(
																() -> Component.literal("Trigger added!"),
																true);
														return 1;
													})))))
					.then(literal("animation")
							.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
							.then(argument("pos1", net.minecraft.commands.arguments.coordinates.BlockPosArgument.blockPos())
									.then(argument("pos2", net.minecraft.commands.arguments.coordinates.BlockPosArgument.blockPos())
											.then(argument("type", StringArgumentType.word())
													.suggests((context, builder) -> {
														builder.suggest("flow");
														builder.suggest("direct");
														return builder.buildFuture();
													})
													.then(argument("duration", com.mojang.brigadier.arguments.DoubleArgumentType.doubleArg(0.1))
														.then(argument("code", com.mojang.brigadier.arguments.IntegerArgumentType.integer())
															.executes(context -> {
																BlockPos p1 = net.minecraft.commands.arguments.coordinates.BlockPosArgument.getLoadedBlockPos(context, "pos1");
																BlockPos p2 = net.minecraft.commands.arguments.coordinates.BlockPosArgument.getLoadedBlockPos(context, "pos2");
																String type = StringArgumentType.getString(context, "type");
																double duration = com.mojang.brigadier.arguments.DoubleArgumentType.getDouble(context, "duration");
																int code = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(context, "code");
																String dim = context.getSource().getLevel().dimension().identifier().toString();

																if (!type.equals("flow") && !type.equals("direct")) {
																	context.getSource().sendFailure(Component.literal("Invalid type! Use 'flow' or 'direct'."));
																	return 0;
																}

																// The code is the map key, so configuring a code
																// that already exists replaces its path.
																animationConfigManager.configs.put(code, new AnimationConfig(p1, p2, type, duration, dim));
																animationConfigManager.save();
																context.getSource().sendSuccess(() -> Component.literal("Animation configured for code " + code), true);
																return 1;
															}))))))
							.then(literal("assigncode")
									.then(argument("player", EntityArgument.player())
											.then(argument("code", com.mojang.brigadier.arguments.IntegerArgumentType.integer())
													.executes(context -> {
														ServerPlayer player = EntityArgument.getPlayer(context, "player");
														int code = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(context, "code");
														// A player holds one code at a time; assigning again
														// replaces it, and the code does not have to have a
														// config yet.
														animationConfigManager.playerAssignments.put(player.getUUID(), code);
														animationConfigManager.save();
														context.getSource().sendSuccess(() -> Component.literal("Assigned code " + code + " to " + player.getName().getString()), true);
														return 1;
													}))))
							.then(literal("trigger")
									.then(literal("all")
										.executes(context -> {
											// Counts only players for whom
											// triggerAnimationForPlayer actually started a run,
											// meaning they have an assigned code, a config for it
											// and a loaded world.
											int count = 0;
											for (ServerPlayer player : context.getSource().getServer().getPlayerList().getPlayers()) {
												if (triggerAnimationForPlayer(player)) count++;
											}
											int finalCount = count;
											context.getSource().sendSuccess(() -> Component.literal("Triggered animations for " + finalCount + " players."), true);
											return count;
										}))
									.then(argument("code", com.mojang.brigadier.arguments.IntegerArgumentType.integer())
										.executes(context -> {
											int code = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(context, "code");
											int count = 0;
											for (ServerPlayer player : context.getSource().getServer().getPlayerList().getPlayers()) {
												Integer pCode = animationConfigManager.playerAssignments.get(player.getUUID());
												// The null check comes first because comparing a
												// null Integer with == against an int would throw
												// while unboxing.
												if (pCode != null && pCode == code) {
													if (triggerAnimationForPlayer(player)) count++;
												}
											}
											int finalCount = count;
											context.getSource().sendSuccess(() -> Component.literal("Triggered animation " + code + " for " + finalCount + " players."), true);
											return count;
										})))
							.then(literal("delete")
									.then(literal("all")
										.executes(context -> {
											// Returns the number of configs removed. Player
											// assignments stay, so those players just fail to
											// start until their code is configured again.
											int count = animationConfigManager.configs.size();
											animationConfigManager.configs.clear();
											animationConfigManager.save();
											context.getSource().sendSuccess(() -> Component.literal("Deleted all animation configurations."), true);
											return count;
										}))
									.then(argument("code", com.mojang.brigadier.arguments.IntegerArgumentType.integer())
										.executes(context -> {
											int code = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(context, "code");
											// remove returns null for an unknown code, and then
											// nothing is saved.
											if (animationConfigManager.configs.remove(code) != null) {
												animationConfigManager.save();
												context.getSource().sendSuccess(() -> Component.literal("Deleted animation configuration for code " + code), true);
												return 1;
											} else {
												context.getSource().sendFailure(Component.literal("No animation found for code " + code));
												return 0;
											}
										}))))
					.then(literal("vanish")
							.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
							.executes(context -> {
								ServerPlayer player = context.getSource().getPlayer();
								if (player == null)
									return 0;
								// Each call flips the state: the first call vanishes the player,
								// the next one brings them back.
								if (VANISHED_PLAYERS.contains(player.getUUID())) {
									VANISHED_PLAYERS.remove(player.getUUID());
									player.removeEffect(net.minecraft.world.effect.MobEffects.INVISIBILITY);
									// Coming back always sets survival mode, whatever mode the
									// player had before vanishing.
									player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
									
									// Fake tab list join
									context.getSource().getServer().getPlayerList().broadcastAll(new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket(net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, player));
									// The same yellow join text the game uses, so others see what
									// looks like a real join.
									Component joinMsg = Component.translatable("multiplayer.player.joined", player.getDisplayName()).withStyle(ChatFormatting.YELLOW);
									context.getSource().getServer().getPlayerList().broadcastSystemMessage(joinMsg, false);
									
									context.getSource().sendSuccess(
											() -> Component.literal("You are no longer vanished."), true);
								} else {
									VANISHED_PLAYERS.add(player.getUUID());
									// Duration -1 makes the invisibility last with no end. The two
									// false flags turn off the ambient state and the particles, so
									// nothing shows where the player is.
									player.addEffect(new net.minecraft.world.effect.MobEffectInstance(
											net.minecraft.world.effect.MobEffects.INVISIBILITY, -1, 0, false,
											false));
									player.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
									
									// Fake tab list leave
									context.getSource().getServer().getPlayerList().broadcastAll(new net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket(net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED, player));
									// A yellow leave message that matches the game's own, to go
									// with the spectator switch.
									Component leaveMsg = Component.translatable("multiplayer.player.left", player.getDisplayName()).withStyle(ChatFormatting.YELLOW);
									context.getSource().getServer().getPlayerList().broadcastSystemMessage(leaveMsg, false);
									
									context.getSource().sendSuccess(
											() -> Component.literal("You are now vanished."), true);
								}
								return 1;
							}))
					.then(literal("chunk")
							.then(literal("claim")
								.executes(context -> {
									ServerPlayer player = context.getSource().getPlayer();
									if (player == null) return 0;
									
									// A player with no coin entry has 0 coins and cannot claim
									// until an admin adds one.
									int coins = chunkManager.chunkCoins.getOrDefault(player.getUUID(), 0);
									if (coins < 1) {
										context.getSource().sendFailure(Component.literal("You don't have enough chunk coins! (Need 1)").withStyle(ChatFormatting.RED));
										return 0;
									}
									
									String dim = player.level().dimension().identifier().toString();
									// The chunk the player stands in is claimed, not the one they
									// look at.
									int chunkX = player.chunkPosition().x();
									int chunkZ = player.chunkPosition().z();
									String key = ChunkManager.getChunkKey(dim, chunkX, chunkZ);
									
									// Each chunk key has one owner; the first claim holds until
									// the owner unclaims it.
									if (chunkManager.claimedChunks.containsKey(key)) {
										context.getSource().sendFailure(Component.literal("This chunk is already claimed!").withStyle(ChatFormatting.RED));
										return 0;
									}
									
									// The coin is taken, the claim recorded and one save written,
									// so coin count and claims are stored together.
									chunkManager.chunkCoins.put(player.getUUID(), coins - 1);
									chunkManager.claimedChunks.put(key, player.getUUID());
									chunkManager.save();
									
									context.getSource().sendSuccess(() -> Component.literal("Successfully claimed this chunk!").withStyle(ChatFormatting.GREEN), true);
									return 1;
								}))
							.then(literal("unclaim")
								.executes(context -> {
									ServerPlayer player = context.getSource().getPlayer();
									if (player == null) return 0;
									
									String dim = player.level().dimension().identifier().toString();
									int chunkX = player.chunkPosition().x();
									int chunkZ = player.chunkPosition().z();
									String key = ChunkManager.getChunkKey(dim, chunkX, chunkZ);
									
									UUID owner = chunkManager.claimedChunks.get(key);
									// Only the owner can unclaim; admin bypass does not apply
									// here.
									if (owner == null || !owner.equals(player.getUUID())) {
										context.getSource().sendFailure(Component.literal("You don't own this chunk!").withStyle(ChatFormatting.RED));
										return 0;
									}
									
									chunkManager.claimedChunks.remove(key);
									// Unclaiming refunds the coin, so coins go back and forth with
									// claims one for one.
									int coins = chunkManager.chunkCoins.getOrDefault(player.getUUID(), 0);
									chunkManager.chunkCoins.put(player.getUUID(), coins + 1);
									chunkManager.save();
									
									context.getSource().sendSuccess(() -> Component.literal("Successfully unclaimed this chunk!").withStyle(ChatFormatting.GREEN), true);
									return 1;
								}))
							.then(literal("adminperms")
								.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
								.then(argument("enabled", BoolArgumentType.bool())
									.executes(context -> {
										ServerPlayer player = context.getSource().getPlayer();
										if (player == null) return 0;
										boolean enabled = BoolArgumentType.getBool(context, "enabled");
										// Sets the flag only for the player running the command,
										// not for a chosen target.
										ADMIN_CHUNK_BYPASS.put(player.getUUID(), enabled);
										context.getSource().sendSuccess(() -> Component.literal("Admin chunk bypass set to: " + enabled).withStyle(ChatFormatting.GREEN), true);
										return 1;
									}))))
					.then(literal("chunks")
							.then(literal("configure")
								.then(literal("block_interaction")
									.then(argument("enabled", BoolArgumentType.bool())
										.executes(context -> {
											ServerPlayer player = context.getSource().getPlayer();
											if (player == null) return 0;
											boolean enabled = BoolArgumentType.getBool(context, "enabled");
											
											// Keyed by owner UUID, so the setting covers every
											// chunk the player owns; mayChangeBlock looks it up by
											// the chunk owner.
											chunkManager.blockInteractionEnabled.put(player.getUUID(), enabled);
											chunkManager.save();
											
											context.getSource().sendSuccess(() -> Component.literal("Block interaction in your chunks set to: " + enabled).withStyle(ChatFormatting.GREEN), true);
											return 1;
										}))))));

			dispatcher.register(literal("balance")
					.executes(context -> {
						ServerPlayer player = context.getSource().getPlayer();
						if (player == null) return 0;

						Scoreboard scoreboard = player.level().getScoreboard();
						// Balances live in the "player_tokens" scoreboard objective. A missing
						// objective is shown as 0 instead of an error.
						Objective objective = scoreboard.getObjective("player_tokens");
						if (objective == null) {
							// If objective doesn't exist, balance is 0
							int balance = 0;
							context.getSource().sendSuccess(() -> Component.literal("Your balance: " + balance + " Player Tokens")
									.withStyle(ChatFormatting.GOLD), false);
							return 1;
						}

						// getOrCreatePlayerScore adds a score for the player if there is none yet,
						// so a player with no score reads 0.
						int balance = scoreboard.getOrCreatePlayerScore(player, objective).get();
						context.getSource().sendSuccess(() -> Component.literal("Your balance: " + balance + " Player Tokens")
								.withStyle(ChatFormatting.GOLD), false);
						return 1;
					}));

			dispatcher.register(literal("withdraw")
					.then(argument("amount", com.mojang.brigadier.arguments.IntegerArgumentType.integer(1))
							.executes(context -> {
								ServerPlayer player = context.getSource().getPlayer();
								if (player == null) return 0;
								int amount = com.mojang.brigadier.arguments.IntegerArgumentType.getInteger(context, "amount");

								Scoreboard scoreboard = player.level().getScoreboard();
								Objective objective = scoreboard.getObjective("player_tokens");
								if (objective == null) {
									context.getSource().sendFailure(Component.literal("You don't have any Player Tokens!"));
									return 0;
								}

								net.minecraft.world.scores.ScoreAccess score = scoreboard.getOrCreatePlayerScore(player, objective);
								// The balance must cover the whole amount; partial withdrawals are
								// refused.
								if (score.get() < amount) {
									context.getSource().sendFailure(Component.literal("Insufficient balance! You only have " + score.get() + " tokens."));
									return 0;
								}

								// The score is lowered before the items are made, so the tokens
								// given always match what was taken off.
								score.set(score.get() - amount);
								
								// Give items, dropping them if the inventory is full
								net.minecraft.world.item.ItemStack tokens = new net.minecraft.world.item.ItemStack(PLAYER_TOKEN, amount);
								// If add reports that the stack did not fit fully, the stack is
								// dropped at the player's feet instead.
								if (!player.getInventory().add(tokens)) {
									player.spawnAtLocation(player.level(), tokens);
								}

								context.getSource().sendSuccess(() -> Component.literal("Withdrew " + amount + " Player Tokens!")
										.withStyle(ChatFormatting.GREEN), false);
								return 1;
							})));

			// /teamchat <message>
			com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> teamChatCommand = 
				literal("teamchat")
					.then(argument("message", StringArgumentType.greedyString())
					.executes(context -> {
						ServerPlayer sender = context.getSource().getPlayer();
						if (sender == null) return 0;

						PlayerTeam team = sender.getTeam();
						if (team == null) {
							context.getSource().sendFailure(Component.literal("You are not in a team!"));
							return 0;
						}

						String message = StringArgumentType.getString(context, "message");
						// Prefixes the sender's name with "[Team Chat]" and shows the text in
						// white.
						Component formattedMessage = Component.literal("[Team Chat] ")
								.withStyle(ChatFormatting.GRAY)
								.append(sender.getName())
								.append(Component.literal(": " + message).withStyle(ChatFormatting.WHITE));

						// Goes to every online player on the sender's team, including the sender,
						// matched by team name.
						for (ServerPlayer player : context.getSource().getServer().getPlayerList().getPlayers()) {
							if (player.getTeam() != null && player.getTeam().getName().equals(team.getName())) {
								player.sendSystemMessage(formattedMessage);
							}
						}
						return 1;
					}));
			// dispatcher.register returns the teamchat node, and redirecting /tc to it lets /tc
			// <message> parse with the same message argument and handler.
			dispatcher.register(literal("tc").redirect(dispatcher.register(teamChatCommand)));

			dispatcher.register(literal("add")
					.requires(Commands.hasPermission(Commands.LEVEL_ADMINS))
					.then(literal("chunk_coin")
						.then(argument("user", EntityArgument.player())
							.executes(context -> {
								ServerPlayer target = EntityArgument.getPlayer(context, "user");
								// Adds exactly one coin per call; a target with no entry starts
								// from 0.
								int coins = chunkManager.chunkCoins.getOrDefault(target.getUUID(), 0);
								chunkManager.chunkCoins.put(target.getUUID(), coins + 1);
								chunkManager.save();
								context.getSource().sendSuccess(() -> Component.literal("Added 1 chunk coin to " + target.getName().getString()).withStyle(ChatFormatting.GREEN), true);
								return 1;
							}))));
		});

		// Runs once onInitialize has registered everything.
		LOGGER.info("SimplyServer initialized!");
	}

	// In a claimed chunk only the owner, an admin with the bypass on, or anyone when the owner allows block
	// interaction may break and use blocks
	private static boolean mayChangeBlock(net.minecraft.world.entity.player.Player player, Level world, BlockPos pos) {
		// Shifting right by 4 turns block coordinates into chunk coordinates, rounding down for
		// negatives too, for example -1 >> 4 = -1. getChunkKey builds the same key that claim and
		// unclaim use.
		UUID owner = chunkManager.claimedChunks.get(ChunkManager.getChunkKey(
				world.dimension().identifier().toString(), pos.getX() >> 4, pos.getZ() >> 4));
		// Unclaimed chunks are tested first, so most blocks pass with one map lookup and no
		// message.
		if (owner == null || owner.equals(player.getUUID())
				|| ADMIN_CHUNK_BYPASS.getOrDefault(player.getUUID(), false)
				|| chunkManager.blockInteractionEnabled.getOrDefault(owner, false)) {
			return true;
		}
		// The denial message is sent on every blocked break or use, so holding the use button can
		// repeat it.
		player.sendSystemMessage(Component.literal("This chunk is claimed by another player!").withStyle(ChatFormatting.RED));
		return false;
	}

	/**
	 * Returns true only when it teleported the player and registered a run; the trigger commands
	 * count players by this result.
	 */
	private static boolean triggerAnimationForPlayer(ServerPlayer player) {
		Integer code = animationConfigManager.playerAssignments.get(player.getUUID());
		if (code == null) return false;
		
		AnimationConfig config = animationConfigManager.configs.get(code);
		if (config == null) return false;

		Identifier worldId = Identifier.parse(config.dimension);
		ResourceKey<Level> worldKey = ResourceKey.create(Registries.DIMENSION, worldId);
		// The target world is found through the player's server; a config whose world is not
		// loaded starts nothing.
		ServerLevel world = player.level().getServer().getLevel(worldKey);
		
		if (world != null) {
			// The teleport to the start comes before the run is registered, so the player already
			// stands in worldKey's world when the tick handler compares dimensions. The current
			// yaw and pitch are passed so the view does not turn.
			player.teleportTo(world, config.pos1.getX(), config.pos1.getY(), config.pos1.getZ(), java.util.Collections.emptySet(), player.getYRot(), player.getXRot(), true);
			// put replaces any run the player already has, restarting from this start time.
			ACTIVE_ANIMATIONS.put(player.getUUID(), new ActiveAnimation(player, config, worldKey));
			return true;
		}
		return false;
	}

	private static int distributePlayersToTeams(CommandSourceStack source, List<PlayerTeam> teams) {
		Scoreboard scoreboard = source.getServer().getScoreboard();
		// The player list is copied before shuffling, so the server's own list keeps its order.
		List<ServerPlayer> players = new java.util.ArrayList<>(source.getServer().getPlayerList().getPlayers());
		Collections.shuffle(players);

		// Shuffled players are dealt round-robin. Example: 7 players and 3 teams give teams[0]
		// players 0, 3 and 6, teams[1] 1 and 4, and teams[2] 2 and 5, so team sizes differ by at
		// most one. Every online player is moved, even those already on a team.
		for (int i = 0; i < players.size(); i++) {
			PlayerTeam team = teams.get(i % teams.size());
			scoreboard.addPlayerToTeam(players.get(i).getScoreboardName(), team);
		}

		source.sendSuccess(() -> Component.literal("Randomly distributed " + players.size() + " players into "
				+ teams.size() + " teams."), true);
		// Returns the number of players moved, which becomes the command's result.
		return players.size();
	}

	private static void equipCrown(ServerPlayer player, String crownType) {
		// Any type other than "golden" is treated as silver.
		Identifier crownId = crownType.equals("golden") ? GOLDEN_CROWN_ID : SILVER_CROWN_ID;
		// The registry lookup gives an empty Optional when the other mod has nothing registered
		// under that id, which leaves crownItem null and the head slot unchanged.
		net.minecraft.world.item.Item crownItem = BuiltInRegistries.ITEM.get(crownId)
				.map(net.minecraft.core.Holder::value)
				.orElse(null);
		if (crownItem != null) {
			net.minecraft.world.item.ItemStack helmet = player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD);
			// A helmet that is not itself a crown is kept: it goes into the inventory, or is
			// dropped if add fails. An existing crown is simply overwritten, so crowning again
			// never duplicates crowns.
			if (!helmet.isEmpty() && !List.of(GOLDEN_CROWN_ID, SILVER_CROWN_ID).contains(BuiltInRegistries.ITEM.getKey(helmet.getItem()))
					&& !player.getInventory().add(helmet)) {
				player.spawnAtLocation(player.level(), helmet);
			}
			// A fresh stack of one crown is put in the head slot in every case where the item was
			// found.
			player.setItemSlot(net.minecraft.world.entity.EquipmentSlot.HEAD,
					new net.minecraft.world.item.ItemStack(crownItem));
		}
	}

	private static void finishVote(net.minecraft.server.MinecraftServer server, String teamName) {
		// The session is removed first, so the vote is over even when nobody wins or the winner is
		// offline.
		VoteSession session = ACTIVE_VOTES.remove(teamName);
		if (session == null)
			return;

		Map<UUID, Integer> counts = new HashMap<>();
		// Tallies votes per nominee; each voter added one vote to session.votes, so the totals add
		// up to the number of voters.
		for (UUID nominee : session.votes.values()) {
			counts.put(nominee, counts.getOrDefault(nominee, 0) + 1);
		}

		UUID winner = null;
		int maxVotes = -1;
		// Strict > keeps the first highest count in the HashMap's iteration order, so a tie goes
		// to whichever tied nominee the map yields first.
		for (Map.Entry<UUID, Integer> entry : counts.entrySet()) {
			if (entry.getValue() > maxVotes) {
				maxVotes = entry.getValue();
				winner = entry.getKey();
			}
		}

		if (winner != null) {
			// The winner must be online to be crowned; if not, nobody is crowned and no message is
			// sent.
			ServerPlayer winningPlayer = server.getPlayerList().getPlayer(winner);
			if (winningPlayer != null) {
				// Stored in KINGS like a direct crowning, so the respawn and join hooks keep the
				// crown on the winner.
				KINGS.put(winner, session.crownType);
				equipCrown(winningPlayer, session.crownType);

				Component message = Component.literal(winningPlayer.getName().getString()
						+ " has won the vote and is now the king!").withStyle(ChatFormatting.GOLD);
				for (ServerPlayer p : server.getPlayerList().getPlayers()) {
					if (p.getTeam() != null && p.getTeam().getName().equals(teamName)) {
						p.sendSystemMessage(message);
					}
				}
			}
		} else {
			// Reached only when no one voted at all, since any vote makes a winner.
			Component message = Component.literal("The vote for team " + teamName + " ended with no winner.")
					.withStyle(ChatFormatting.RED);
			for (ServerPlayer p : server.getPlayerList().getPlayers()) {
				if (p.getTeam() != null && p.getTeam().getName().equals(teamName)) {
					p.sendSystemMessage(message);
				}
			}
		}
	}
}
