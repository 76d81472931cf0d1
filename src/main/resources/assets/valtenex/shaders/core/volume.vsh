#version 150

// Effect volumes: boxes given in camera-relative world positions; the fragment gets its view ray.
in vec3 Position;
in vec2 UV0;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec3 camRel;

void main() {
    camRel = Position;
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
}
