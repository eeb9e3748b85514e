precision mediump float;

uniform sampler2D texture;
// The hue to keep, 0..1 (red 0, green 1/3, blue 2/3)
uniform float matchAngle;
// Left of splitValue the picture is not filtered
uniform float splitValue;
// How far from matchAngle a hue may be
uniform float hueRange;
// How grey a colour may be: the larger, the greyer
uniform float grayRange;
// How much the other colours fade to black
uniform float fade;

varying vec2 v_texCoord;
varying vec2 v_screen;

void main() {
	vec4 color = texture2D(texture, v_texCoord);
	if (v_screen.x >= splitValue) {
		float high = max(color.r, max(color.g, color.b));
		float chroma = high - min(color.r, min(color.g, color.b));
		float hue = 0.0;
		if (chroma > 0.0) {
			if (high == color.r) {
				hue = mod((color.g - color.b) / chroma, 6.0) / 6.0;
			} else if (high == color.g) {
				hue = ((color.b - color.r) / chroma + 2.0) / 6.0;
			} else {
				hue = ((color.r - color.g) / chroma + 4.0) / 6.0;
			}
		}
		float distance = abs(hue - matchAngle);
		distance = min(distance, 1.0 - distance);
		if (distance > hueRange || chroma * grayRange < 0.25) {
			float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));
			color.rgb = vec3(gray * (1.0 - fade));
		}
	}
	gl_FragColor = color;
}
