precision mediump float;

uniform sampler2D texture;
uniform mat4 colorMatrix;
uniform vec4 colorOffset;
// Left of splitValue the picture is not filtered
uniform float splitValue;

varying vec2 v_texCoord;
varying vec2 v_screen;

void main() {
	vec4 color = texture2D(texture, v_texCoord);
	if (v_screen.x >= splitValue) {
		color = clamp(colorMatrix * color + colorOffset, 0.0, 1.0);
	}
	gl_FragColor = color;
}
