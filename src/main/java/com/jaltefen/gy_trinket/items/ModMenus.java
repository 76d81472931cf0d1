/*
 * Registers the interceptor weapon configuration menu under valtenex. The supplier returns the
 * existing InterceptorConfigContainer.TYPE rather than building a new one, so the registered value
 * and that constant are the same object.
 */
package com.jaltefen.gy_trinket.items;

import com.jaltefen.gy_trinket.core.entity.construct.wingman.InterceptorConfigContainer;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** 菜单类型注册表 —— 拦截者武器配置界面. */
public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "valtenex");

    public static final RegistryObject<MenuType<InterceptorConfigContainer>> INTERCEPTOR_CONFIG =
            MENUS.register("interceptor_config", () -> InterceptorConfigContainer.TYPE);

    private ModMenus() {}
}
