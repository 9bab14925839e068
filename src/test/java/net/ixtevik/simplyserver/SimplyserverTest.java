/*
 * Drives the mod end to end. configFolder writes config files once before any test. Each test then
 * starts a server, feeds console lines through run or ticks, and checks the printed output with
 * has, or checks game state and reloaded JSON files with assertions. capture is the only place
 * that redirects System.out, so run and ticks return just what their own lines printed, and any
 * exception becomes a test failure. The static server field is shared by every helper and is
 * replaced before each test.
 */
package net.ixtevik.simplyserver;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.fabricmc.loader.api.FabricLoader;
import net.ixtevik.simplyserver.config.AnimationConfigManager;
import net.ixtevik.simplyserver.config.LobbyConfig;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Each test gets a new server from the start, the mod loaded once through its fabric.mod.json, and types console
 * lines as a person would. The game directory is target/game.
 */
class SimplyserverTest {
    /**
     * Set by start before each test and read by every helper; it is static so the static helpers
     * can reach it.
     */
    private static MinecraftServer server;

    /**
     * Runs once, before the first server starts, so the mod sees these files when it loads its
     * config.
     */
    @BeforeAll
    static void configFolder() throws IOException {
        // A relative path, resolved against the process working directory.
        Path config = Path.of("config");
        if (Files.exists(config)) {
            // Sorting paths in reverse puts files ahead of the folders that hold them, since
            // File.delete does nothing to a non-empty folder; the config folder itself goes too
            // and is recreated below.
            Files.walk(config).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        Files.createDirectories(config);
        // A lobby whose dimension is minecraft:moon; the lobby test expects Lara's first /lobby to
        // fail with 'Lobby world not found!' before Ivan's /setlobby replaces it.
        Files.writeString(config.resolve("simplyserver_lobby.json"), "{\"dimension\": \"minecraft:moon\"}");
        // Gives Hana a stored home named moon, keyed by her UUID text, before any test runs. It
        // counts toward her three-home limit in homesHoldThreeAndPersist, and /home moon is
        // expected to report that its world no longer exists.
        Files.writeString(config.resolve("simplyserver_homes.json"),
                "{\"homes\": {\"" + uuid("Hana") + "\": {\"moon\": {\"dimension\": \"minecraft:moon\"}}}}");
    }

    /**
     * Each test gets a fresh server from Main.start, but the config folder is written only by
     * configFolder and by what earlier tests saved.
     */
    @BeforeEach
    void start() {
        server = Main.start();
    }

    /**
     * A name-based UUID of 'OfflinePlayer:' plus the name in UTF-8. The tests use it as the key
     * the mod stores for a joined player, as for Hana's homes, Cora's claims and Abe's animation
     * code.
     */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Looks the player up by name on the current server on every call, so after leave and join the
     * check reads the new player object, as Kim's crown check after rejoin does.
     */
    private static ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    /**
     * The head slot item as text, compared as whole strings such as '1
     * simplyweapons:golden_crown', or 'nothing' once the slot is empty.
     */
    private static String head(String name) {
        return player(name).getItemBySlot(EquipmentSlot.HEAD).toString();
    }

    /**
     * System.out is swapped for a buffer only while action runs and is restored in finally, so a
     * failing action still leaves the console as it was. Only System.out is caught, so stack
     * traces that ConfigFile prints to System.err do not appear in the result.
     */
    private static String capture(Executable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            // assertDoesNotThrow turns any exception from the action into a test failure instead
            // of passing it on.
            assertDoesNotThrow(action);
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    private static String run(String... lines) {
        // Lines run in order against the same server, so each line sees the state left by the ones
        // before it, and their output comes back as one string.
        return capture(() -> List.of(lines).forEach(line -> Main.console(server, line)));
    }

    /**
     * Calls tick count times, so ticks(20) advances the server twenty ticks, and returns what
     * those ticks printed.
     */
    private static String ticks(int count) {
        return capture(() -> {
            for (int i = 0; i < count; i++) {
                server.tick();
            }
        });
    }

    /**
     * Each expected text only has to appear somewhere in the output, in any order. The failure
     * message is built lazily and names the missing text along with the full output.
     */
    private static void has(String output, String... expected) {
        for (String text : expected) {
            assertTrue(output.contains(text), () -> "No '" + text + "' in:\n" + output);
        }
    }

    @Test
    void lobbyLoadedFromConfigSetlobbyAndIsland() {
        // Lara is not op, so /setlobby is unknown to her. Ivan, once opped, sets the lobby where
        // he stands after moving to 5 70 5 in the_nether. Lara then moves to 9 65 9, and /lobby
        // saves that spot before teleporting her.
        has(run("join Lara", "join Ivan", "op Ivan", "Lara /island", "Lara /lobby", "Lara /setlobby",
                "tp Ivan 5 70 5 minecraft:the_nether", "Ivan /setlobby", "tp Lara 9 65 9", "Lara /lobby"),
                "[Lara] (failed) No previous location found!", "[Lara] (failed) Lobby world not found!",
                "[Lara] (failed) Unknown or incomplete command", "[Ivan] Lobby coordinates set!",
                "[Lara] Previous location saved!", "[Lara] Teleported to lobby!");
        // Reloading the file shows that /setlobby wrote the new dimension to disk, not only to
        // memory.
        assertEquals("minecraft:the_nether", LobbyConfig.load().dimension);
        assertTrue(player("Lara").toString().startsWith("Lara in minecraft:the_nether at 5.0 70.0 5.0"));
        // /island returns her to the spot that /lobby saved, 9 65 9 in the overworld.
        has(run("Lara /island"), "Teleported back to your island!");
        assertTrue(player("Lara").toString().startsWith("Lara in minecraft:overworld at 9.0 65.0 9.0"));
    }

    @Test
    void damageHoldsOffLobbyAndHome() {
        // Dan has just been hurt, so both commands are refused. The expected waits show that
        // /lobby holds off for 60 seconds and /home for 20.
        has(run("join Dan", "Dan /home sethome base", "hurt Dan", "Dan /lobby", "Dan /home base"),
                "You must wait 60 more seconds after taking damage to use /lobby!",
                "You must wait 20 more seconds after taking damage to use /home!");
    }

    @Test
    void homesHoldThreeAndPersist() {
        // The moon home from configFolder counts toward the limit of three. With moon, a and b
        // set, a second sethome b only updates b, sethome c is refused, and list shows 3/3. Once
        // moon is removed, c fits.
        has(run("join Hana", "Hana /home moon", "Hana /home sethome a", "Hana /home sethome b",
                "tp Hana 7 70 7 minecraft:the_end", "Hana /home sethome b", "Hana /home sethome c", "Hana /home list",
                "Hana /home remove moon", "Hana /home remove moon", "Hana /home sethome c", "Hana /home nowhere",
                "tp Hana 0 64 0", "Hana /home b"),
                "The world for this home no longer exists!", "Set home 'a'", "Updated home 'b'",
                "You can only have a maximum of 3 homes!", "Your homes (3/3)", "Removed home 'moon'.",
                "You don't have a home named 'moon'!", "Set home 'c'", "You don't have a home named 'nowhere'!",
                "Teleported to home 'b'!");
        // /home b brings her to 7 70 7 in the_end, where b was last updated, not to where it was
        // first set.
        assertTrue(player("Hana").toString().startsWith("Hana in minecraft:the_end at 7.0 70.0 7.0"));
        // The reloaded file holds exactly a, b and c under Hana's UUID, so both the removal of
        // moon and the addition of c reached disk.
        assertEquals(Set.of("a", "b", "c"), HomeManager.load().getHomes(uuid("Hana").toString()).keySet());
    }

    @Test
    void deathDropsATokenThatUseRedeems() {
        // The token drops where Tom died, 3 70 4 in the overworld.
        has(run("join Tom", "tp Tom 3 70 4", "kill Tom"), "1 simplyserver:player_token dropped in minecraft:overworld at 3.0 70.0 4.0");
        // Of the two tokens given, one use redeems one. That raises the balance from 0 to 1 and
        // leaves a single token in slot 0.
        has(run("give Tom simplyserver:player_token 2", "use Tom", "Tom /balance"), "Redeemed 1 Player Token!",
                "Your balance: 1 Player Tokens");
        assertEquals(1, player("Tom").getInventory().getItem(0).getCount());
    }

    @Test
    void withdrawTakesTokensFromTheScoreAndDropsWhatDoesNotFit() {
        // With a balance of 0, withdraw 1 fails. Three uses then make the balance 3. withdraw 0
        // fails the argument's minimum of 1, and withdraw 4 exceeds 3. The crowns and 63 tokens
        // leave room for only one more token, so withdraw 2 drops the second one, and the balance
        // ends at 1.
        has(run("join Will", "Will /withdraw 1", "give Will simplyserver:player_token 3", "use Will", "use Will",
                "use Will", "Will /withdraw 0", "Will /withdraw 4", "give Will simplyweapons:golden_crown 2240",
                "give Will simplyserver:player_token 63", "Will /withdraw 2", "Will /balance"),
                "You don't have any Player Tokens!", "Integer must not be less than 1, found 0",
                "Insufficient balance! You only have 3 tokens.", "[Server] 1 simplyserver:player_token dropped",
                "Withdrew 2 Player Tokens!", "Your balance: 1 Player Tokens");
    }

    @Test
    void kingWearsTheCrownAfterRespawnAndRejoin() {
        // bronze is rejected and golden makes Kim king. The crown has to be back on his head after
        // death and respawn, and again after leave and join.
        has(run("join Kim", "/simply team king Kim bronze", "/simply team king Kim golden", "kill Kim", "respawn Kim"),
                "Invalid crown type!", "Kim is now the king with a golden crown!");
        assertEquals("1 simplyweapons:golden_crown", head("Kim"));
        run("leave Kim", "join Kim");
        assertEquals("1 simplyweapons:golden_crown", head("Kim"));
        // A second remove_king finds Kim no longer king, and the head slot is left empty.
        has(run("/simply team remove_king Kim", "/simply team remove_king Kim"), "Removed king status from Kim",
                "Kim is not a king.");
        assertEquals("nothing", head("Kim"));
    }

    @Test
    void triggerRunsItsCommandAsThePlayerInsideItsBox() {
        // The box runs from 100 60 100 to 102 62 102, and its command is balance.
        run("join Tia", "op Tia", "Tia /simply trigger 100 60 100 102 62 102 balance", "tp Tia 103 63 103");
        // At 103 63 103 the trigger still fires, while at 103.01 on x it does not, so the box's
        // reach on x ends at 103.
        has(ticks(20), "[Tia] Your balance: 0 Player Tokens");
        run("tp Tia 103.01 63 103");
        // No line at all that mentions Tia within twenty ticks shows the command did not run.
        assertFalse(ticks(20).contains("Tia"));
    }

    @Test
    void animationMovesAssignedPlayersFromPos1ToPos2() throws InterruptedException {
        // flow and direct are accepted types and spin is not. Codes 5 and 6 share the path from
        // 200 64 0 to 220 64 0. Triggering 5 moves only Ann, who holds that code, and trigger all
        // moves both assigned players.
        has(run("join Ann", "join Abe", "/simply animation 200 64 0 220 64 0 flow 0.4 5",
                "/simply animation 200 64 0 220 64 0 direct 0.4 6", "/simply animation 0 0 0 1 1 1 spin 1 7",
                "/simply animation assigncode Ann 5", "/simply animation assigncode Abe 6", "/simply animation trigger 5",
                "/simply animation trigger all"),
                "Animation configured for code 6", "Invalid type!", "Assigned code 5 to Ann",
                "Triggered animation 5 for 1 players.", "Triggered animations for 2 players.");
        // These checks depend on wall-clock time through Thread.sleep, with one tick after each
        // wait.
        Thread.sleep(150);
        ticks(1);
        // Partway through, Ann's flow path has left the straight line, with z above 0.5, while
        // Abe's direct path stays at z 0.
        assertTrue(player("Ann").getZ() > 0.5);
        assertEquals(0, player("Abe").getZ());
        Thread.sleep(300);
        ticks(1);
        // By the second check Ann has reached pos2 exactly, at x 220 and z 0.
        assertEquals(220, player("Ann").getX());
        assertEquals(0, player("Ann").getZ(), 1e-9);
        has(run("/simply animation delete 9", "/simply animation delete 5", "/simply animation delete all"),
                "No animation found for code 9", "Deleted animation configuration for code 5",
                "Deleted all animation configurations.");
        // Deleting all leaves no configurations in the saved file, but player assignments are
        // kept, so Abe still holds code 6.
        AnimationConfigManager saved = AnimationConfigManager.load();
        assertTrue(saved.configs.isEmpty());
        assertEquals(6, saved.playerAssignments.get(uuid("Abe")));
    }

    @Test
    void dataGenerationRunsAndProducesNothing() {
        List<DataGeneratorEntrypoint> entrypoints = FabricLoader.getInstance()
                .getEntrypoints("fabric-datagen", DataGeneratorEntrypoint.class);
        // Exactly one fabric-datagen entrypoint is registered, and running it prints nothing at
        // all.
        assertEquals(1, entrypoints.size());
        assertEquals("", capture(() -> entrypoints.get(0).onInitializeDataGenerator(new FabricDataGenerator())));
    }

    @Test
    void teamsAreCreatedJoinedKickedAndConfigured() {
        // Creating red twice fails, and joining the unknown team blue fails. The last line turns
        // friendly fire off, as the team's text form then shows.
        has(run("join Rex", "/simply team create red red", "/simply team create red blue", "/simply team join blue Rex",
                "/simply team join red Rex", "/simply team configure red friendly_fire false"),
                "Created team red with color red", "Team already exists!", "Unknown team 'blue'",
                "Added Rex to team red", "Friendly fire for team red set to false");
        assertEquals("red (colour red, friendly fire false)", player("Rex").getTeam().toString());
        // The second kick finds Rex on no team.
        has(run("/simply team kick Rex", "/simply team kick Rex"), "Removed Rex from team red", "Rex is not on a team!");
    }

    @Test
    void randomizedJoinSharesPlayersOverTeams() {
        // randomizedjoin fails with no teams on the scoreboard, then fails on the unknown team c.
        // With a and b, the two players are placed in different teams.
        has(run("join Ray", "join Rob", "/simply team randomizedjoin", "/simply team create a red",
                "/simply team create b blue", "/simply team randomizedjoin a c", "/simply team randomizedjoin a b"),
                "No teams available on the scoreboard!", "Team 'c' not found!",
                "Randomly distributed 2 players into 2 teams.");
        assertNotNull(player("Ray").getTeam());
        assertNotEquals(player("Ray").getTeam(), player("Rob").getTeam());
    }

    @Test
    void voteMakesTheMostVotedTeamMemberKing() throws ReflectiveOperationException {
        // Vic votes before any vote exists, Nia has no team, and Vic's vote for Ola crosses teams,
        // so all three fail. The silver vote for v then counts Vic's and Val's votes for Val.
        has(run("join Vic", "join Val", "join Ola", "join Nia", "/simply team create v red", "/simply team create o blue",
                "/simply team join v Vic", "/simply team join v Val", "/simply team join o Ola", "Vic /simply vote Val",
                "/simply vote king v silver", "Nia /simply vote Val", "Vic /simply vote Ola", "Vic /simply vote Val",
                "Val /simply vote Val", "/simply vote king o golden"),
                "[Vic] (failed) There is no active vote for your team!", "[Val] A vote for the silver crown has started",
                "[Nia] (failed) You must be in a team to vote!", "You can only vote for players in your team!",
                "[Vic] Voted for Val");
        // finishVote is reached by reflection with setAccessible instead of waiting for the vote
        // to end, and the null receiver in invoke means it is static.
        Method finishVote = Simplyserver.class.getDeclaredMethod("finishVote", MinecraftServer.class, String.class);
        finishVote.setAccessible(true);
        has(capture(() -> finishVote.invoke(null, server, "v")), "[Vic] Val has won the vote and is now the king!");
        assertEquals("1 simplyweapons:silver_crown", head("Val"));
        // Team o had its golden vote started, but no one voted in it, so it ends with no winner.
        has(capture(() -> finishVote.invoke(null, server, "o")), "[Ola] The vote for team o ended with no winner.");
    }

    @Test
    void copyInventoryAndEnderChestOfAnotherPlayer() {
        // Cal, an op, copies Cid's items. The console has no player to copy into, and an unknown
        // name finds no player.
        has(run("join Cal", "join Cid", "op Cal", "give Cid simplyweapons:silver_crown 1",
                "give Cid simplyserver:player_token 2 ender", "Cal /simply copyinventory Cid",
                "Cal /simply copyenderchest Cid", "/simply copyinventory Cid", "Cal /simply copyinventory Nobody"),
                "Successfully copied inventory from Cid", "Successfully copied ender chest from Cid",
                "This command must be run by a player!", "No player was found");
        assertEquals("1 simplyweapons:silver_crown", player("Cal").getInventory().getItem(0).toString());
        // Both copies land in slot 0 of the matching container, the crown in the inventory and the
        // two tokens in the ender chest.
        assertEquals("2 simplyserver:player_token", player("Cal").getEnderChestInventory().getItem(0).toString());
    }

    @Test
    void broadcastReachesEveryone() {
        has(run("join Bea", "join Ben", "/simply broadcast hello all"), "[Bea] [Server] hello all", "[Ben] [Server] hello all");
    }

    @Test
    void vanishTogglesInvisibilitySpectatorAndAFakeLeave() {
        // Vanishing shows others an UPDATE_LISTED packet and a left message. The player turns
        // spectator with endless invisibility, and vanishing again reverses each step, back to
        // survival with no effects.
        has(run("join Vera", "join Vik", "op Vera", "Vera /simply vanish"), "[Vik] packet UPDATE_LISTED Vera",
                "[Vik] Vera left the game", "[Vera] You are now vanished.");
        assertTrue(player("Vera").toString().contains("SPECTATOR, effects [minecraft:invisibility 1 endless]"));
        has(run("Vera /simply vanish"), "[Vik] packet ADD_PLAYER Vera", "[Vik] Vera joined the game",
                "[Vera] You are no longer vanished.");
        assertTrue(player("Vera").toString().contains("SURVIVAL, effects []"));
    }

    @Test
    void claimsCostAndReturnACoinAndPersist() {
        // Cora's first claim fails for want of a coin. One coin lets her claim chunk 0,0 in the
        // overworld, while Carl can neither claim that chunk nor unclaim it.
        has(run("join Cora", "join Carl", "Cora /simply chunk claim", "/add chunk_coin Cora", "Cora /simply chunk claim",
                "/add chunk_coin Carl", "Carl /simply chunk claim", "Carl /simply chunk unclaim",
                "Cora /simply chunks configure block_interaction true"),
                "You don't have enough chunk coins! (Need 1)", "Added 1 chunk coin to Cora",
                "[Cora] Successfully claimed this chunk!", "[Carl] (failed) This chunk is already claimed!",
                "[Carl] (failed) You don't own this chunk!", "Block interaction in your chunks set to: true");
        ChunkManager saved = ChunkManager.load();
        // Claims are keyed by dimension, then chunk x and z, joined by colons. Claiming spent
        // Cora's only coin, leaving 0.
        assertEquals(uuid("Cora"), saved.claimedChunks.get("minecraft:overworld:0:0"));
        assertEquals(0, saved.chunkCoins.get(uuid("Cora")));
        assertTrue(saved.blockInteractionEnabled.get(uuid("Cora")));
        has(run("Cora /simply chunk unclaim"), "Successfully unclaimed this chunk!");
        assertNull(ChunkManager.load().claimedChunks.get("minecraft:overworld:0:0"));
        // Unclaiming frees the key and gives the coin back, so the balance returns to 1.
        assertEquals(1, ChunkManager.load().chunkCoins.get(uuid("Cora")));
    }

    @Test
    void claimedChunkProtectsItsBlocks() {
        // At 1000 64 1000 Pia stands in chunk 62,62, since 1000 / 16 rounds down to 62, which
        // covers x and z from 992 to 1007.
        run("join Pia", "join Pat", "join Ops", "op Ops", "/add chunk_coin Pia", "tp Pia 1000 64 1000",
                "Pia /simply chunk claim");
        // 1016 lies in chunk 63, outside the claim, so Pat may break there. Ops is refused inside
        // the chunk until he turns adminperms on.
        has(run("break Pat 1001 60 1001", "click Pat 1001 60 1001", "break Pat 1016 60 1001", "click Pia 1001 60 1001",
                "break Ops 1001 60 1001", "Ops /simply chunk adminperms true", "break Ops 1002 60 1002"),
                "[Pat] This chunk is claimed by another player!", "Pat break 1001 60 1001: refused",
                "Pat click 1001 60 1001: refused", "Pat break 1016 60 1001: went ahead",
                "Pia click 1001 60 1001: went ahead", "Ops break 1001 60 1001: refused",
                "Ops break 1002 60 1002: went ahead");
        // With block_interaction true, Pat may click in Pia's chunk. After the unclaim, Pat may
        // break there too.
        has(run("Pia /simply chunks configure block_interaction true", "click Pat 1003 60 1003",
                "Pia /simply chunks configure block_interaction false", "Pia /simply chunk unclaim",
                "break Pat 1004 60 1004"), "Pat click 1003 60 1003: went ahead", "Pat break 1004 60 1004: went ahead");
    }

    @Test
    void teamChatReachesOnlyTheSendersTeam() {
        String out = run("join Tara", "join Tess", "join Tim", "/simply team create t red", "/simply team join t Tara",
                "/simply team join t Tess", "Tim /tc hi", "Tara /tc hello team", "Tess /teamchat hey");
        // Tim has no team. Each team message reaches the other member of t, and the check below
        // makes sure Tim gets none.
        has(out, "[Tim] (failed) You are not in a team!", "[Tess] [Team Chat] Tara: hello team",
                "[Tara] [Team Chat] Tess: hey");
        assertFalse(out.contains("[Tim] [Team Chat]"));
    }

    @Test
    void tabCompletesHomesCrownsAnimationTypesAndTeams() {
        // The trailing newline in each expected text makes it match the whole suggestion list, not
        // just a prefix of it.
        has(run("join Suki", "op Suki", "Suki /home sethome base", "/simply team create red red",
                "/simply team create blue blue", "suggest Suki /home b", "suggest Suki /simply team king Suki g",
                "suggest Suki /simply animation 1 2 3 4 5 6 f", "suggest Suki /simply team randomizedjoin red b"),
                "[Suki] suggestions: base\n", "suggestions: golden\n", "suggestions: flow\n", "suggestions: red blue\n");
    }

    @Test
    void adminCommandsAreUnknownToPlayersOfLevelZero() {
        run("join Zed");
        // Zed is never opped, and for each of these commands he is answered as though the command
        // did not exist.
        for (String command : List.of("setlobby", "simply team create z red", "simply copyinventory Zed",
                "simply copyenderchest Zed", "simply broadcast hi", "simply trigger 1 2 3 4 5 6 lobby",
                "simply animation trigger all", "simply vanish", "simply chunk adminperms true", "add chunk_coin Zed")) {
            has(run("Zed /" + command), "[Zed] (failed) Unknown or incomplete command");
        }
    }
}
