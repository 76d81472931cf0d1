/*
 * Declares a deferred register for recipe serializers in the valtenex namespace and registers two
 * entries on it, pool_refund and portable_turret_repair, each built from its recipe's Serializer
 * constructor.
 */
package com.jaltefen.gy_trinket.registry;

import com.jaltefen.gy_trinket.core.entity.construct.turret.PortableTurretRepairRecipe;
import com.jaltefen.gy_trinket.core.random_build.PoolRefundRecipe;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 配方序列化器注册表 —— 构筑池退还与携行炮台修复这两种特殊合成. */
public final class ModRecipes {

    /**
     * The RegistryObject fields below only hold their serializers once this register has been
     * attached to the mod event bus and registration has run.
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "valtenex");

    public static final RegistryObject<RecipeSerializer<PoolRefundRecipe>> POOL_REFUND =
            SERIALIZERS.register("pool_refund", PoolRefundRecipe.Serializer::new);
    public static final RegistryObject<RecipeSerializer<PortableTurretRepairRecipe>> PORTABLE_TURRET_REPAIR =
            SERIALIZERS.register("portable_turret_repair", PortableTurretRepairRecipe.Serializer::new);

    private ModRecipes() {}
}
