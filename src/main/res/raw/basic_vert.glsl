attribute vec4 a_position;
attribute vec2 a_texCoord;

varying vec2 v_texCoord;
// The position on the screen, 0..1
varying vec2 v_screen;

void main() {
	gl_Position = a_position;
	v_texCoord = a_texCoord;
	v_screen = a_position.xy * 0.5 + 0.5;
}
