// Stand-in for Minecraft: how a template is placed (the box it may write in); the stand-in places
// templates as they are (unrotated, unmirrored), so those settings are not kept.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    private BoundingBox boundingBox;

    public StructurePlaceSettings m_74379_(Rotation rotation) { // setRotation
        return this;
    }

    public StructurePlaceSettings m_74377_(Mirror mirror) { // setMirror
        return this;
    }

    public StructurePlaceSettings m_74392_(boolean ignoreEntities) { // setIgnoreEntities
        // The flag is dropped here; Minecraft keeps it for placing entities.
        return this;
    }

    public StructurePlaceSettings setBoundingBox(BoundingBox box) {
        this.boundingBox = box;
        return this;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
