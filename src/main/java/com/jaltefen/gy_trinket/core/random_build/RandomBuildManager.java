package com.jaltefen.gy_trinket.core.random_build;

import com.jaltefen.gy_trinket.config.Config;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** 随机构筑管理器 —— 构筑池物品 (通用配置列出)、池标签与随机构筑代币. */
public final class RandomBuildManager {

    /** Added to every pool item's tags on each tag reload by BuildPoolTagInjector. */
    public static final TagKey<Item> RANDOM_BUILD_POOL_TAG =
            ItemTags.create(new ResourceLocation("valtenex", "random_build_pool"));

    /**
     * Must match the name the token item is registered under.
     */
    public static final ResourceLocation TOKEN_ID = new ResourceLocation("valtenex", "random_build_token");

    private RandomBuildManager() {}

    public static boolean isRandomBuildPoolItem(Item item) {
        // Follows the general config, so the pool changes with it.
        return Config.isRandomBuildPoolItem(item);
    }

    public static boolean isTokenItem(Item item) {
        // Null is never a token, even while getTokenItem returns null.
        return item != null && item == getTokenItem();
    }

    /** The registered token item; null while the items are not registered. */
    public static Item getTokenItem() {
        return ForgeRegistries.ITEMS.getValue(TOKEN_ID);
    }

    /** A new stack of one token. */
    public static ItemStack getTokenStack() {
        return new ItemStack(getTokenItem());
    }
}
