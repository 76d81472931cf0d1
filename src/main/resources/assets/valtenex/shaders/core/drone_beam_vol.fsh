#version 150

uniform sampler2D SceneDepth;
uniform mat4 InvProjMat;
uniform vec2 ViewportSize;
uniform float UseSceneDepth;
uniform float DetailScale;
uniform float BeamLength;
uniform float Progress;
uniform float Seed;
uniform float IsCommander;
uniform vec3 Forward;
uniform vec3 BeamOrigin;

in vec3 camRel;

out vec4 fragColor;

// Distance from the camera to the scene along this pixel's ray.
float sceneDistance() {
    if (UseSceneDepth < 0.5) return 1.0e9;
    vec2 uv = gl_FragCoord.xy / ViewportSize;
    vec4 view = InvProjMat * vec4(uv * 2.0 - 1.0, texture(SceneDepth, uv).r * 2.0 - 1.0, 1.0);
    return length(view.xyz / view.w);
}

void main() {
    vec3 dir = normalize(camRel);
    // Closest approach of the view ray to the beam segment.
    float b = dot(dir, Forward);
    float denom = max(1.0 - b * b, 1.0e-5);
    float s = clamp((b * dot(dir, BeamOrigin) - dot(Forward, BeamOrigin)) / denom, 0.0, BeamLength);
    vec3 onBeam = BeamOrigin + Forward * s;
    float t = max(dot(dir, onBeam), 0.0);
    if (t > sceneDistance()) discard;
    float dist = length(dir * t - onBeam);

    float fade = (1.0 - Progress) * (0.9 + 0.1 * sin(Progress * 40.0 + Seed * 6.2831));
    float width = 0.12 * (1.0 + 0.4 * IsCommander) * (0.6 + 0.4 * fade);
    float core = exp(-dist * dist / (width * width));
    float glow = exp(-dist / (width * 4.0)) * 0.35 * (0.5 + 0.5 * DetailScale);
    float a = clamp((core + glow) * fade, 0.0, 1.0);
    vec3 color = mix(vec3(0.35, 0.75, 1.0), vec3(1.0, 0.45, 0.25), IsCommander);
    color = mix(color, vec3(1.0), core * 0.7);
    fragColor = vec4(color * a, a);
}
