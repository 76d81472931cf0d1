/*
 * Lets a player pack a turret they are looking at into an item, from either a block click or an
 * air click. Both handlers route into tryRetrieveTurret, which asks findLookedAtTurret for a
 * target. The portability and ownership checks run on both sides, but only the server sends
 * messages, removes the turret and swaps items, while the client just reports the click as
 * handled.
 */
package com.jaltefen.gy_trinket.items;

import com.jaltefen.gy_trinket.core.entity.construct.turret.PortableTurretManager;
import com.jaltefen.gy_trinket.core.entity.construct.turret.TurretConstructEntity;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

/**
 * 携行炮台的<b>空背包</b>。
 *
 * <p>右键一座己方、{@link TurretConstructEntity#isPortable() 可携带}的炮台，炮台被拾起：
 * <ul>
 *   <li>生成对应的<b>满载携行炮台背包</b>（记录拾起时的 HP）；</li>
 *   <li>炮台实体移除、条目从追踪集合反注册；</li>
 *   <li>手中只剩 1 枚空背包时直接替换为满载背包；否则消耗 1 枚，满载背包放入物品栏，放不下则掉落。</li>
 * </ul>
 *
 * <p>非己方（非主人且非创造模式）炮台、非携行炮台禁止拾起——对其发出明确的拒绝提示，
 * 而非"右键无事发生"。看向判定对炮台碰撞箱略有放宽，并优先选择携行炮台。
 */
public class EmptyPortableTurretPackItem extends Item {

    /** 拾起搜索的最小触及距离；实际取其与玩家触及属性 +1 的较大值。 */
    private static final double MIN_RETRIEVE_REACH = 5.5;

    public EmptyPortableTurretPackItem(Properties properties) {
        super(properties);
    }

    /**
     * Block clicks take the same path. With no player there is nothing to retrieve into, so the
     * click passes. A handled click reports success on the client and consume on the server.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        Level level = context.m_43725_();
        return tryRetrieveTurret(level, player, context.m_43724_())
                ? InteractionResult.m_19078_(level.f_46443_) : InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (tryRetrieveTurret(level, player, hand)) {
            // The hand is read again because retrieval may have replaced the held stack with the
            // filled pack.
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
        return InteractionResultHolder.m_19098_(held);
    }

    /**
     * 尝试把视线指向的携行炮台收进空背包。
     *
     * <p>目标判定规则：
     * <ul>
     *   <li>无准心炮台 → {@code false}；</li>
     *   <li>非携行炮台 → 拒绝提示并返回 {@code true}；</li>
     *   <li>非己方（创造模式玩家除外） → 拒绝提示并返回 {@code true}；</li>
     *   <li>己方携行炮台 → 拾起。</li>
     * </ul>
     */
    private boolean tryRetrieveTurret(Level level, Player player, InteractionHand hand) {
        TurretConstructEntity target = findLookedAtTurret(level, player);
        if (target == null) {
            return false;
        }
        if (!target.isPortable()) {
            // Rejections still return true so the click is consumed rather than falling through,
            // and only the server side sends the message.
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.valtenex.portable_turret.only_portable")
                        .m_130940_(ChatFormatting.RED), true);
            }
            return true;
        }
        // A turret whose owner UUID is null passes this check, as does any creative-mode player.
        if (!player.m_7500_() && target.m_21805_() != null
                && !target.m_21805_().equals(player.m_20148_())) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.valtenex.portable_turret.not_owner")
                        .m_130940_(ChatFormatting.RED), true);
            }
            return true;
        }
        // The client stops here, so every world and inventory change below happens on the server
        // only.
        if (level.f_46443_) {
            return true;
        }

        // Health is read before the turret is discarded, for the confirmation message.
        float recordedHp = target.m_21223_();
        float recordedMaxHp = target.m_21233_();
        // The pack is built from the still-registered live turret, and unregistering and
        // discarding come after.
        ItemStack packed = PortableTurretPackItem.createFromTurret(target);

        PortableTurretManager.unregister(target);
        target.m_146870_();
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12311_, SoundSource.PLAYERS, 0.7f, 1.15f);
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_144117_, SoundSource.PLAYERS, 0.75f, 1.1f);

        ItemStack held = player.m_21120_(hand);
        // A single pack becomes the filled pack in place. With 3 held, the stack shrinks to 2 and
        // the filled pack goes to the inventory, or is dropped at the player if no slot takes it.
        if (held.m_41613_() <= 1) {
            player.m_21008_(hand, packed);
        } else {
            held.m_41774_(1);
            if (!player.m_150109_().m_36054_(packed)) {
                player.m_36176_(packed, false);
            }
        }
        player.m_5661_(Component.m_237110_("message.valtenex.portable_turret.retrieved",
                PortableTurretPackItem.formatHp(recordedHp),
                PortableTurretPackItem.formatHp(recordedMaxHp)).m_130940_(ChatFormatting.GREEN), true);
        return true;
    }

    @Nullable
    private static TurretConstructEntity findLookedAtTurret(Level level, Player player) {
        // Reach is the entity-reach attribute plus 1, with MIN_RETRIEVE_REACH as the floor: an
        // attribute of 3.0 gives max(5.5, 4.0) = 5.5, while 5.0 gives 6.0.
        double reach = Math.max(MIN_RETRIEVE_REACH, player.m_21133_(ForgeMod.ENTITY_REACH.get()) + 1.0);
        Vec3 eyePos = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 endPos = eyePos.m_82549_(look.m_82490_(reach));
        // A coarse box around the whole view segment, grown 1.5 on every side, only gathers
        // candidates, and the exact hit test is done per turret below.
        AABB searchBox = new AABB(eyePos, endPos).m_82400_(1.5);

        List<TurretConstructEntity> turrets = level.m_6443_(TurretConstructEntity.class, searchBox,
                t -> t.m_6084_() && !t.m_21224_() && !t.m_213877_());
        if (turrets.isEmpty()) {
            return null;
        }

        TurretConstructEntity bestPortable = null;
        double bestPortableDistSqr = Double.MAX_VALUE;
        TurretConstructEntity bestNormal = null;
        double bestNormalDistSqr = Double.MAX_VALUE;
        for (TurretConstructEntity turret : turrets) {
            // Each box is widened by 0.25 for lenient aiming. An eye inside the box counts as a
            // hit at distance 0, otherwise the entry point of the view segment is used.
            AABB box = turret.m_20191_().m_82400_(0.25);
            Optional<Vec3> hit = box.m_82390_(eyePos) ? Optional.of(eyePos) : box.m_82371_(eyePos, endPos);
            if (hit.isEmpty()) {
                continue;
            }
            double distSqr = eyePos.m_82557_(hit.get());
            // Nearest hits are tracked per kind, and a portable hit wins over any nearer
            // non-portable one. A non-portable turret is returned only when no portable one is
            // hit, so the caller can reject it with a message.
            if (turret.isPortable()) {
                if (distSqr < bestPortableDistSqr) {
                    bestPortableDistSqr = distSqr;
                    bestPortable = turret;
                }
            } else if (distSqr < bestNormalDistSqr) {
                bestNormalDistSqr = distSqr;
                bestNormal = turret;
            }
        }
        return bestPortable != null ? bestPortable : bestNormal;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Usage and no-craft lines are appended after whatever the base item adds.
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("tooltip.valtenex.empty_portable_turret_pack.usage")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.valtenex.empty_portable_turret_pack.no_craft")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
