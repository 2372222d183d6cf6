/*
 * Holds the fixed words read as true or false; each check lower-cases the input and needs an exact
 * whole-word match, so "Yes" matches but " yes" does not.
 */
package t3.utils.docsview.editors;

import java.util.Arrays;
import java.util.List;

final class BooleanWords {
    private final List trueWords;
    private final List falseWords;

    BooleanWords() {
        trueWords =  Arrays.asList("1", "y","yes","t","true");
        // No word is in both lists.
        falseWords = Arrays.asList("0", "n","no" ,"f","false");
    }

    boolean isTrueWord(String value) {
        String asLowerCase = value.toLowerCase();
        return trueWords.stream().
                anyMatch(aWord -> ((String)aWord).equals(asLowerCase));
    }

    boolean isFalseWord(String value) {
        String asLowerCase = value.toLowerCase();
        return falseWords.stream().
                anyMatch(aWord -> ((String)aWord).equals(asLowerCase));
    }
}
