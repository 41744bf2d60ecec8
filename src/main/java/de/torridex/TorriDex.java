/*
 * Runs the server side of an achievement race. It registers the packet types and receivers and
 * resets state when the server starts, then drives a phase machine stored in RouletteState on
 * every tick. In phase NONE it draws the picks, ROLLING waits for a client's done packet or a
 * timeout, RUNNING checks rules and progress every second tick, and FINISHED only stops the timer.
 * Newly seen players get the full state and the leaderboard. Any change is saved and broadcast,
 * and a completed run with no flagged players goes to the leaderboard and yields a result file.
 * Receivers and the tick share RouletteState, rollDone and the cached holders.
 */
package de.torridex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TorriDex implements ModInitializer {

	public static final String MOD_ID = "achievement_roulette";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * rollWait is compared against this while ROLLING, and once it is exceeded the run starts even
	 * if no done packet arrived.
	 */
	private static final int ROLL_TIMEOUT_TICKS = 20 * 60 * 15; // safety: 15 min, then start anyway
	private static final int BOARD_MAX_CHARS = 30000;

	/** players (lowercase) who are never flagged as cheaters */
	private static final Set<String> EXEMPT = Set.of("exempt_player");

	/**
	 * Static and volatile because the done receiver sets it directly rather than through
	 * server.execute, while the tick reads and clears it.
	 */
	private static volatile boolean rollDone = false;
	/**
	 * UUID strings of players who were already sent the state and the board. Removing an entry, or
	 * clearing the set, makes the next tick send them again.
	 */
	private final Set<String> synced = new HashSet<>();
	/**
	 * Cached advancement lookups, one per pick slot and in the same order as RouletteState.picks.
	 * A null entry is looked up again on the next check.
	 */
	private final AdvancementHolder[] holders = new AdvancementHolder[RouletteState.COUNT];
	/**
	 * Counts progress checks, and a value of 0 makes checkProgress re-resolve every slot that is
	 * not yet done.
	 */
	private int holderAge = 0;
	private int rollWait = 0;
	/**
	 * Counts RUNNING ticks: every 20th tick broadcasts the state and every 200th saves it.
	 */
	private int syncCounter = 0;

	@Override
	public void onInitialize() {
		Lang.load();
		// Both directions must be registered here before any payload of these types can be sent or
		// received.
		PayloadTypeRegistry.clientboundPlay().register(StatePayload.TYPE, StatePayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(LeaderboardPayload.TYPE, LeaderboardPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(ResultPayload.TYPE, ResultPayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(DonePayload.TYPE, DonePayload.CODEC);
		PayloadTypeRegistry.serverboundPlay().register(ActionPayload.TYPE, ActionPayload.CODEC);

		ServerPlayNetworking.registerGlobalReceiver(DonePayload.TYPE, (payload, context) -> rollDone = true);
		ServerPlayNetworking.registerGlobalReceiver(ActionPayload.TYPE, (payload, context) -> {
			MinecraftServer server = context.server();
			// Hands the work to the server thread, so handleAction changes RouletteState on the
			// same thread as tick.
			server.execute(() -> handleAction(server, payload.data()));
		});

		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			RouletteState.load(server);
			Leaderboard.SERVER = Leaderboard.loadFile();
			synced.clear();
			rollDone = false;
			rollWait = 0;
			syncCounter = 0;
			// The next ++holderAge then exceeds 200 and resets it to 0, which forces a fresh
			// lookup. Halving keeps the increment from overflowing to a negative value, which
			// would never exceed 200.
			holderAge = Integer.MAX_VALUE / 2; // resolve holders on the next check
			Arrays.fill(holders, null);
		});
		ServerLifecycleEvents.SERVER_STOPPING.register(RouletteState::save);
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			RouletteState.reset();
			synced.clear();
		});

		ServerTickEvents.END_SERVER_TICK.register(this::tick);
		LOGGER.info("Random Achievement Roulette loaded!");
	}

	private void tick(MinecraftServer server) {
		List<ServerPlayer> players = server.getPlayerList().getPlayers();
		// With nobody online nothing advances and the run timer does not count. Clearing synced
		// makes returning players receive the full state again.
		if (players.isEmpty()) {
			synced.clear();
			return;
		}

		if (RouletteState.phase == RouletteState.NONE) {
			// pick new achievements
			List<String> chosen = Picker.pick(server, players, RouletteState.COUNT);
			// If fewer than COUNT achievements are found, the phase stays NONE and the draw
			// repeats on the next tick.
			if (chosen.size() < RouletteState.COUNT) {
				LOGGER.warn("Not enough achievements found yet, trying again next tick");
				return; // retry next tick
			}
			RouletteState.picks = chosen;
			RouletteState.done = new boolean[RouletteState.COUNT];
			// A split of -1 marks a slot as not done yet, and checkProgress overwrites it with the
			// tick count.
			Arrays.fill(RouletteState.splits, -1L);
			RouletteState.cheaters.clear();
			RouletteState.participants.clear();
			RouletteState.finalRank = 0;
			RouletteState.rerolled = new boolean[RouletteState.COUNT];
			RouletteState.startRequested = false;
			// Refilled at each new draw and sent inside every state payload.
			RouletteState.pool = Picker.pool(server, 24);
			RouletteState.ticks = 0;
			RouletteState.phase = RouletteState.ROLLING;
			rollWait = 0;
			rollDone = false;
			RouletteState.save(server);
			// Clearing synced sends the new picks to everyone in the loop below.
			synced.clear();
			LOGGER.info("Drew achievements: {}", chosen);
		}

		// sync new players (and pool, if needed)
		Set<String> online = new HashSet<>();
		for (ServerPlayer player : players) {
			online.add(player.getStringUUID());
			// add returns true only on the first tick a player is seen, so each player gets one
			// full sync per join.
			if (synced.add(player.getStringUUID())) {
				if (RouletteState.pool.isEmpty()) {
					RouletteState.pool = Picker.pool(server, 24);
				}
				ServerPlayNetworking.send(player, payload());
				ServerPlayNetworking.send(player, boardPayload());
			}
		}
		// Drops players who left, so a player who rejoins is synced again.
		synced.retainAll(online);

		if (RouletteState.phase == RouletteState.ROLLING) {
			rollWait++;
			// A single done packet from any player ends the roll for everyone. Resetting ticks
			// makes the run timer start from 0 here.
			if (rollDone || rollWait > ROLL_TIMEOUT_TICKS) {
				RouletteState.phase = RouletteState.RUNNING;
				RouletteState.ticks = 0;
				rollDone = false;
				RouletteState.save(server);
				broadcast(server);
			}
			// During the roll no rules or progress are checked and no time counts.
			return;
		}

		if (RouletteState.phase == RouletteState.RUNNING) {
			RouletteState.ticks++;
			// ticks counts every server tick, but rules and progress are checked only on even
			// ticks, so a split can be recorded up to one tick late.
			if (RouletteState.ticks % 2 == 0) {
				checkRules(server, players);
				checkProgress(server, players);
			}
			// The phase is checked again because checkProgress may have just set FINISHED, and in
			// that case it has already broadcast.
			if (++syncCounter % 20 == 0 && RouletteState.phase == RouletteState.RUNNING) {
				broadcast(server);
			}
			if (syncCounter % 200 == 0) {
				RouletteState.save(server);
			}
		}
		// phase 3: run complete, timer stops
	}

	private void handleAction(MinecraftServer server, String data) {
		// Every action is ignored outside the roll, and once start has been requested no more
		// rerolls are accepted.
		if (RouletteState.phase != RouletteState.ROLLING || RouletteState.startRequested) {
			return;
		}
		if (data.equals("start")) {
			// Only marks the request and tells clients. The phase itself changes through the done
			// packet or the timeout in tick.
			RouletteState.startRequested = true;
			broadcast(server);
			return;
		}
		if (!data.startsWith("reroll:")) {
			return;
		}
		int slot;
		try {
			// Skips the 7 characters of "reroll:", so "reroll:2" gives slot 2, and text that is
			// not a number is ignored.
			slot = Integer.parseInt(data.substring(7));
		} catch (NumberFormatException e) {
			return;
		}
		// Each slot can be rerolled once, and only while the picks list is full, so set() below
		// cannot fail.
		if (slot < 0 || slot >= RouletteState.COUNT || RouletteState.rerolled[slot] || RouletteState.picks.size() != RouletteState.COUNT) {
			return;
		}
		// Excluding the current picks keeps the replacement from duplicating any of the other
		// slots.
		Set<String> exclude = new HashSet<>(RouletteState.picks);
		String replacement = Picker.pickOne(server, server.getPlayerList().getPlayers(), exclude);
		if (replacement == null) {
			return;
		}
		// Replaces the list with a changed copy instead of editing the shared list in place.
		List<String> picks = new ArrayList<>(RouletteState.picks);
		picks.set(slot, replacement);
		RouletteState.picks = picks;
		RouletteState.rerolled[slot] = true;
		holders[slot] = null; // re-resolve next check
		RouletteState.save(server);
		broadcast(server);
		LOGGER.info("Re-rolled slot {}: {}", slot, replacement);
	}

	private StatePayload payload() {
		// The payload reflects the current phase, timer, picks and per-slot flags at the moment of
		// the call.
		return StatePayload.of(RouletteState.phase, RouletteState.ticks, RouletteState.phase == RouletteState.ROLLING,
				RouletteState.picks, RouletteState.done, RouletteState.pool, RouletteState.cheaters.isEmpty(),
				RouletteState.finalRank, RouletteState.rerolled, RouletteState.startRequested);
	}

	private LeaderboardPayload boardPayload() {
		// BOARD_MAX_CHARS is the size limit passed to toPayload for the text that goes into the
		// payload.
		return new LeaderboardPayload(Leaderboard.SERVER.toPayload(10, 5, BOARD_MAX_CHARS));
	}

	private void broadcast(MinecraftServer server) {
		// The payload is built once and the same instance goes to every online player.
		StatePayload statePayload = payload();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			ServerPlayNetworking.send(player, statePayload);
		}
	}

	private void broadcastBoard(MinecraftServer server) {
		LeaderboardPayload boardPayload = boardPayload();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			ServerPlayNetworking.send(player, boardPayload);
		}
	}

	private void checkRules(MinecraftServer server, List<ServerPlayer> players) {
		boolean changed = false;
		// clean up: exempt players must never remain flagged
		changed |= RouletteState.cheaters.removeIf(name -> EXEMPT.contains(name.toLowerCase(Locale.ROOT)));
		for (ServerPlayer player : players) {
			String name = player.getGameProfile().name();
			// Every name seen online during the run is collected, and this set names the team for
			// the overall entry and the result file.
			changed |= RouletteState.participants.add(name);
			if (RouletteState.cheaters.contains(name) || EXEMPT.contains(name.toLowerCase(Locale.ROOT))) {
				continue;
			}
			// a permission level of gamemaster or higher counts as cheats
			boolean cheats = player.getPermissionContext().permissionLevel().isEqualOrHigherThan(PermissionLevel.GAMEMASTERS);
			boolean notSurvival = player.isCreative() || player.isSpectator();
			if (cheats || notSurvival) {
				// A flag lasts for the rest of the run, and players already flagged are skipped
				// above, so each player is announced only once.
				RouletteState.cheaters.add(name);
				changed = true;
				Component message = Component.literal(Lang.get("prefix"))
						.append(Lang.format("msg.flagged", Component.literal(name))
								.withStyle(ChatFormatting.RED));
				for (ServerPlayer p : players) {
					p.sendSystemMessage(message);
				}
			}
		}
		// Saves and broadcasts only when a name was added or a flag changed.
		if (changed) {
			RouletteState.save(server);
			broadcast(server);
		}
	}

	private static String join(Set<String> names) {
		// An empty set yields "?" so leaderboard and result entries never have a blank name.
		return names.isEmpty() ? "?" : String.join(", ", names);
	}

	private void checkProgress(MinecraftServer server, List<ServerPlayer> players) {
		// Checks run every second tick, so resetting after 200 checks re-resolves the cached
		// holders about every 400 ticks.
		if (++holderAge > 200) { // re-resolve the holders every 200 checks
			holderAge = 0;
		}
		List<Integer> newlyDone = new ArrayList<>();
		String[] finishedBy = new String[RouletteState.COUNT];
		for (int i = 0; i < RouletteState.COUNT; i++) {
			if (RouletteState.done[i]) {
				continue;
			}
			if (holders[i] == null || holderAge == 0) {
				holders[i] = Picker.find(server, RouletteState.picks.get(i));
			}
			AdvancementHolder holder = holders[i];
			// A pick that cannot be found is skipped for now and tried again on a later check.
			if (holder == null) {
				continue;
			}
			for (ServerPlayer player : players) {
				// The first player in list order who has the advancement gets the credit, and
				// break stops the loop so each slot is awarded once.
				if (Picker.isDone(player, holder)) {
					RouletteState.done[i] = true;
					RouletteState.splits[i] = RouletteState.ticks;
					finishedBy[i] = player.getGameProfile().name();
					newlyDone.add(i);
					break;
				}
			}
		}
		if (newlyDone.isEmpty()) {
			return;
		}

		boolean boardChanged = false;
		// Counted after all new completions, so two slots finished on the same check both announce
		// the same count, such as (3/3).
		int doneCount = RouletteState.doneCount();
		// announcements
		for (int i : newlyDone) {
			String entry = RouletteState.picks.get(i);
			String finisher = finishedBy[i];
			// cheaters count for neither split nor overall time
			int splitRank = RouletteState.cheaters.contains(finisher) ? -1
					: Leaderboard.SERVER.addSplit(entry, RouletteState.splits[i], finisher);
			if (splitRank > 0) {
				boardChanged = true;
			}
			// Slashes in the id become dots, so an entry "a/b" gives the translation key
			// advancements.a.b.title.
			String key = "advancements." + entry.replace('/', '.') + ".title";
			MutableComponent message = Component.literal(Lang.get("prefix"))
					.append(Lang.format("msg.done", Component.translatable(key)))
					.append(Component.literal(" (" + doneCount + "/3) "));
			message.append(rankText(splitRank));
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				player.sendSystemMessage(message);
			}
		}

		// all done?
		if (doneCount >= RouletteState.COUNT) {
			RouletteState.phase = RouletteState.FINISHED;
			// cheating teams are excluded from the leaderboards and get no result file
			int rank = -1;
			// The result files go out before the overall entry is added. A rank of 0 or less is
			// turned into -1, so finalRank is either a real rank or -1.
			if (RouletteState.cheaters.isEmpty()) {
				sendResultFiles(server);
				rank = Leaderboard.SERVER.addOverall(RouletteState.ticks, join(RouletteState.participants));
				if (rank > 0) {
					boardChanged = true;
				} else {
					rank = -1;
				}
			}
			RouletteState.finalRank = rank;
			MutableComponent message = Component.literal(Lang.get("prefix"))
					.append(Lang.format("win.chat", Component.literal(RouletteState.format(RouletteState.ticks))))
					.append(Component.literal(" "));
			message.append(rankText(rank));
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				player.sendSystemMessage(message);
			}
		}
		// The board file is written and sent only when a split or overall entry placed. The state
		// broadcast always goes out so clients see the new done flags.
		RouletteState.save(server);
		if (boardChanged) {
			Leaderboard.SERVER.saveFile();
			broadcastBoard(server);
		}
		broadcast(server);
	}

	/** sends each client the sealed result file so it can save it into roulette_results */
	private void sendResultFiles(MinecraftServer server) {
		// The sealed text combines the team names, the final tick count, the picks and each slot's
		// split.
		String text = Seal.create(join(RouletteState.participants), RouletteState.ticks,
				RouletteState.picks, RouletteState.splits);
		ResultPayload payload = new ResultPayload(text);
		Component message = Component.literal(Lang.get("prefix")).append(Lang.format("msg.result_file"));
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			ServerPlayNetworking.send(player, payload);
			player.sendSystemMessage(message);
		}
	}

	private static Component rankText(int rank) {
		// Only a positive rank is shown. Both 0 and -1 fall through to the grey "not counted"
		// text.
		if (rank > 0) {
			return Lang.format("msg.rank", Component.literal(String.valueOf(rank)))
					.withStyle(ChatFormatting.GOLD);
		}
		return Component.literal(Lang.get("msg.norank")).withStyle(ChatFormatting.GRAY);
	}
}
