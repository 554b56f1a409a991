/*
 * One int constant equal to the hex in its name: 0x7f0f0002 = 2131689474.
 */
package app.resources;

public final class MiscIds {

  public static final int miscId7f0f0002 = 2131689474;
}
