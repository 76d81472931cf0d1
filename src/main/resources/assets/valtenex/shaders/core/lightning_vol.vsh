#version 150

// Boxes around lightning segments in camera-relative positions; UV0.x is the segment's row in SegData.
in vec3 Position;
in vec2 UV0;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec3 camRel;
out float segRow;

void main() {
    camRel = Position;
    segRow = UV0.x;
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
}
