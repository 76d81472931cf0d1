#version 150

// Shield field geometry: positions relative to the camera, UV0 the local coordinates of the pass, Color the
// packed parameters (R seed, charge or heat; G kind; B phase or lane; A opacity).
in vec3 Position;
in vec2 UV0;
in vec4 Color;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec2 texCoord;
out vec4 vertexColor;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    texCoord = UV0;
    vertexColor = Color;
}
