#version 150

// A full-screen quad given in clip space.
in vec3 Position;
in vec2 UV0;

out vec2 texCoord;

void main() {
    texCoord = UV0;
    gl_Position = vec4(Position.xy, 0.0, 1.0);
}
