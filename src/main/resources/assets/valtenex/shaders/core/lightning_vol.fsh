#version 150

uniform sampler2D SceneDepth;
uniform sampler2D SegData;
uniform mat4 ProjMat;
uniform vec2 ViewportSize;
uniform float UseSceneDepth;
uniform float Time;

in vec3 camRel;
in float segRow;

out vec4 fragColor;

float sceneDistance() {
    if (UseSceneDepth < 0.5) return 1.0e9;
    vec2 uv = gl_FragCoord.xy / ViewportSize;
    vec4 view = inverse(ProjMat) * vec4(uv * 2.0 - 1.0, texture(SceneDepth, uv).r * 2.0 - 1.0, 1.0);
    return length(view.xyz / view.w);
}

void main() {
    // Row layout: (a, rStart), (b, rEnd), (alpha, heat, glowRange, seed), (fracA, fracB, coolFade, depth).
    int row = int(segRow);
    vec4 t0 = texelFetch(SegData, ivec2(0, row), 0);
    vec4 t1 = texelFetch(SegData, ivec2(1, row), 0);
    vec4 t2 = texelFetch(SegData, ivec2(2, row), 0);
    vec4 t3 = texelFetch(SegData, ivec2(3, row), 0);
    vec3 a = t0.xyz;
    vec3 ab = t1.xyz - a;
    float len = max(length(ab), 1.0e-5);
    vec3 f = ab / len;

    vec3 dir = normalize(camRel);
    float b = dot(dir, f);
    float s = clamp((b * dot(dir, a) - dot(f, a)) / max(1.0 - b * b, 1.0e-5), 0.0, len);
    vec3 onSeg = a + f * s;
    float t = max(dot(dir, onSeg), 0.0);
    if (t > sceneDistance()) discard;
    float dist = length(dir * t - onSeg);

    float radius = max(mix(t0.w, t1.w, s / len), 1.0e-4);
    float flicker = 0.9 + 0.1 * sin(Time * 3.1 + t2.w * 40.0 + s * 6.0);
    float core = smoothstep(radius, radius * 0.3, dist);
    float glow = exp(-dist / max(t2.z * 0.25, 1.0e-3)) * 0.5 * (1.0 - t3.z);
    float intensity = clamp(t2.x * (core + glow) * flicker, 0.0, 1.0);
    vec3 color = mix(vec3(0.45, 0.6, 1.0), vec3(0.95, 0.97, 1.0), core * t2.y);
    fragColor = vec4(color * intensity, intensity);
}
