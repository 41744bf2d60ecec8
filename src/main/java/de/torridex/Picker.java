package de.torridex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Rolls achievements from the vanilla advancements. */
public final class Picker {

    /** Advancements that are never rolled. */
    private static final Set<String> EXCLUDED = Set.of(
            "adventure/adventuring_time",
            "adventure/kill_all_mobs",
            "adventure/hero_of_the_village",
            "adventure/trim_with_all_exclusive_armor_patterns",
            "husbandry/bred_all_animals",
            "husbandry/complete_catalogue",
            "husbandry/balanced_diet",
            "husbandry/obtain_netherite_hoe",
            "nether/all_effects",
            "nether/all_potions"
    );

    private Picker() {}

    public static String path(AdvancementHolder holder) {
        return holder.id().getPath();
    }

    /** All advancements that may be rolled. */
    public static List<AdvancementHolder> candidates(MinecraftServer server) {
        List<AdvancementHolder> out = new ArrayList<>();
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            if (!holder.id().getNamespace().equals("minecraft")) continue;
            Advancement adv = holder.value();
            if (adv.display().isEmpty()) continue;   // hidden
            if (adv.parent().isEmpty()) continue;    // a root, a category
            String path = path(holder);
            // Recipe unlocks are skipped.
            if (path.startsWith("recipes/")) continue;
            if (EXCLUDED.contains(path)) continue;
            out.add(holder);
        }
        return out;
    }

    public static AdvancementHolder find(MinecraftServer server, String path) {
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            if (holder.id().getNamespace().equals("minecraft") && path(holder).equals(path)) return holder;
        }
        return null;
    }

    public static boolean isDone(ServerPlayer player, AdvancementHolder holder) {
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        return progress.getPercent() >= 1.0F;
    }

    /**
     * Picks up to {@code count} distinct achievements that none of the given players
     * has already completed. Fewer are returned if not enough eligible advancements exist.
     */
    public static List<String> pick(MinecraftServer server, List<ServerPlayer> players, int count) {
        List<AdvancementHolder> candidates = candidates(server);
        Collections.shuffle(candidates, ThreadLocalRandom.current());

        List<String> picked = new ArrayList<>();
        for (AdvancementHolder holder : candidates) {
            boolean eligible = true;
            for (ServerPlayer player : players) {
                if (isDone(player, holder)) {
                    eligible = false;
                    break;
                }
            }
            if (!eligible) continue;
            picked.add(path(holder));
            if (picked.size() == count) break;
        }
        return picked;
    }

    /**
     * Up to {@code size} random candidate achievements, without checking whether
     * anyone has already completed them.
     */
    public static List<String> pool(MinecraftServer server, int size) {
        List<AdvancementHolder> candidates = candidates(server);
        Collections.shuffle(candidates, ThreadLocalRandom.current());
        List<String> out = new ArrayList<>();
        for (AdvancementHolder holder : candidates) {
            out.add(path(holder));
            if (out.size() >= size) break;
        }
        return out;
    }

    /**
     * Picks one achievement that none of the given players has already completed and
     * that is not in the {@code exclude} set. Null if none is left.
     */
    public static String pickOne(MinecraftServer server, List<ServerPlayer> players, Set<String> exclude) {
        List<AdvancementHolder> candidates = candidates(server);
        Collections.shuffle(candidates, ThreadLocalRandom.current());
        for (AdvancementHolder holder : candidates) {
            if (exclude.contains(path(holder))) continue;
            boolean eligible = true;
            for (ServerPlayer player : players) {
                if (isDone(player, holder)) {
                    eligible = false;
                    break;
                }
            }
            if (eligible) return path(holder);
        }
        return null;
    }
}
