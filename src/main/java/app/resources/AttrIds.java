/*
 * Int constants whose values equal the hex in their names, e.g. 0x7f010035 = 2130772021.
 */
package app.resources;

public final class AttrIds {

  public static final int attrId7f010035 = 2130772021;
  public static final int attrId7f010039 = 2130772025;
  public static final int attrId7f01003c = 2130772028;
  public static final int attrId7f010040 = 2130772032;
}
