/*
 * Plain SWT Composite, created under the given parent with the given style, that also records its
 * owning UnitsEditorView and adds no behaviour.
 */
package t3.eldanex.gui.intellishell;

import org.eclipse.swt.widgets.Composite;

public class ScriptEditorComposite extends Composite {

    final UnitsEditorView owner;

    public ScriptEditorComposite(UnitsEditorView parent, Composite composite, int style) {
        super(composite, style);
        this.owner = parent;
    }
}
