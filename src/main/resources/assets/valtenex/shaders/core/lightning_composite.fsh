#version 150

// The lightning field is premultiplied; it is blended over the scene as it is.
uniform sampler2D LightningField;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    fragColor = texture(LightningField, texCoord);
}
