package t3.eldanex.gui.banner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.table.GridDataBuilder;
import t3.utils.table.GridLayoutBuilder;

/**
 * The cell of the banner that holds the "(don't show again)" text, without margins and in the
 * banner's colour.
 */
class BannerContainer extends Composite {

  BannerContainer(Composite parent, BannerPanel panel) {
    super(parent, SWT.NONE);
    // A tight layout, so this cell adds no margins inside the banner.
    setLayout(GridLayoutBuilder.tight().build());
    setLayoutData(GridDataBuilder.create().align(SWT.BEGINNING, SWT.CENTER).build());
    // The panel's colour is copied once here; if the panel's colour changes later, this cell keeps
    // the old one.
    setBackground(panel.getBackground());
  }
}
