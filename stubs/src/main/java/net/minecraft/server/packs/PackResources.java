// Stand-in for Minecraft: one data pack (a folder or jar root holding data/<ns>/...).
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.function.BiConsumer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources {
    String packId();

    /** Every file under data/<ns>/<path>/ of every namespace, as (ns, path/...) and its opener. */
    void listResources(String path, BiConsumer<ResourceLocation, IoSupplier<InputStream>> output);
}
