// Stand-in for Minecraft: a saved block volume (size, palette of states, blocks by position) that
// can be placed into a level.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    private final List<BlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.f_123288_;

    /** A block at a position relative to the template's corner, with its block-entity data if any. */
    public record BlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }

    /** A data marker (a structure block in data mode) at a world position. */
    public record DataMarker(BlockPos pos, String name) {
    }

    /** Stand-in: load(blocks, tag) from the saved "size", "palette" and "blocks". */
    public void load(CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.m_128437_("size", 3);
        size = sizeTag.size() == 3 ? new Vec3i(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2))
                : Vec3i.f_123288_;
        ListTag paletteTag = tag.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            String name = paletteTag.m_128728_(i).m_128461_("Name");
            // An unknown block name throws here; Minecraft reads it as air.
            Block block = BuiltInRegistries.registry(Registries.f_256747_).m_6612_(new ResourceLocation(name))
                    .orElseThrow(() -> new IllegalStateException("Unknown block in template: " + name));
            // Only the default state is kept; Minecraft also applies the entry's Properties.
            palette.add(block.m_49966_());
        }
        ListTag blockTags = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blockTags.size(); i++) {
            CompoundTag b = blockTags.m_128728_(i);
            ListTag p = b.m_128437_("pos", 3);
            blocks.add(new BlockInfo(new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)),
                    palette.get(b.m_128451_("state")), b.m_128441_("nbt") ? b.m_128469_("nbt") : null));
        }
    }

    /** fillFromWorld: the blocks of the box at {@code pos} of {@code size}, but those of {@code toIgnore}. */
    public void m_163802_(net.minecraft.world.level.Level level, BlockPos pos, Vec3i size, boolean withEntities,
            Block toIgnore) {
        if (size.m_123341_() < 1 || size.m_123342_() < 1 || size.m_123343_() < 1) {
            return;
        }
        blocks.clear();
        for (int y = 0; y < size.m_123342_(); y++) {
            for (int z = 0; z < size.m_123343_(); z++) {
                for (int x = 0; x < size.m_123341_(); x++) {
                    BlockState state = level.m_8055_(pos.m_7918_(x, y, z));
                    if (toIgnore == null || !state.m_60713_(toIgnore)) {
                        // Block-entity data and entities are not captured here, unlike Minecraft.
                        blocks.add(new BlockInfo(new BlockPos(x, y, z), state, null));
                    }
                }
            }
        }
        this.size = size;
    }

    /** save: "size", "palette" (block names), "blocks" (pos, palette index, nbt), "entities", "DataVersion". */
    public CompoundTag m_74618_(CompoundTag tag) {
        List<BlockState> palette = new ArrayList<>();
        ListTag paletteTag = new ListTag();
        ListTag blockTags = new ListTag();
        for (BlockInfo info : blocks) {
            int index = palette.indexOf(info.state());
            if (index < 0) {
                index = palette.size();
                palette.add(info.state());
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("Name", BuiltInRegistries.registry(Registries.f_256747_)
                        .m_7981_(info.state().m_60734_()).toString());
                paletteTag.add(entry);
            }
            CompoundTag b = new CompoundTag();
            b.m_128365_("pos", ints(info.pos().m_123341_(), info.pos().m_123342_(), info.pos().m_123343_()));
            b.m_128405_("state", index);
            if (info.nbt() != null) {
                b.m_128365_("nbt", info.nbt());
            }
            blockTags.add(b);
        }
        tag.m_128365_("blocks", blockTags);
        tag.m_128365_("palette", paletteTag);
        // Always empty here; Minecraft saves the template's entities.
        tag.m_128365_("entities", new ListTag());
        tag.m_128365_("size", ints(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        // A fixed data version; Minecraft writes the running game's.
        tag.m_128405_("DataVersion", 3465);
        return tag;
    }

    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int v : values) {
            list.add(net.minecraft.nbt.IntTag.m_128679_(v));
        }
        return list;
    }

    /** getBoundingBox(settings, pos): the placed box (the stand-in places without rotation or mirror). */
    public BoundingBox m_74633_(StructurePlaceSettings settings, BlockPos pos) {
        return new BoundingBox(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                pos.m_123341_() + Math.max(size.m_123341_(), 1) - 1, pos.m_123342_() + Math.max(size.m_123342_(), 1) - 1,
                pos.m_123343_() + Math.max(size.m_123343_(), 1) - 1);
    }

    /** placeInWorld: sets the template's blocks at {@code pos}, only inside the settings' box if it has one. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings,
            RandomSource random, int flags) {
        if (size.m_123341_() < 1 || size.m_123342_() < 1 || size.m_123343_() < 1) {
            return false;
        }
        BoundingBox box = settings.getBoundingBox();
        for (BlockInfo info : blocks) {
            BlockPos at = pos.m_121955_(info.pos());
            if (box == null || box.m_260866_(at.m_123341_(), at.m_123342_(), at.m_123343_())) {
                // Block-entity data is not applied here, unlike Minecraft.
                level.m_7731_(at, info.state(), flags);
            }
        }
        return true;
    }

    /** The data markers of the template placed at {@code pos}. */
    public List<DataMarker> dataMarkers(BlockPos pos) {
        List<DataMarker> out = new ArrayList<>();
        for (BlockInfo info : blocks) {
            if (info.nbt() != null && "DATA".equals(info.nbt().m_128461_("mode"))) {
                out.add(new DataMarker(pos.m_121955_(info.pos()), info.nbt().m_128461_("metadata")));
            }
        }
        return out;
    }
}
