#version 150

// Heat haze and refraction: the copied scene colour (SceneColor) read a little off the pixel, the offset
// wavering with Time and the surface's UV. SceneDepth, when used, keeps the haze off what stands in front.
uniform sampler2D SceneColor;
uniform sampler2D SceneDepth;
uniform float Time;
uniform float UseSceneDepth;
uniform vec2 DepthScale;

in vec2 texCoord;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec2 size = vec2(textureSize(SceneColor, 0));
    vec2 uv = gl_FragCoord.xy / size;
    if (UseSceneDepth > 0.25 && gl_FragCoord.z > texture(SceneDepth, uv * DepthScale).r) {
        discard;
    }
    vec2 shift = vec2(sin(texCoord.y * 23.0 + Time * 0.21), cos(texCoord.x * 31.0 - Time * 0.17)) * 3.0 / size;
    fragColor = vec4(texture(SceneColor, uv + shift).rgb, vertexColor.a * 0.8);
}
