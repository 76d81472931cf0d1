#version 150

// The island's night sky: each pixel's view ray (from SkyInvProj, turned into the world by the view rotation
// ModelViewMat) gets a gradient from the fog colour at the horizon to a deep blue overhead, and twinkling stars
// about one pixel wide (PixelAngle). With SkyDepthEnabled the sky only fills where the depth texture is empty.
uniform mat4 ModelViewMat;
uniform mat4 SkyInvProj;
uniform float SkyTime;
uniform float PixelAngle;
uniform float SkyDepthEnabled;
uniform float SkyScreenW;
uniform float SkyScreenH;
uniform float SkyDepthScaleX;
uniform float SkyDepthScaleY;
uniform vec3 SkyFogColor;
uniform sampler2D SkyDepth;

out vec4 fragColor;

float hash(vec3 p) {
    return fract(sin(dot(p, vec3(12.9898, 78.233, 37.719))) * 43758.5453);
}

void main() {
    vec2 uv = gl_FragCoord.xy / vec2(SkyScreenW, SkyScreenH);
    if (SkyDepthEnabled > 0.5 && texture(SkyDepth, uv * vec2(SkyDepthScaleX, SkyDepthScaleY)).r < 1.0) {
        discard;
    }
    vec4 view = SkyInvProj * vec4(uv * 2.0 - 1.0, 1.0, 1.0);
    vec3 dir = normalize(transpose(mat3(ModelViewMat)) * (view.xyz / view.w));
    float up = clamp(dir.y, 0.0, 1.0);
    vec3 color = mix(SkyFogColor, vec3(0.006, 0.012, 0.035), pow(up, 0.45));
    // Stars on a grid of cells about two pixels wide; one cell in forty holds one.
    vec3 cell = floor(dir / max(PixelAngle * 2.0, 1e-4));
    float star = step(0.975, hash(cell));
    float twinkle = 0.6 + 0.4 * sin(SkyTime * 0.05 + hash(cell + 7.0) * 40.0);
    color += vec3(0.85, 0.9, 1.0) * star * twinkle * smoothstep(0.02, 0.25, up);
    fragColor = vec4(color, 1.0);
}
