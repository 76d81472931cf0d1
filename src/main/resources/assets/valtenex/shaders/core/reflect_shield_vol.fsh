#version 150

uniform sampler2D SceneDepth;
uniform mat4 InvProjMat;
uniform vec2 ViewportSize;
uniform float UseSceneDepth;
uniform float DetailScale;
uniform float OuterHW;
uniform float OuterLen;
uniform float DiffHW;
uniform float DiffLen;
uniform float DiffAlpha;
uniform float BurstRadius;
uniform float BurstAlpha;
uniform float FadeAlpha;
uniform float Seed;
uniform vec3 Forward;
uniform vec3 WaveCenter;

in vec3 camRel;

out vec4 fragColor;

float sceneDistance() {
    if (UseSceneDepth < 0.5) return 1.0e9;
    vec2 uv = gl_FragCoord.xy / ViewportSize;
    vec4 view = InvProjMat * vec4(uv * 2.0 - 1.0, texture(SceneDepth, uv).r * 2.0 - 1.0, 1.0);
    return length(view.xyz / view.w);
}

// How strongly the ray passes through the shell of an ellipsoid reaching len ahead of the centre.
float shell(vec3 dir, float halfWidth, float len) {
    vec3 c = WaveCenter + Forward * (len * 0.5);
    vec3 p = dir * max(dot(dir, c), 0.0) - c;
    float along = dot(p, Forward) / max(len * 0.5, 1.0e-3);
    float across = length(p - Forward * dot(p, Forward)) / max(halfWidth, 1.0e-3);
    float q = along * along + across * across;
    return exp(-(q - 1.0) * (q - 1.0) * 6.0) * step(q, 1.6);
}

void main() {
    vec3 dir = normalize(camRel);
    if (max(dot(dir, WaveCenter), 0.0) > sceneDistance()) discard;
    float outer = shell(dir, OuterHW, OuterLen) * FadeAlpha;
    float diffuse = shell(dir, DiffHW, DiffLen) * DiffAlpha * 0.6;
    vec3 p = dir * max(dot(dir, WaveCenter), 0.0) - WaveCenter;
    float ring = exp(-abs(length(p) - BurstRadius) * 12.0) * BurstAlpha;
    float shimmer = 0.85 + 0.15 * sin(dot(p, vec3(7.0, 11.0, 5.0)) + Seed * 6.2831);
    float a = clamp((outer + diffuse + ring) * shimmer * (0.6 + 0.4 * DetailScale), 0.0, 1.0);
    vec3 color = mix(vec3(0.45, 0.85, 1.0), vec3(1.0), outer * 0.5);
    fragColor = vec4(color * a, a);
}
