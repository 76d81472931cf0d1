#version 150

uniform sampler2D SceneDepth;
uniform mat4 InvProjMat;
uniform vec2 ViewportSize;
uniform float UseSceneDepth;
uniform vec3 ExplosionCenter;
uniform float BlastRadius;
uniform float DetailScale;
uniform float Progress;
uniform float Seed;

in vec3 camRel;

out vec4 fragColor;

float sceneDistance() {
    if (UseSceneDepth < 0.5) return 1.0e9;
    vec2 uv = gl_FragCoord.xy / ViewportSize;
    vec4 view = InvProjMat * vec4(uv * 2.0 - 1.0, texture(SceneDepth, uv).r * 2.0 - 1.0, 1.0);
    return length(view.xyz / view.w);
}

void main() {
    vec3 dir = normalize(camRel);
    // The fireball grows fast and fades as it cools.
    float grow = 1.0 - pow(1.0 - Progress, 3.0);
    float radius = max(BlastRadius * (0.35 + 0.65 * grow), 0.05);
    float t = dot(dir, ExplosionCenter);
    float r = length(dir * t - ExplosionCenter);
    if (r >= radius) discard;
    float front = t - sqrt(radius * radius - r * r);
    if (front > sceneDistance()) discard;
    float heat = 1.0 - Progress;
    float density = smoothstep(radius, radius * 0.25, r);
    float noise = 0.85 + 0.15 * sin(r * 9.0 + Seed * 6.2831 + Progress * 12.0) * DetailScale;
    float a = clamp(density * pow(heat, 1.2) * noise, 0.0, 1.0);
    vec3 fire = mix(vec3(1.0, 0.45, 0.1), vec3(1.0, 0.95, 0.75), heat * density);
    vec3 color = mix(vec3(0.3, 0.28, 0.26), fire, heat);
    fragColor = vec4(color * a, a);
}
