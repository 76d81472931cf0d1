// Stand-in for Minecraft: a core shader read from its JSON, keeping its uniform and sampler values and whether it is applied.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private static ShaderInstance applied;
    private final String name;
    private final VertexFormat format;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    private final Map<String, Integer> samplers = new LinkedHashMap<>();
    public final Uniform f_173308_;
    public final Uniform f_173309_;

    /**
     * Reads assets/<ns>/shaders/core/<path>.json from the class path (the stand-in client's assets, so the
     * provider is not asked); its GLSL files must be there too.
     */
    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString();
        this.format = format;
        JsonObject json;
        try (InputStream in = open(location.m_135827_(), location.m_135815_() + ".json")) {
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (String stage : new String[] {"vertex", "fragment"}) {
            String program = json.get(stage).getAsString();
            ResourceLocation file = program.contains(":") ? new ResourceLocation(program)
                    : new ResourceLocation(location.m_135827_(), program);
            open(file.m_135827_(), file.m_135815_() + (stage.equals("vertex") ? ".vsh" : ".fsh")).close();
        }
        if (json.has("samplers")) {
            for (JsonElement sampler : json.getAsJsonArray("samplers")) {
                samplers.put(sampler.getAsJsonObject().get("name").getAsString(), 0);
            }
        }
        if (json.has("uniforms")) {
            for (JsonElement element : json.getAsJsonArray("uniforms")) {
                JsonObject u = element.getAsJsonObject();
                Uniform uniform = new Uniform(u.get("name").getAsString(), u.get("count").getAsInt());
                JsonArray values = u.getAsJsonArray("values");
                float[] v = new float[values.size()];
                for (int i = 0; i < v.length; i++) {
                    v[i] = values.get(i).getAsFloat();
                }
                uniform.set(v);
                uniforms.put(uniform.name(), uniform);
            }
        }
        this.f_173308_ = uniforms.get("ModelViewMat");
        this.f_173309_ = uniforms.get("ProjMat");
    }

    /** A built-in shader of the game with the given uniforms and samplers. */
    ShaderInstance(String name, VertexFormat format, List<String> samplerNames) {
        this.name = name;
        this.format = format;
        samplerNames.forEach(s -> samplers.put(s, 0));
        uniforms.put("ModelViewMat", new Uniform("ModelViewMat", 16));
        uniforms.put("ProjMat", new Uniform("ProjMat", 16));
        uniforms.put("ColorModulator", new Uniform("ColorModulator", 4));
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

    /** Texture id, or a render target whose colour texture is meant. */
    public void m_173350_(String name, Object texture) {
        int id = texture instanceof RenderTarget target ? target.m_83975_() : ((Number) texture).intValue();
        samplers.put(name, id);
    }

    public Map<String, Integer> samplers() {
        return samplers;
    }

    public void m_173363_() {
        applied = this;
    }

    public void m_173362_() {
        applied = null;
    }
}
