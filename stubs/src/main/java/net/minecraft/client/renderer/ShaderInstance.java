// Stand-in for Minecraft: a core shader read from its JSON, knowing its uniforms and whether it is applied.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private static ShaderInstance applied;
    private final String name;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    public final Uniform f_173308_;
    public final Uniform f_173309_;

    /**
     * Reads assets/<ns>/shaders/core/<path>.json from the class path (the stand-in client's assets, so the
     * provider is not asked); its GLSL files must be there too.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString();
        JsonObject json;
        try (InputStream in = open(location.m_135827_(), location.m_135815_() + ".json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (String stage : new String[] {"vertex", "fragment"}) {
            String program = json.get(stage).getAsString();
            ResourceLocation file = program.contains(":") ? new ResourceLocation(program)
                    : new ResourceLocation(location.m_135827_(), program);
            // Only checks it exists; Minecraft compiles and links the GLSL.
            open(file.m_135827_(), file.m_135815_() + (stage.equals("vertex") ? ".vsh" : ".fsh")).close();
        }
        if (json.has("uniforms")) {
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                // Minecraft also reads each uniform's type, count and values; only the name is
                // kept here.
                Uniform uniform = new Uniform(element.getAsJsonObject().get("name").getAsString());
                uniforms.put(uniform.name(), uniform);
            }
        }
        this.f_173308_ = uniforms.get("ModelViewMat");
        this.f_173309_ = uniforms.get("ProjMat");
    }

    /** A built-in shader of the game with the given uniforms. */
    ShaderInstance(String name) {
        this.name = name;
        uniforms.put("ModelViewMat", new Uniform("ModelViewMat"));
        uniforms.put("ProjMat", new Uniform("ProjMat"));
        uniforms.put("ColorModulator", new Uniform("ColorModulator"));
        this.f_173308_ = uniforms.get("ModelViewMat");
        this.f_173309_ = uniforms.get("ProjMat");
    }

    private static InputStream open(String namespace, String path) throws IOException {
        String file = "assets/" + namespace + "/shaders/core/" + path;
        InputStream in = ShaderInstance.class.getClassLoader().getResourceAsStream(file);
        if (in == null) {
            throw new FileNotFoundException(file);
        }
        return in;
    }

    /** The shader applied and not yet cleared, or null. */
    public static ShaderInstance applied() {
        return applied;
    }

    public String name() {
        return name;
    }

    public Uniform m_173348_(String name) {
        return uniforms.get(name);
    }

    public AbstractUniform m_173356_(String name) {
        Uniform uniform = uniforms.get(name);
        return uniform != null ? uniform : DUMMY_UNIFORM;
    }

    /** Texture id or render target; the stand-in draws nothing, so it is not kept. */
    public void m_173350_(String name, Object texture) {
    }

    public void m_173363_() {
        // Only recorded; Minecraft binds the program and uploads the uniforms.
        applied = this;
    }

    public void m_173362_() {
        applied = null;
    }
}
