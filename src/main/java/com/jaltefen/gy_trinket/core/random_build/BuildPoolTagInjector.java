package com.jaltefen.gy_trinket.core.random_build;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds the random build pool tag to the tags of every random-build-pool item
 * whenever tags are updated, if the item does not already carry it.
 */
@Mod.EventBusSubscriber(modid = "valtenex")
public class BuildPoolTagInjector {

    private BuildPoolTagInjector() {}

    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        for (Item item : BuiltInRegistries.f_257033_) {
            if (!RandomBuildManager.isRandomBuildPoolItem(item)) continue;
            Holder.Reference<Item> holder = item.m_204114_();
            // Skips items already carrying the tag, so repeated tag reloads never rebuild their
            // tag set.
            if (holder.m_203616_().anyMatch(t -> t == RandomBuildManager.RANDOM_BUILD_POOL_TAG)) continue;
            // Copies the current tags into a new set so that binding replaces them with a superset
            // and no existing tag is dropped.
            Set<TagKey<Item>> merged = holder.m_203616_().collect(Collectors.toCollection(HashSet::new));
            merged.add(RandomBuildManager.RANDOM_BUILD_POOL_TAG);
            holder.m_205769_(merged);
        }
    }
}
