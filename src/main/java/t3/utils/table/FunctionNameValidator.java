/*
 * Input validator for function names: it returns null when valid, or an error message otherwise.
 */
package t3.utils.table;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;

public class FunctionNameValidator implements IInputValidator {
	/**
	 * Example: "_x1" matches, while "1x" and "a-b" do not.
	 */
	static Pattern namePattern = Pattern.compile("^[_a-zA-Z][_a-zA-Z0-9]*$");

	public String isValid(String newText) {
		if (newText.isEmpty())
			return "Function name cannot be empty...";
		return namePattern.matcher(newText).matches() ? null : "The function name \"" + newText + "\" is invalid...";
	}
}
