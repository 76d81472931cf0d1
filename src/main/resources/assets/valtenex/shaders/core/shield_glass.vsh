#version 150

in vec3 Position;
in vec2 UV0;
in vec4 Color;
in vec3 Normal;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform mat4 ViewRot;

out vec4 vertexColor;
out vec2 texCoord;
out vec3 viewNormal;

void main() {
    vertexColor = Color;
    texCoord = UV0;
    // The normal's length carries the face's shade (side faces are shorter), so it is kept.
    viewNormal = (ViewRot * vec4(Normal, 0.0)).xyz;
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
}
