// Stand-in for Minecraft's ServerAdvancementManager: vanilla advancement ids as plain data, the five
// category roots, others with a display under their root, and recipe unlocks without a display.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {

	private static final String[] VANILLA = {
			"story: mine_stone upgrade_tools smelt_iron obtain_armor lava_bucket iron_tools deflect_arrow"
					+ " form_obsidian mine_diamond enter_the_nether shiny_gear enchant_item follow_ender_eye",
			"nether: find_fortress obtain_blaze_rod brew_potion ride_strider obtain_crying_obsidian"
					+ " fast_travel distract_piglin all_potions all_effects",
			"end: kill_dragon enter_end_gateway find_end_city elytra levitate",
			"adventure: kill_a_mob trade shoot_arrow sleep_in_bed throw_trident totem_of_undying"
					+ " adventuring_time kill_all_mobs hero_of_the_village",
			"husbandry: plant_seed breed_an_animal tame_an_animal fishy_business safely_harvest_honey"
					+ " wax_on balanced_diet bred_all_animals"
	};
	private static final String[] RECIPES = {"recipes/misc/crafting_table", "recipes/tools/stone_pickaxe",
			"recipes/food/bread"};

	private final List<AdvancementHolder> all = new ArrayList<>();

	public ServerAdvancementManager() {
		for (String line : VANILLA) {
			String category = line.substring(0, line.indexOf(':'));
			Identifier root = add(category + "/root", null, true);
			for (String name : line.substring(line.indexOf(':') + 1).trim().split(" ")) {
				// Every advancement here hangs straight off its category root; in Minecraft most
				// have another advancement as parent, such as story/upgrade_tools under
				// story/mine_stone.
				add(category + "/" + name, root, true);
			}
		}
		// Without a parent here; Minecraft's recipe advancements have recipes/root as parent and,
		// like these, no display.
		for (String recipe : RECIPES) add(recipe, null, false);
	}

	private Identifier add(String path, Identifier parent, boolean shown) {
		Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
		Optional<Component> display = shown
				? Optional.of(Component.translatable("advancements." + path.replace('/', '.') + ".title"))
				: Optional.empty();
		all.add(new AdvancementHolder(id, new Advancement(Optional.ofNullable(parent), display)));
		return id;
	}

	public Collection<AdvancementHolder> getAllAdvancements() {
		return all;
	}

	public AdvancementHolder get(Identifier id) {
		for (AdvancementHolder holder : all) if (holder.id().equals(id)) return holder;
		return null;
	}
}
