#version 150

// A quad at the corners of clip space, on the far plane, so the depth test keeps it behind the terrain.
in vec3 Position;

void main() {
    gl_Position = vec4(Position.xy, 1.0, 1.0);
}
