// Stand-in for Forge: the mod-bus event that registers shaders, each handed to its consumer once all are registered.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceProvider resourceProvider;
    private final List<Registered> shaders = new ArrayList<>();

    public RegisterShadersEvent(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        shaders.add(new Registered(shader, onLoaded));
    }

    /** Hands each shader to its consumer, as the game does after loading them all. */
    public void loaded() {
        shaders.forEach(r -> r.onLoaded().accept(r.shader()));
    }

    private record Registered(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
    }
}
