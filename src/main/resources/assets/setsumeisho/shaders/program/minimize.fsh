#version 150

uniform sampler2D DiffuseSampler;
// Size of the view as a fraction of the window
uniform vec3 Scale;
// Top-left corner of the view, in view sizes from the window's top-left corner
uniform vec2 Offset;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec2 fromTop = vec2(texCoord.x, 1.0 - texCoord.y);
    vec2 source = fromTop / Scale.xy - Offset;
    if (source.x < 0.0 || source.x > 1.0 || source.y < 0.0 || source.y > 1.0) {
        fragColor = vec4(0.0, 0.0, 0.0, 1.0);
    } else {
        fragColor = texture(DiffuseSampler, vec2(source.x, 1.0 - source.y));
    }
}
