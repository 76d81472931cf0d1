// Stand-in for Minecraft: a block falling as an entity; it lands as a block again.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50069_.m_49966_();
    public int f_31942_; // time

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.f_20450_, level);
        this.blockState = state;
        this.m_6034_(x, y, z);
        this.f_19854_ = this.f_19790_ = x;
        this.f_19855_ = this.f_19791_ = y;
        this.f_19856_ = this.f_19792_ = z;
    }

    /** fall: the block at pos turns into a falling entity. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(),
                pos.m_123343_() + 0.5, state);
        // Always air here; Minecraft leaves the block's fluid, such as water.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    @Override
    public void m_8119_() {
        ++this.f_31942_;
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        }
        m_6478_(MoverType.SELF, m_20184_());
        if (!m_9236_().f_46443_) {
            if (m_20096_()) {
                BlockPos pos = m_20183_();
                // Only air is replaced; Minecraft also fills replaceable blocks and otherwise may
                // drop an item.
                if (m_9236_().m_8055_(pos).m_60795_()) {
                    m_9236_().m_7731_(pos, blockState, 3);
                }
                m_146870_();
                return;
            }
            if (f_31942_ > 600) {
                m_146870_();
                return;
            }
        }
        m_20256_(m_20184_().m_82490_(0.98));
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only the time is saved; Minecraft also saves the block state.
        tag.m_128405_("Time", f_31942_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        f_31942_ = tag.m_128451_("Time");
    }
}
