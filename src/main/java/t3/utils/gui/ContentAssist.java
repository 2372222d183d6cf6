package t3.utils.gui;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.swt.widgets.Text;

/**
 * Completion for a Text field: while the user types a letter, the given words that start with
 * the typed text are proposed, and a chosen one replaces the text.
 */
public class ContentAssist extends ContentProposalAdapter {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ContentAssist(Text text, ContentAdapter adapter, String[] proposals) {
        // With no activation key stroke (null), only the letters open the popup; digits, spaces
        // and punctuation do not.
        super(text, adapter, createProvider(proposals), null, LETTERS.toCharArray());
        // A chosen proposal replaces the whole text instead of being inserted at the caret.
        setProposalAcceptanceStyle(PROPOSAL_REPLACE);
    }

    private static SimpleContentProposalProvider createProvider(String[] proposals) {
        SimpleContentProposalProvider provider = new SimpleContentProposalProvider(proposals);
        provider.setFiltering(true);
        return provider;
    }
}
