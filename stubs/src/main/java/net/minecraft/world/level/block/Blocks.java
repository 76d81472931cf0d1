// Stand-in for Minecraft: the vanilla blocks the mod names, with their hardness (bedrock -1 is unbreakable).
package net.minecraft.world.level.block;

/**
 * Each block here has a single default state with no properties, unlike Minecraft, where water,
 * slabs, stairs, panes, fences, trapdoors, leaves, pillars and lanterns carry state properties
 * such as level, facing or half.
 */
public class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", 0.0F, true, false, false); // AIR
    public static final Block f_50069_ = solid("minecraft:stone", 1.5F); // STONE
    public static final Block f_50752_ = solid("minecraft:bedrock", -1.0F); // BEDROCK
    public static final Block f_49990_ = new Block("minecraft:water", 100.0F, false, true, false); // WATER
    public static final Block f_50087_ = new Block("minecraft:chest", 2.5F, false, false, true); // CHEST
    public static final Block f_50334_ = solid("minecraft:andesite", 1.5F); // ANDESITE
    public static final Block f_152496_ = solid("minecraft:tuff", 1.5F); // TUFF
    public static final Block f_152550_ = solid("minecraft:deepslate", 3.0F); // DEEPSLATE
    public static final Block f_152551_ = solid("minecraft:cobbled_deepslate", 3.5F); // COBBLED_DEEPSLATE
    public static final Block f_50137_ = solid("minecraft:basalt", 1.25F); // BASALT
    public static final Block f_152597_ = solid("minecraft:smooth_basalt", 1.25F); // SMOOTH_BASALT
    public static final Block f_50730_ = solid("minecraft:blackstone", 1.5F); // BLACKSTONE
    public static final Block f_50734_ = solid("minecraft:polished_blackstone", 2.0F); // POLISHED_BLACKSTONE
    public static final Block f_152595_ = solid("minecraft:cracked_deepslate_tiles", 3.5F); // CRACKED_DEEPSLATE_TILES
    public static final Block f_50409_ = solid("minecraft:cobblestone_slab", 2.0F); // COBBLESTONE_SLAB
    public static final Block f_50404_ = solid("minecraft:stone_slab", 2.0F); // STONE_SLAB
    public static final Block f_152561_ = solid("minecraft:deepslate_tile_slab", 3.5F); // DEEPSLATE_TILE_SLAB
    public static final Block f_152553_ = solid("minecraft:cobbled_deepslate_slab", 3.5F); // COBBLED_DEEPSLATE_SLAB

    public static final Block f_50652_ = solid("minecraft:cobblestone", 2.0F); // COBBLESTONE
    public static final Block f_152497_ = solid("minecraft:calcite", 0.75F); // CALCITE
    public static final Block f_49994_ = solid("minecraft:gravel", 0.6F); // GRAVEL
    public static final Block f_50224_ = solid("minecraft:cracked_stone_bricks", 1.5F); // CRACKED_STONE_BRICKS
    public static final Block f_50228_ = solid("minecraft:diorite", 1.5F); // DIORITE
    public static final Block f_50281_ = solid("minecraft:polished_diorite", 1.5F); // POLISHED_DIORITE
    public static final Block f_50450_ = solid("minecraft:magma_block", 0.5F); // MAGMA_BLOCK
    // Stand-in: blocks the mod names only by id (the ruined tower's materials).
    public static final Block QUARTZ_BRICKS = solid("minecraft:quartz_bricks", 0.8F);
    public static final Block QUARTZ_BLOCK = solid("minecraft:quartz_block", 0.8F);
    public static final Block SMOOTH_QUARTZ = solid("minecraft:smooth_quartz", 2.0F);
    public static final Block CHISELED_QUARTZ_BLOCK = solid("minecraft:chiseled_quartz_block", 0.8F);
    public static final Block QUARTZ_PILLAR = solid("minecraft:quartz_pillar", 0.8F);
    public static final Block QUARTZ_STAIRS = solid("minecraft:quartz_stairs", 0.8F);
    public static final Block QUARTZ_SLAB = solid("minecraft:quartz_slab", 2.0F);
    public static final Block STONE_BRICKS = solid("minecraft:stone_bricks", 1.5F);
    public static final Block SMOOTH_STONE = solid("minecraft:smooth_stone", 2.0F);
    public static final Block GOLD_BLOCK = solid("minecraft:gold_block", 3.0F);
    public static final Block SEA_LANTERN = solid("minecraft:sea_lantern", 0.3F);
    public static final Block AMETHYST_BLOCK = solid("minecraft:amethyst_block", 1.5F);
    public static final Block CRYING_OBSIDIAN = solid("minecraft:crying_obsidian", 50.0F);
    public static final Block LIGHT_BLUE_STAINED_GLASS = solid("minecraft:light_blue_stained_glass", 0.3F);
    public static final Block GLASS_PANE = solid("minecraft:glass_pane", 0.3F);
    public static final Block IRON_BARS = solid("minecraft:iron_bars", 5.0F);
    public static final Block DEEPSLATE_TILES = solid("minecraft:deepslate_tiles", 3.5F);
    public static final Block DEEPSLATE_TILE_STAIRS = solid("minecraft:deepslate_tile_stairs", 3.5F);
    public static final Block BIRCH_PLANKS = solid("minecraft:birch_planks", 2.0F);
    public static final Block OAK_LEAVES = solid("minecraft:oak_leaves", 0.2F);
    public static final Block OAK_FENCE = solid("minecraft:oak_fence", 2.0F);
    public static final Block OAK_TRAPDOOR = solid("minecraft:oak_trapdoor", 3.0F);
    public static final Block RED_CARPET = solid("minecraft:red_carpet", 0.1F);
    public static final Block LANTERN = solid("minecraft:lantern", 3.5F);
    // The same blocks under their own field names.
    public static final Block f_50714_ = QUARTZ_BRICKS;
    public static final Block f_50333_ = QUARTZ_BLOCK;
    public static final Block f_50472_ = SMOOTH_QUARTZ;
    public static final Block f_50282_ = CHISELED_QUARTZ_BLOCK;
    public static final Block f_50283_ = QUARTZ_PILLAR;
    public static final Block f_50284_ = QUARTZ_STAIRS;
    public static final Block f_50413_ = QUARTZ_SLAB;
    public static final Block f_50222_ = STONE_BRICKS;
    public static final Block f_50470_ = SMOOTH_STONE;
    public static final Block f_50074_ = GOLD_BLOCK;
    public static final Block f_50386_ = SEA_LANTERN;
    public static final Block f_152490_ = AMETHYST_BLOCK;
    public static final Block f_50723_ = CRYING_OBSIDIAN;
    public static final Block f_50203_ = LIGHT_BLUE_STAINED_GLASS;
    public static final Block f_50185_ = GLASS_PANE;
    public static final Block f_50183_ = IRON_BARS;
    public static final Block f_152559_ = DEEPSLATE_TILES;
    public static final Block f_152560_ = DEEPSLATE_TILE_STAIRS;
    public static final Block f_50742_ = BIRCH_PLANKS;
    public static final Block f_50050_ = OAK_LEAVES;
    public static final Block f_50132_ = OAK_FENCE;
    public static final Block f_50216_ = OAK_TRAPDOOR;
    public static final Block f_50350_ = RED_CARPET;
    public static final Block f_50681_ = LANTERN;

    private static Block solid(String id, float destroyTime) {
        return new Block(id, destroyTime, false, false, false);
    }
}
