package com.zalrator.gwgl.shader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The GLSL source of a shader, loaded from a raw resource, and its variables.
 */
public abstract class Shader {

	final String source;

	final List<GLVariable> variables = new ArrayList<GLVariable>();

	public Shader(Context context, int rawId) {
		// The "\\A" delimiter makes next() return the whole resource as one string. An empty
		// resource makes next() throw.
		Scanner scanner = new Scanner(context.getResources().openRawResource(rawId), "UTF-8").useDelimiter("\\A");
		source = scanner.next();
		scanner.close();
	}

	public String getSource() {
		return source;
	}

	protected void addVariable(GLVariable variable) {
		variables.add(variable);
	}

	/**
	 * Returns the variable called name, or null
	 */
	public GLVariable getVariable(String name) {
		for (GLVariable variable : variables) {
			// If two variables share a name, the first one added wins.
			if (variable.name.equals(name)) {
				return variable;
			}
		}
		return null;
	}

	/**
	 * idx follows the order in which the variables were added.
	 */
	public GLVariable getVariable(int idx) {
		return variables.get(idx);
	}

	/**
	 * Send every variable again at the next draw (after the program was made again)
	 */
	public void markVariablesDirty() {
		for (GLVariable variable : variables) {
			variable.dirty = true;
		}
	}

	/**
	 * Send the variables that changed to the current program
	 */
	public void uploadVariables(int program) {
		for (GLVariable variable : variables) {
			variable.upload(program);
		}
	}
}
