/*
 * Lists registry items that can serve as material for one kind of frame part, filtered by a text
 * query, sorted, and grouped into coarse categories. allowed decides which items a kind may use,
 * and category sorts a stack into one category through an ordered chain of checks. entries
 * combines both with the search and a stable multi-key sort; categories reports which categories a
 * kind actually has items in. Nothing is cached, so each call walks the whole item registry.
 */
package PelraNex.guaniao.client.camera.frame;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MilkBucketItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;

final class FrameMaterialPalette {
	/**
	 * STICKER takes any item except the single excluded one. LINING also takes one specific
	 * non-block item. FRAME and TRIM take only block items whose default state is not invisible.
	 */
	enum Kind { FRAME, TRIM, LINING, STICKER }
	/**
	 * category() never returns ALL; it exists only as the "no filter" choice. Declaration order is
	 * the first sort key in entries.
	 */
	enum Category {
		ALL, WOOD, STONE, GLASS, COLORED, NATURE, BUILDING, EQUIPMENT, FOOD, OTHER
	}

	/**
	 * An item's index here is its color sort key, so white variants come first and pink last.
	 */
	private static final List<String> COLORS = List.of("white","light_gray","gray","black","brown","red","orange","yellow","lime","green","cyan","light_blue","blue","purple","magenta","pink");
	/**
	 * Matched as whole underscore-separated words by family(); both brick and bricks are needed
	 * because "stone_bricks" does not match the word brick.
	 */
	private static final List<String> STONE_FAMILIES = List.of("stone","cobblestone","granite","diorite","andesite","deepslate","tuff","calcite","basalt","blackstone","sandstone","quartz","brick","bricks","prismarine","netherrack","end_stone","purpur","obsidian","bedrock");

	/**
	 * family is the item path with any color prefix removed; color is -1 for items without one.
	 */
	private record Entry(ItemStack stack, Category category, ResourceLocation id, String family, int color) {}

	static List<ItemStack> entries(Kind kind, String query) {
		return entries(kind, Category.ALL, query);
	}

	static List<ItemStack> entries(Kind kind, Category category, String query) {
		String search = query.strip().toLowerCase(Locale.ROOT);
		// Matches the lowercased query against the display name or the full id, e.g. "oak" matches
		// "minecraft:oak_planks". The sort then orders by category, vanilla namespace first,
		// namespace, family, color, and id, so the color variants of one block sit together with
		// the uncolored one first.
		return BuiltInRegistries.f_257033_.m_123024_()
				.filter(item -> allowed(kind, item))
				.filter(item -> search.isEmpty()
						|| item.m_41466_().getString().toLowerCase(Locale.ROOT).contains(search)
						|| BuiltInRegistries.f_257033_.m_7981_(item).toString().contains(search))
				.map(item -> {
					ItemStack stack = new ItemStack(item);
					ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
					int color = colorIndex(id.m_135815_());
					// E.g. "light_blue_wool" has color index 11, and cutting "light_blue".length()
					// + 1 = 11 characters leaves the family "wool".
					String family = color < 0 ? id.m_135815_() : id.m_135815_().substring(COLORS.get(color).length() + 1);
					return new Entry(stack, category(stack), id, family, color);
				})
				.filter(entry -> category == Category.ALL || entry.category() == category)
				.sorted(Comparator.comparingInt((Entry entry) -> entry.category().ordinal())
						.thenComparingInt(entry -> entry.id().m_135827_().equals("minecraft") ? 0 : 1)
						.thenComparing(entry -> entry.id().m_135827_())
						.thenComparing(Entry::family)
						.thenComparingInt(Entry::color)
						.thenComparing(entry -> entry.id().toString()))
				.map(Entry::stack)
				.toList();
	}

	/**
	 * Classifies every allowed item; EnumSet keeps declaration order, and ALL is always present
	 * even when no item qualifies.
	 */
	static List<Category> categories(Kind kind) {
		EnumSet<Category> categories = EnumSet.of(Category.ALL);
		BuiltInRegistries.f_257033_.m_123024_().filter(item -> allowed(kind, item))
				.forEach(item -> categories.add(category(new ItemStack(item))));
		return List.copyOf(categories);
	}

	/**
	 * The first matching check wins: food comes before every block test, so a cake item is FOOD,
	 * and glass comes before wood. Non-block items can only be FOOD, EQUIPMENT or OTHER.
	 */
	static Category category(ItemStack stack) {
		Item item = stack.m_41720_();
		String path = BuiltInRegistries.f_257033_.m_7981_(item).m_135815_();
		if (item.m_41472_() || item instanceof PotionItem || item instanceof MilkBucketItem
				|| (item instanceof BlockItem block && block.m_40614_() instanceof CakeBlock)) return Category.FOOD;
		if (item instanceof BlockItem block) {
			BlockState state = block.m_40614_().m_49966_();
			if (state.m_204336_(Tags.Blocks.GLASS) || state.m_204336_(Tags.Blocks.GLASS_PANES)
					|| block.m_40614_() instanceof AbstractGlassBlock
					|| block.m_40614_() instanceof StainedGlassPaneBlock) return Category.GLASS;
			if (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_)
					|| state.m_204336_(BlockTags.f_13092_) || state.m_204336_(BlockTags.f_13095_)
					|| state.m_204336_(BlockTags.f_13098_) || state.m_204336_(BlockTags.f_13100_)
					|| state.m_204336_(BlockTags.f_13097_) || state.m_204336_(BlockTags.f_13096_)
					|| state.m_204336_(BlockTags.f_13102_) || state.m_204336_(Tags.Blocks.FENCE_GATES_WOODEN)
					|| path.startsWith("bamboo_mosaic")) return Category.WOOD;
			if (block.m_40614_() instanceof BushBlock || block.m_40614_() instanceof LeavesBlock
					|| state.m_204336_(BlockTags.f_13041_) || state.m_204336_(BlockTags.f_13035_)) return Category.NATURE;
			if (state.m_204336_(Tags.Blocks.STONE) || state.m_204336_(Tags.Blocks.COBBLESTONE)
					|| state.m_204336_(Tags.Blocks.ORES)
					|| STONE_FAMILIES.stream().anyMatch(stone -> family(path, stone))) return Category.STONE;
			// Color is tested only after the stone checks, so "red_sandstone" is STONE, not
			// COLORED.
			if (colorIndex(path) >= 0) return Category.COLORED;
			return Category.BUILDING;
		}
		// Item tags, tool and armor tags, one stack property and four specific items mark
		// equipment.
		if (stack.m_204117_(ItemTags.f_271540_) || stack.m_204117_(Tags.Items.TOOLS)
				|| stack.m_204117_(Tags.Items.ARMORS) || stack.m_41763_() || item == Items.f_42522_
				|| item == Items.f_220211_ || item == Items.f_42524_ || item == Items.f_151059_) {
			return Category.EQUIPMENT;
		}
		return Category.OTHER;
	}

	/**
	 * E.g. "red_sandstone" matches sandstone through its "_sandstone" suffix, while "sandstonex"
	 * matches nothing.
	 */
	private static boolean family(String path, String family) {
		return path.equals(family) || path.startsWith(family + "_") || path.endsWith("_" + family) || path.contains("_" + family + "_");
	}

	/**
	 * The underscore is required, so "redstone_block" gets -1 rather than red.
	 */
	private static int colorIndex(String path) {
		for (int index = 0; index < COLORS.size(); index++) {
			if (path.startsWith(COLORS.get(index) + "_")) return index;
		}
		return -1;
	}

	private static boolean allowed(Kind kind, Item item) {
		if (item == Items.f_41852_) return false;
		if (kind == Kind.STICKER) return true;
		if (kind == Kind.LINING && item == Items.f_42516_) return true;
		return item instanceof BlockItem block && block.m_40614_().m_49966_().m_60799_() != RenderShape.INVISIBLE;
	}

	static ItemStack stack(ResourceLocation id) {
		return new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id));
	}

}
