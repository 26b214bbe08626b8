package com.lannenex.util;

import org.python.core.PyObject;
import org.python.util.PythonInterpreter;

/**
 * Wrapper to extract the Weight type from the Weight.py script
 * @see Weight.py
 * @see PyWeightType
 */
public class PyWeightFactory 
{
	private PyObject weightScript;

	/**
	 * Create a compiled Weight.py script in a Java host
	 */
	public PyWeightFactory() 
	{
		// The Weight module must be importable from the interpreter's Python path, or the exec
		// throws PyException.
		PythonInterpreter interpreter = new PythonInterpreter();
		interpreter.exec("from Weight import Weight");
		weightScript = interpreter.get("Weight");
	}
	
	/**
	 * Create a PyWeightType object 
	 * @return
	 */
	public PyWeightType create() 
	{
		// Each call builds a new Python Weight instance. If it does not implement PyWeightType,
		// the conversion fails and the cast throws ClassCastException.
		PyObject weightScriptObject = weightScript.__call__();
		return (PyWeightType) weightScriptObject.__tojava__(PyWeightType.class);
	}
}
