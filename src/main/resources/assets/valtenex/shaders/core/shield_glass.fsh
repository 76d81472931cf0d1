#version 150

// Shield shards in three passes: PassMode 1 halo (radial falloff over UV -1..1), 0 the glass body,
// 2 the highlights; StyleMode 1 tints as a gem. BreakHeat warms breaking shards.
uniform float GemTime;
uniform float StyleMode;
uniform float PassMode;
uniform float BreakHeat;

in vec4 vertexColor;
in vec2 texCoord;
in vec3 viewNormal;

out vec4 fragColor;

void main() {
    vec3 warm = vec3(1.0, 0.75, 0.45);
    if (PassMode > 0.5 && PassMode < 1.5) {
        float falloff = max(0.0, 1.0 - length(texCoord));
        vec3 halo = mix(vec3(0.35, 0.7, 1.0), warm, BreakHeat);
        fragColor = vec4(halo, vertexColor.a * falloff * falloff * (0.45 + 0.5 * BreakHeat));
        return;
    }
    float facing = abs(normalize(viewNormal).z) * min(length(viewNormal), 1.0);
    vec3 color = vertexColor.rgb;
    if (StyleMode > 0.5) {
        color *= 0.85 + 0.15 * vec3(sin(GemTime * 2.0), sin(GemTime * 2.0 + 2.1), sin(GemTime * 2.0 + 4.2));
    }
    color = mix(color, warm, BreakHeat * 0.6);
    if (PassMode > 1.5) {
        float spec = pow(facing, 12.0);
        fragColor = vec4(mix(vec3(1.0), warm, BreakHeat), vertexColor.a * spec * 0.6);
    } else {
        fragColor = vec4(color * (0.55 + 0.45 * facing), vertexColor.a * 0.85);
    }
}
