#version 150

// Shield fields, one pass per Mode: 0 ember ring, 1 flame curtains, 2 heat waves and embers, 3 siphon water,
// 4 suction motes, 5 amplifier traces, 6 amplifier nodes, 7 amplifier glow, 8 ground glow (emitted colour).
// NoiseTex breaks the surfaces up; SceneDepth hides what lies behind the scene when UseSceneDepth is set.
// ScreenBlend (the screen variant) gives premultiplied colour for the glow passes' screen blending.
uniform sampler2D NoiseTex;
uniform sampler2D SceneDepth;
uniform float Time;
uniform float Mode;
uniform float UseSceneDepth;
uniform vec2 ViewportSize;
uniform vec2 DepthScale;
uniform float ScreenBlend;

in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    if (UseSceneDepth > 0.5
            && gl_FragCoord.z > texture(SceneDepth, gl_FragCoord.xy / ViewportSize * DepthScale).r) {
        discard;
    }
    vec4 c = vertexColor;
    int mode = int(Mode + 0.5);
    vec4 noise = texture(NoiseTex, texCoord * 0.5 + vec2(c.r, c.b) + vec2(Time * 0.003, -Time * 0.002));
    vec3 color;
    float alpha = c.a;
    if (mode == 8) {
        color = c.rgb;
        alpha = max(max(c.r, c.g), c.b);
    } else if (mode == 0) {
        float seam = 1.0 - abs(texCoord.y);
        color = mix(vec3(0.45, 0.05, 0.0), vec3(1.0, 0.5, 0.12), seam * noise.r);
        alpha *= seam * (0.6 + 0.4 * noise.a);
    } else if (mode == 1) {
        float rise = 1.0 - texCoord.y;
        color = mix(vec3(1.0, 0.28, 0.03), vec3(1.0, 0.72, 0.28), c.g * noise.g);
        alpha *= rise * smoothstep(0.25, 0.75, noise.b + 0.35 * rise);
    } else if (mode == 2) {
        float spot = max(0.0, 1.0 - length(texCoord));
        float wave = 0.5 + 0.5 * sin(texCoord.y * 18.0 - Time * 0.12 + noise.r * 6.0);
        color = c.g > 0.5 ? vec3(0.9, 0.3, 0.05) * wave : mix(vec3(1.0, 0.25, 0.02), vec3(1.0, 0.85, 0.4), c.r) * spot;
        alpha *= c.g > 0.5 ? wave * 0.35 : spot;
    } else if (mode == 3) {
        color = mix(vec3(0.02, 0.3, 0.28), vec3(0.2, 0.75, 0.8), noise.g * (0.5 + 0.5 * c.b));
        alpha *= 0.55 + 0.45 * noise.r;
    } else if (mode == 4) {
        color = vec3(0.3, 0.85, 0.9) * max(0.0, 1.0 - length(texCoord));
    } else if (mode == 7) {
        color = mix(vec3(0.55, 0.05, 0.1), vec3(1.0, 0.35, 0.3), c.r) * (0.6 + 0.4 * noise.r);
        alpha *= 0.5;
    } else {
        // Traces (5) and nodes (6) brighten with the board's charge; a pulse runs along each lane.
        float pulse = 0.5 + 0.5 * sin(c.b * 6.2831853 - Time * 0.2);
        color = mix(vec3(0.78, 0.09, 0.16), vec3(1.0, 0.35, 0.29), c.r) * (mode == 6 ? 1.2 : 0.7 + 0.3 * pulse);
    }
    fragColor = ScreenBlend > 0.5 ? vec4(color * alpha, alpha) : vec4(color, alpha);
}
