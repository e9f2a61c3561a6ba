/*
 * Keeps a fixed two-way table between numeric ids and namespaced names, filled once by the static
 * initializer through setId. ids maps a number to its name and items maps a name back to its
 * number, and both are public static maps shared by all callers. getId resolves a number through
 * ids and builds a placeholder name for numbers the table lacks. Some names are registered under
 * two numbers. For those, ids keeps both numbers while items keeps only the later one.
 */
package brad16840.common;

import java.util.HashMap;

public class IdList {

	/**
	 * Number-to-name direction. Each number in the static block is put once, so each registered
	 * number yields one name; unregistered numbers are handled by getId's placeholder.
	 */
	public static HashMap<Integer, String> ids = new HashMap<Integer, String>();
	/**
	 * Name-to-number direction. Because a repeated name overwrites its entry, a name entered twice
	 * resolves to its last number, e.g. minecraft:wooden_door gives 324 rather than 64.
	 */
	public static HashMap<String, Integer> items = new HashMap<String, Integer>();
	static {
		// The first run covers numbers 0 through 164 without gaps, then resumes at 170 and ends at
		// 175 before the jump to 256.
		setId(0, "minecraft:air");
		setId(1, "minecraft:stone");
		setId(2, "minecraft:grass");
		setId(3, "minecraft:dirt");
		setId(4, "minecraft:cobblestone");
		setId(5, "minecraft:planks");
		setId(6, "minecraft:sapling");
		setId(7, "minecraft:bedrock");
		setId(8, "minecraft:flowing_water");
		setId(9, "minecraft:water");
		setId(10, "minecraft:flowing_lava");
		setId(11, "minecraft:lava");
		setId(12, "minecraft:sand");
		setId(13, "minecraft:gravel");
		setId(14, "minecraft:gold_ore");
		setId(15, "minecraft:iron_ore");
		setId(16, "minecraft:coal_ore");
		setId(17, "minecraft:log");
		setId(18, "minecraft:leaves");
		setId(19, "minecraft:sponge");
		setId(20, "minecraft:glass");
		setId(21, "minecraft:lapis_ore");
		setId(22, "minecraft:lapis_block");
		setId(23, "minecraft:dispenser");
		setId(24, "minecraft:sandstone");
		setId(25, "minecraft:noteblock");
		setId(26, "minecraft:bed");
		setId(27, "minecraft:golden_rail");
		setId(28, "minecraft:detector_rail");
		setId(29, "minecraft:sticky_piston");
		setId(30, "minecraft:web");
		setId(31, "minecraft:tallgrass");
		setId(32, "minecraft:deadbush");
		setId(33, "minecraft:piston");
		setId(34, "minecraft:piston_head");
		setId(35, "minecraft:wool");
		setId(36, "minecraft:piston_extension");
		setId(37, "minecraft:yellow_flower");
		setId(38, "minecraft:red_flower");
		setId(39, "minecraft:brown_mushroom");
		setId(40, "minecraft:red_mushroom");
		setId(41, "minecraft:gold_block");
		setId(42, "minecraft:iron_block");
		setId(43, "minecraft:double_stone_slab");
		setId(44, "minecraft:stone_slab");
		setId(45, "minecraft:brick_block");
		setId(46, "minecraft:tnt");
		setId(47, "minecraft:bookshelf");
		setId(48, "minecraft:mossy_cobblestone");
		setId(49, "minecraft:obsidian");
		setId(50, "minecraft:torch");
		setId(51, "minecraft:fire");
		setId(52, "minecraft:mob_spawner");
		setId(53, "minecraft:oak_stairs");
		setId(54, "minecraft:chest");
		setId(55, "minecraft:redstone_wire");
		setId(56, "minecraft:diamond_ore");
		setId(57, "minecraft:diamond_block");
		setId(58, "minecraft:crafting_table");
		setId(59, "minecraft:wheat");
		setId(60, "minecraft:farmland");
		setId(61, "minecraft:furnace");
		setId(62, "minecraft:lit_furnace");
		setId(63, "minecraft:standing_sign");
		setId(64, "minecraft:wooden_door");
		setId(65, "minecraft:ladder");
		setId(66, "minecraft:rail");
		setId(67, "minecraft:stone_stairs");
		setId(68, "minecraft:wall_sign");
		setId(69, "minecraft:lever");
		setId(70, "minecraft:stone_pressure_plate");
		setId(71, "minecraft:iron_door");
		setId(72, "minecraft:wooden_pressure_plate");
		setId(73, "minecraft:redstone_ore");
		setId(74, "minecraft:lit_redstone_ore");
		setId(75, "minecraft:unlit_redstone_torch");
		setId(76, "minecraft:redstone_torch");
		setId(77, "minecraft:stone_button");
		setId(78, "minecraft:snow_layer");
		setId(79, "minecraft:ice");
		setId(80, "minecraft:snow");
		setId(81, "minecraft:cactus");
		setId(82, "minecraft:clay");
		setId(83, "minecraft:reeds");
		setId(84, "minecraft:jukebox");
		setId(85, "minecraft:fence");
		setId(86, "minecraft:pumpkin");
		setId(87, "minecraft:netherrack");
		setId(88, "minecraft:soul_sand");
		setId(89, "minecraft:glowstone");
		setId(90, "minecraft:portal");
		setId(91, "minecraft:lit_pumpkin");
		setId(92, "minecraft:cake");
		setId(93, "minecraft:unpowered_repeater");
		setId(94, "minecraft:powered_repeater");
		setId(95, "minecraft:stained_glass");
		setId(96, "minecraft:trapdoor");
		setId(97, "minecraft:monster_egg");
		setId(98, "minecraft:stonebrick");
		setId(99, "minecraft:brown_mushroom_block");
		setId(100, "minecraft:red_mushroom_block");
		setId(101, "minecraft:iron_bars");
		setId(102, "minecraft:glass_pane");
		setId(103, "minecraft:melon_block");
		setId(104, "minecraft:pumpkin_stem");
		setId(105, "minecraft:melon_stem");
		setId(106, "minecraft:vine");
		setId(107, "minecraft:fence_gate");
		setId(108, "minecraft:brick_stairs");
		setId(109, "minecraft:stone_brick_stairs");
		setId(110, "minecraft:mycelium");
		setId(111, "minecraft:waterlily");
		setId(112, "minecraft:nether_brick");
		setId(113, "minecraft:nether_brick_fence");
		setId(114, "minecraft:nether_brick_stairs");
		setId(115, "minecraft:nether_wart");
		setId(116, "minecraft:enchanting_table");
		setId(117, "minecraft:brewing_stand");
		setId(118, "minecraft:cauldron");
		setId(119, "minecraft:end_portal");
		setId(120, "minecraft:end_portal_frame");
		setId(121, "minecraft:end_stone");
		setId(122, "minecraft:dragon_egg");
		setId(123, "minecraft:redstone_lamp");
		setId(124, "minecraft:lit_redstone_lamp");
		setId(125, "minecraft:double_wooden_slab");
		setId(126, "minecraft:wooden_slab");
		setId(127, "minecraft:cocoa");
		setId(128, "minecraft:sandstone_stairs");
		setId(129, "minecraft:emerald_ore");
		setId(130, "minecraft:ender_chest");
		setId(131, "minecraft:tripwire_hook");
		setId(132, "minecraft:tripwire");
		setId(133, "minecraft:emerald_block");
		setId(134, "minecraft:spruce_stairs");
		setId(135, "minecraft:birch_stairs");
		setId(136, "minecraft:jungle_stairs");
		setId(137, "minecraft:command_block");
		setId(138, "minecraft:beacon");
		setId(139, "minecraft:cobblestone_wall");
		setId(140, "minecraft:flower_pot");
		setId(141, "minecraft:carrots");
		setId(142, "minecraft:potatoes");
		setId(143, "minecraft:wooden_button");
		setId(144, "minecraft:skull");
		setId(145, "minecraft:anvil");
		setId(146, "minecraft:trapped_chest");
		setId(147, "minecraft:light_weighted_pressure_plate");
		setId(148, "minecraft:heavy_weighted_pressure_plate");
		setId(149, "minecraft:unpowered_comparator");
		setId(150, "minecraft:powered_comparator");
		setId(151, "minecraft:daylight_detector");
		setId(152, "minecraft:redstone_block");
		setId(153, "minecraft:quartz_ore");
		setId(154, "minecraft:hopper");
		setId(155, "minecraft:quartz_block");
		setId(156, "minecraft:quartz_stairs");
		setId(157, "minecraft:activator_rail");
		setId(158, "minecraft:dropper");
		setId(159, "minecraft:stained_hardened_clay");
		setId(160, "minecraft:stained_glass_pane");
		setId(161, "minecraft:leaves2");
		setId(162, "minecraft:log2");
		setId(163, "minecraft:acacia_stairs");
		setId(164, "minecraft:dark_oak_stairs");
		// Numbers 165 to 169 are never registered, so getId(167), for example, returns
		// minecraft162:id_167.
		setId(170, "minecraft:hay_block");
		setId(171, "minecraft:carpet");
		setId(172, "minecraft:hardened_clay");
		setId(173, "minecraft:coal_block");
		setId(174, "minecraft:packed_ice");
		setId(175, "minecraft:double_plant");
		// Numbers 176 to 255 are absent, so they also fall through to the placeholder in getId.
		setId(256, "minecraft:iron_shovel");
		setId(257, "minecraft:iron_pickaxe");
		setId(258, "minecraft:iron_axe");
		setId(259, "minecraft:flint_and_steel");
		setId(260, "minecraft:apple");
		setId(261, "minecraft:bow");
		setId(262, "minecraft:arrow");
		setId(263, "minecraft:coal");
		setId(264, "minecraft:diamond");
		setId(265, "minecraft:iron_ingot");
		setId(266, "minecraft:gold_ingot");
		setId(267, "minecraft:iron_sword");
		setId(268, "minecraft:wooden_sword");
		setId(269, "minecraft:wooden_shovel");
		setId(270, "minecraft:wooden_pickaxe");
		setId(271, "minecraft:wooden_axe");
		setId(272, "minecraft:stone_sword");
		setId(273, "minecraft:stone_shovel");
		setId(274, "minecraft:stone_pickaxe");
		setId(275, "minecraft:stone_axe");
		setId(276, "minecraft:diamond_sword");
		setId(277, "minecraft:diamond_shovel");
		setId(278, "minecraft:diamond_pickaxe");
		setId(279, "minecraft:diamond_axe");
		setId(280, "minecraft:stick");
		setId(281, "minecraft:bowl");
		setId(282, "minecraft:mushroom_stew");
		setId(283, "minecraft:golden_sword");
		setId(284, "minecraft:golden_shovel");
		setId(285, "minecraft:golden_pickaxe");
		setId(286, "minecraft:golden_axe");
		setId(287, "minecraft:string");
		setId(288, "minecraft:feather");
		setId(289, "minecraft:gunpowder");
		setId(290, "minecraft:wooden_hoe");
		setId(291, "minecraft:stone_hoe");
		setId(292, "minecraft:iron_hoe");
		setId(293, "minecraft:diamond_hoe");
		setId(294, "minecraft:golden_hoe");
		setId(295, "minecraft:wheat_seeds");
		// minecraft:wheat was already put for 59, so items now maps it to 296 while ids keeps both
		// 59 and 296. The same happens later for wooden_door, iron_door, reeds, cake, bed,
		// nether_wart, brewing_stand, cauldron, flower_pot and skull.
		setId(296, "minecraft:wheat");
		setId(297, "minecraft:bread");
		setId(298, "minecraft:leather_helmet");
		setId(299, "minecraft:leather_chestplate");
		setId(300, "minecraft:leather_leggings");
		setId(301, "minecraft:leather_boots");
		setId(302, "minecraft:chainmail_helmet");
		setId(303, "minecraft:chainmail_chestplate");
		setId(304, "minecraft:chainmail_leggings");
		setId(305, "minecraft:chainmail_boots");
		setId(306, "minecraft:iron_helmet");
		setId(307, "minecraft:iron_chestplate");
		setId(308, "minecraft:iron_leggings");
		setId(309, "minecraft:iron_boots");
		setId(310, "minecraft:diamond_helmet");
		setId(311, "minecraft:diamond_chestplate");
		setId(312, "minecraft:diamond_leggings");
		setId(313, "minecraft:diamond_boots");
		setId(314, "minecraft:golden_helmet");
		setId(315, "minecraft:golden_chestplate");
		setId(316, "minecraft:golden_leggings");
		setId(317, "minecraft:golden_boots");
		setId(318, "minecraft:flint");
		setId(319, "minecraft:porkchop");
		setId(320, "minecraft:cooked_porkchop");
		setId(321, "minecraft:painting");
		setId(322, "minecraft:golden_apple");
		setId(323, "minecraft:sign");
		// Second use of this name: items.get("minecraft:wooden_door") now gives 324, and getId(64)
		// still gives the same name.
		setId(324, "minecraft:wooden_door");
		setId(325, "minecraft:bucket");
		setId(326, "minecraft:water_bucket");
		setId(327, "minecraft:lava_bucket");
		setId(328, "minecraft:minecart");
		setId(329, "minecraft:saddle");
		setId(330, "minecraft:iron_door");
		setId(331, "minecraft:redstone");
		setId(332, "minecraft:snowball");
		setId(333, "minecraft:boat");
		setId(334, "minecraft:leather");
		setId(335, "minecraft:milk_bucket");
		setId(336, "minecraft:brick");
		setId(337, "minecraft:clay_ball");
		setId(338, "minecraft:reeds");
		setId(339, "minecraft:paper");
		setId(340, "minecraft:book");
		setId(341, "minecraft:slime_ball");
		setId(342, "minecraft:chest_minecart");
		setId(343, "minecraft:furnace_minecart");
		setId(344, "minecraft:egg");
		setId(345, "minecraft:compass");
		setId(346, "minecraft:fishing_rod");
		setId(347, "minecraft:clock");
		setId(348, "minecraft:glowstone_dust");
		setId(349, "minecraft:fish");
		setId(350, "minecraft:cooked_fished");
		setId(351, "minecraft:dye");
		setId(352, "minecraft:bone");
		setId(353, "minecraft:sugar");
		setId(354, "minecraft:cake");
		setId(355, "minecraft:bed");
		setId(356, "minecraft:repeater");
		setId(357, "minecraft:cookie");
		setId(358, "minecraft:filled_map");
		setId(359, "minecraft:shears");
		setId(360, "minecraft:melon");
		setId(361, "minecraft:pumpkin_seeds");
		setId(362, "minecraft:melon_seeds");
		setId(363, "minecraft:beef");
		setId(364, "minecraft:cooked_beef");
		setId(365, "minecraft:chicken");
		setId(366, "minecraft:cooked_chicken");
		setId(367, "minecraft:rotten_flesh");
		setId(368, "minecraft:ender_pearl");
		setId(369, "minecraft:blaze_rod");
		setId(370, "minecraft:ghast_tear");
		setId(371, "minecraft:gold_nugget");
		setId(372, "minecraft:nether_wart");
		setId(373, "minecraft:potion");
		setId(374, "minecraft:glass_bottle");
		setId(375, "minecraft:spider_eye");
		setId(376, "minecraft:fermented_spider_eye");
		setId(377, "minecraft:blaze_powder");
		setId(378, "minecraft:magma_cream");
		setId(379, "minecraft:brewing_stand");
		setId(380, "minecraft:cauldron");
		setId(381, "minecraft:ender_eye");
		setId(382, "minecraft:speckled_melon");
		setId(383, "minecraft:spawn_egg");
		setId(384, "minecraft:experience_bottle");
		setId(385, "minecraft:fire_charge");
		setId(386, "minecraft:writable_book");
		setId(387, "minecraft:written_book");
		setId(388, "minecraft:emerald");
		setId(389, "minecraft:item_frame");
		setId(390, "minecraft:flower_pot");
		setId(391, "minecraft:carrot");
		setId(392, "minecraft:potato");
		setId(393, "minecraft:baked_potato");
		setId(394, "minecraft:poisonous_potato");
		setId(395, "minecraft:map");
		setId(396, "minecraft:golden_carrot");
		setId(397, "minecraft:skull");
		setId(398, "minecraft:carrot_on_a_stick");
		setId(399, "minecraft:nether_star");
		setId(400, "minecraft:pumpkin_pie");
		setId(401, "minecraft:fireworks");
		setId(402, "minecraft:firework_charge");
		setId(403, "minecraft:enchanted_book");
		setId(404, "minecraft:comparator");
		setId(405, "minecraft:netherbrick");
		setId(406, "minecraft:quartz");
		setId(407, "minecraft:tnt_minecart");
		setId(408, "minecraft:hopper_minecart");
		// Numbers 409 to 416 are skipped and resolve through the placeholder.
		setId(417, "minecraft:iron_horse_armor");
		setId(418, "minecraft:golden_horse_armor");
		setId(419, "minecraft:diamond_horse_armor");
		setId(420, "minecraft:lead");
		setId(421, "minecraft:name_tag");
		setId(422, "minecraft:command_block_minecart");
		// The table jumps here, leaving 423 through 2255 unregistered, so getId(1000), for
		// example, gives minecraft162:id_1000.
		setId(2256, "minecraft:record_13");
		setId(2257, "minecraft:record_cat");
		setId(2258, "minecraft:record_blocks");
		setId(2259, "minecraft:record_chirp");
		setId(2260, "minecraft:record_far");
		setId(2261, "minecraft:record_mall");
		setId(2262, "minecraft:record_mellohi");
		setId(2263, "minecraft:record_stal");
		setId(2264, "minecraft:record_strad");
		setId(2265, "minecraft:record_ward");
		setId(2266, "minecraft:record_11");
		setId(2267, "minecraft:record_wait");
	}
	
	/**
	 * Writes both maps in one call so they change together. Reusing a number replaces its name in
	 * ids, but the old name's entry in items still points at that number. Reusing a name repoints
	 * items without removing the earlier number from ids. For example, setId(5, "x") then setId(5,
	 * "y") leaves ids {5=y} and items {x=5, y=5}. Being package-private, it can only be called
	 * from brad16840.common.
	 */
	static void setId(int oldId, String newId) {
		ids.put(oldId, newId);
		items.put(newId, oldId);
	}
	
	/**
	 * Looks the number up in ids and returns the registered name when present. For example,
	 * getId(3) gives minecraft:dirt. Package-private like setId.
	 */
	static String getId(int oldId) {
		// containsKey is tested instead of checking get for null, so a present key returns
		// whatever name was stored for it.
		if (ids.containsKey(oldId)) {
			return ids.get(oldId);
		}
		else {
			// An unknown number gets the prefix minecraft162:id_ followed by its decimal value, so
			// the result is built rather than null, e.g. getId(9999) gives minecraft162:id_9999.
			return "minecraft162:id_" + oldId;
		}
	}
	
}
