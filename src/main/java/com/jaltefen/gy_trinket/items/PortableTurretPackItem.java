/*
 * Stores a turret's health in an item stack and turns the stack back into a live turret entity.
 * Health goes onto the stack as two float tag entries via setHealthData or createFromTurret, and
 * an undamaged turret is stored by removing those entries rather than writing them. Both the
 * repair checks and the display overrides rely on getRepairHealth and isTurretDamaged, so a stack
 * without both entries counts as fully healthy. On deploy, the stored values go through
 * PortableTurretRepairMath.computeDeployHealth to fit the new turret's maximum. The used pack is
 * then swapped for an empty pack.
 */
package com.jaltefen.gy_trinket.items;

import com.jaltefen.gy_trinket.core.entity.construct.drone.ModEntities;
import com.jaltefen.gy_trinket.core.entity.construct.turret.PortableTurretManager;
import com.jaltefen.gy_trinket.core.entity.construct.turret.PortableTurretRepairMath;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstructEntity;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretVariantManager;
import com.jaltefen.gy_trinket.core.sound.ModSounds;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class PortableTurretPackItem extends Item {
    /**
     * The two keys are written and removed together; the presence checks below require both.
     */
    public static final String TAG_HEALTH = "portable_turret_health";
    public static final String TAG_MAX_HEALTH = "portable_turret_max_health";
    /**
     * Applied to every turret deployed from this item.
     */
    public static final String TURRET_INSTANCE_KEY = "valtenex:turret_module";

    public PortableTurretPackItem(Properties properties) {
        super(properties);
    }

    public static boolean hasStoredHealth(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128441_(TAG_HEALTH) && tag.m_128441_(TAG_MAX_HEALTH);
    }

    /**
     * Returns 0 when the stack has no tag at all.
     */
    public static float getStoredHealth(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0.0F : tag.m_128457_(TAG_HEALTH);
    }

    public static float getStoredMaxHealth(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? 0.0F : tag.m_128457_(TAG_MAX_HEALTH);
    }

    public static boolean isTurretDamaged(ItemStack stack) {
        return getRepairHealth(stack) != null;
    }

    public record RepairHealth(float current, float max) {
    }

    @Nullable
    public static RepairHealth getRepairHealth(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof PortableTurretPackItem)) {
            return null;
        }
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return null;
        }
        float current = tag.m_128457_(TAG_HEALTH);
        float max = tag.m_128457_(TAG_MAX_HEALTH);
        boolean hasStored = tag.m_128441_(TAG_HEALTH) && tag.m_128441_(TAG_MAX_HEALTH);
        if (!PortableTurretRepairMath.isDamaged(hasStored, current, max)) {
            return null;
        }
        return new RepairHealth(current, max);
    }

    public static boolean canFurnaceRepair(ItemStack stack) {
        return isTurretDamaged(stack);
    }

    public static void setHealthData(ItemStack stack, float health, float maxHealth) {
        // Max is raised to at least 1 and health is clamped into [0.5, max]. For example, health
        // 20 with max 12 becomes 12/12, and health 0 with max 0 becomes 0.5/1.
        float safeMax = Math.max(1.0F, maxHealth);
        float safeHealth = Math.max(0.5F, Math.min(safeMax, health));
        // A full result is stored by clearing the keys, so undamaged packs carry no health
        // entries.
        if (!PortableTurretRepairMath.isDamaged(true, safeHealth, safeMax)) {
            setFullHealth(stack);
            return;
        }
        CompoundTag tag = stack.m_41783_();
        // A stack without a tag starts from a new CompoundTag. Otherwise the edits go to the tag
        // from m_6426_, which is then set on the stack.
        CompoundTag copy = tag == null ? new CompoundTag() : tag.m_6426_();
        copy.m_128350_(TAG_HEALTH, safeHealth);
        copy.m_128350_(TAG_MAX_HEALTH, safeMax);
        stack.m_41751_(copy);
    }

    /**
     * Does nothing when the stack has no tag. If removing both keys leaves m_128456_ true, the
     * stack's tag is set to null instead of the edited tag.
     */
    public static void setFullHealth(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null) {
            return;
        }
        CompoundTag copy = tag.m_6426_();
        copy.m_128473_(TAG_HEALTH);
        copy.m_128473_(TAG_MAX_HEALTH);
        if (copy.m_128456_()) {
            stack.m_41751_(null);
        } else {
            stack.m_41751_(copy);
        }
    }

    public static ItemStack createFromTurret(TurretConstructEntity turret) {
        ItemStack stack = new ItemStack(ModItems.PORTABLE_TURRET_PACK.get());
        // Uses the same clamps as setHealthData before passing the values on.
        float maxHealth = Math.max(1.0F, turret.m_21233_());
        float currentHealth = Math.max(0.5F, Math.min(maxHealth, turret.m_21223_()));
        setHealthData(stack, currentHealth, maxHealth);
        return stack;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }

        BlockPos clickedPos = context.m_8083_();
        Direction face = context.m_43719_();
        BlockState clickedState = level.m_8055_(clickedPos);
        // Spawns in the clicked block when its state check passes, otherwise in the neighbouring
        // block on the clicked face.
        BlockPos spawnPos = clickedState.m_247087_() ? clickedPos : clickedPos.m_121945_(face);

        // While f_46443_ is set, returns SUCCESS without spawning anything or touching the stack.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = context.m_43722_();
        InteractionHand hand = context.m_43724_();

        TurretConstructEntity turret = new TurretConstructEntity(ModEntities.TURRET_CONSTRUCT.get(), level);
        turret.setOwnerUUID(player.m_20148_());
        turret.setInstanceKey(TURRET_INSTANCE_KEY);
        turret.setPortable(true);
        turret.setVariantFlags(TurretVariantManager.getVariantFlags(player.m_20148_()));

        // Centres the turret on the block and lifts it slightly, more for the DOWN face. For
        // example, spawnPos (10, 64, -3) clicked on the top face gives (10.5, 64.02, -2.5).
        double spawnX = spawnPos.m_123341_() + 0.5D;
        double spawnY = spawnPos.m_123342_() + (face == Direction.DOWN ? 0.05D : 0.02D);
        double spawnZ = spawnPos.m_123343_() + 0.5D;
        // The same wrapped player yaw is applied to the position call and to every rotation setter
        // and field below.
        float initialYaw = Mth.m_14177_(player.m_146908_());

        turret.m_7678_(spawnX, spawnY, spawnZ, initialYaw, 0.0F);
        turret.setBaseYaw(initialYaw);
        turret.m_5616_(initialYaw);
        turret.f_20883_ = initialYaw;
        turret.f_20885_ = initialYaw;
        // Runs before the health is computed, so m_21233_ below reads the max after this refresh.
        turret.refreshConstructAttributes();

        // Without stored entries, zeros are passed and computeDeployHealth decides from hasStored.
        boolean hasStored = hasStoredHealth(stack);
        float storedHealth = hasStored ? getStoredHealth(stack) : 0.0F;
        float storedMax = hasStored ? getStoredMaxHealth(stack) : 0.0F;
        float newMax = turret.m_21233_();
        float deployHealth = PortableTurretRepairMath.computeDeployHealth(hasStored, storedHealth, storedMax, newMax);
        turret.m_21153_(deployHealth);

        // If spawning fails, returns FAIL before registration and before the stack is changed, so
        // the pack is kept.
        if (!level.m_7967_(turret)) {
            return InteractionResult.FAIL;
        }

        PortableTurretManager.register(turret);

        level.m_6263_(null, spawnX, spawnY, spawnZ, ModSounds.TURRET_RELOAD.get(), SoundSource.PLAYERS, 0.75F, 0.92F);
        level.m_6263_(null, spawnX, spawnY, spawnZ, SoundEvents.f_144119_, SoundSource.PLAYERS, 0.85F, 1.05F);

        ItemStack emptyPack = new ItemStack(ModItems.EMPTY_PORTABLE_TURRET_PACK.get());
        // A single pack is replaced in the hand by the empty pack. From a larger stack, one pack
        // is removed and the empty pack goes to the inventory, or is dropped when m_36054_ returns
        // false.
        if (stack.m_41613_() <= 1) {
            player.m_21008_(hand, emptyPack);
        } else {
            stack.m_41774_(1);
            if (!player.m_150109_().m_36054_(emptyPack)) {
                player.m_36176_(emptyPack, false);
            }
        }

        player.m_5661_(Component.m_237110_("message.valtenex.portable_turret.deployed",
                formatHp(deployHealth), formatHp(turret.m_21233_())).m_130940_(ChatFormatting.GOLD), true);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return isTurretDamaged(stack);
    }

    @Override
    public int m_142158_(ItemStack stack) {
        if (!isTurretDamaged(stack)) {
            return 13;
        }
        float max = Math.max(1.0F, getStoredMaxHealth(stack));
        float ratio = Mth.m_14036_(getStoredHealth(stack) / max, 0.0F, 1.0F);
        return Math.round(ratio * 13.0F);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        // Max is floored at 1 so the division cannot be by zero.
        float max = Math.max(1.0F, getStoredMaxHealth(stack));
        float ratio = isTurretDamaged(stack)
                ? Mth.m_14036_(getStoredHealth(stack) / max, 0.0F, 1.0F)
                : 1.0F;
        // The first argument runs from 0 at no health up to 1/3 at full or undamaged.
        return Mth.m_14169_(ratio / 3.0F, 1.0F, 1.0F);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (isTurretDamaged(stack)) {
            tooltip.add(Component.m_237110_("tooltip.valtenex.portable_turret_pack.health",
                    formatHp(getStoredHealth(stack)), formatHp(getStoredMaxHealth(stack))).m_130940_(ChatFormatting.YELLOW));
            tooltip.add(Component.m_237115_("tooltip.valtenex.portable_turret_pack.repair_hint")
                    .m_130940_(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.m_237115_("tooltip.valtenex.portable_turret_pack.health_full")
                    .m_130940_(ChatFormatting.GREEN));
        }
        tooltip.add(Component.m_237115_("tooltip.valtenex.portable_turret_pack.usage")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.valtenex.portable_turret_pack.traits")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Negative values print as "0.0", and Locale.ROOT keeps the decimal separator a dot; for
     * example 7.0 prints as "7.0".
     */
    public static String formatHp(float value) {
        return String.format(Locale.ROOT, "%.1f", Math.max(0.0F, value));
    }
}
