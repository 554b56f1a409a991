/*
 * Two consecutive int constants, each equal to its name's hex: 0x7f110003 = 2131820547.
 */
package app.resources;

public final class ExtraIds {

  public static final int extraId7f110003 = 2131820547;
  public static final int extraId7f110004 = 2131820548;
}
