package t3.eldanex.gui.activation;

import java.util.Arrays;
import java.util.Objects;

public enum ActivationStep {
  Eula("EULA"),
  ProductActivation("Product activation"),
  LoginPage("Login / Registration"),
  Finish("Finish"),
  ;

  private final String text;

  ActivationStep(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  /**
   * Exact, case-sensitive match on the display text. Returns null when nothing matches, including
   * for null input.
   */
  public static ActivationStep fromString(String text) {
    return Arrays.stream(values()).
      filter(u -> Objects.equals(u.text, text)).
      findFirst().
      orElse(null);
  }
}
