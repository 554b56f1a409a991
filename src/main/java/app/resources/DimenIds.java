/*
 * Two consecutive int constants, each equal to its name's hex: 0x7f070096 = 2131165334.
 */
package app.resources;

public final class DimenIds {

  public static final int dimenId7f070096 = 2131165334;
  public static final int dimenId7f070097 = 2131165335;
}
