/*
 * A plain Composite subclass that adds nothing beyond its parent's constructor.
 */
package t3.eldanex.gui.activation;

import org.eclipse.swt.widgets.Composite;

public class CodeInputComposite extends Composite {

  public CodeInputComposite(Composite parent, int style) {
    super(parent, style);
  }
}
