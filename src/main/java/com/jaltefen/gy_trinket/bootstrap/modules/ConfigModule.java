package com.jaltefen.gy_trinket.bootstrap.modules;

import com.jaltefen.gy_trinket.bootstrap.GyModule;
import com.jaltefen.gy_trinket.bootstrap.ModuleContext;
import com.jaltefen.gy_trinket.config.ClientConfig;
import com.jaltefen.gy_trinket.config.Config;

import net.minecraftforge.fml.config.ModConfig;

/** 注册通用与客户端 ForgeConfigSpec. */
public final class ConfigModule implements GyModule {

    @Override
    public String id() {
        return "core.config";
    }

    @Override
    public void register(ModuleContext ctx) {
        // Both files live in a valtenex subfolder of the config directory; changing a path leaves
        // existing user settings behind in the old file.
        ctx.registerConfig(ModConfig.Type.COMMON, Config.SPEC, "valtenex/valtenex-common.toml");
        ctx.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "valtenex/valtenex-client.toml");
    }
}
