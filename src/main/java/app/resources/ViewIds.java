/*
 * Holds int constants, each named after the hex digits of its own value, so viewId7f0a0226 holds
 * 0x7f0a0226, which is 0x7f0a × 65536 + 0x0226 = 2131361792 + 550 = 2131362342. Every value starts
 * with 0x7f0a and differs only in the low sixteen bits. Because the names are all distinct, no two
 * values are equal. These are compile-time constants, so Java inlines them into the classes that
 * read them, and a changed value reaches those classes only after they are recompiled.
 */
package app.resources;

/**
 * The fields are not in numeric order but form interleaved ascending runs, so look a constant up
 * by name rather than by its position in the list.
 */
public final class ViewIds {

  /**
   * From here through viewId7f0a0702 the fields come in threes. The first field of each three
   * climbs from 0x7f0a0226 to 0x7f0a022d, the second from 0x7f0a0433 to 0x7f0a044a and the third
   * from 0x7f0a06a9 to 0x7f0a0702.
   */
  public static final int viewId7f0a0226 = 2131362342;
  public static final int viewId7f0a0433 = 2131362867;
  public static final int viewId7f0a06a9 = 2131363497;
  public static final int viewId7f0a0227 = 2131362343;
  public static final int viewId7f0a0447 = 2131362887;
  public static final int viewId7f0a06b3 = 2131363507;
  public static final int viewId7f0a0228 = 2131362344;
  public static final int viewId7f0a0448 = 2131362888;
  public static final int viewId7f0a06d6 = 2131363542;
  public static final int viewId7f0a022b = 2131362347;
  public static final int viewId7f0a0449 = 2131362889;
  public static final int viewId7f0a06d8 = 2131363544;
  public static final int viewId7f0a022d = 2131362349;
  public static final int viewId7f0a044a = 2131362890;
  /**
   * This is the largest value in the class: 0x0702 is 1794, so 2131361792 + 1794 = 2131363586.
   */
  public static final int viewId7f0a0702 = 2131363586;
  /**
   * From here through viewId7f0a051a the fields come in pairs instead. The first of each pair
   * climbs from 0x7f0a0267 to 0x7f0a036d and the second from 0x7f0a044c to 0x7f0a051a.
   */
  public static final int viewId7f0a0267 = 2131362407;
  public static final int viewId7f0a044c = 2131362892;
  public static final int viewId7f0a026e = 2131362414;
  public static final int viewId7f0a0450 = 2131362896;
  public static final int viewId7f0a028b = 2131362443;
  public static final int viewId7f0a0452 = 2131362898;
  public static final int viewId7f0a028c = 2131362444;
  public static final int viewId7f0a0453 = 2131362899;
  public static final int viewId7f0a028e = 2131362446;
  public static final int viewId7f0a0457 = 2131362903;
  public static final int viewId7f0a02ff = 2131362559;
  public static final int viewId7f0a0458 = 2131362904;
  public static final int viewId7f0a0306 = 2131362566;
  public static final int viewId7f0a0459 = 2131362905;
  public static final int viewId7f0a0307 = 2131362567;
  public static final int viewId7f0a045b = 2131362907;
  public static final int viewId7f0a0308 = 2131362568;
  public static final int viewId7f0a045c = 2131362908;
  public static final int viewId7f0a0309 = 2131362569;
  public static final int viewId7f0a0486 = 2131362950;
  public static final int viewId7f0a030a = 2131362570;
  public static final int viewId7f0a0487 = 2131362951;
  public static final int viewId7f0a030b = 2131362571;
  public static final int viewId7f0a04b6 = 2131362998;
  /**
   * Neighbours within a run need not be consecutive: 0x7f0a031f (2131362591) is followed in its
   * run by 0x7f0a034f (2131362639), 48 higher.
   */
  public static final int viewId7f0a031f = 2131362591;
  public static final int viewId7f0a04b7 = 2131362999;
  public static final int viewId7f0a034f = 2131362639;
  public static final int viewId7f0a04b8 = 2131363000;
  public static final int viewId7f0a0350 = 2131362640;
  public static final int viewId7f0a04c8 = 2131363016;
  public static final int viewId7f0a0351 = 2131362641;
  public static final int viewId7f0a0507 = 2131363079;
  public static final int viewId7f0a0352 = 2131362642;
  public static final int viewId7f0a0508 = 2131363080;
  public static final int viewId7f0a0353 = 2131362643;
  public static final int viewId7f0a0515 = 2131363093;
  public static final int viewId7f0a0356 = 2131362646;
  public static final int viewId7f0a0518 = 2131363096;
  public static final int viewId7f0a0368 = 2131362664;
  public static final int viewId7f0a0519 = 2131363097;
  public static final int viewId7f0a036d = 2131362669;
  public static final int viewId7f0a051a = 2131363098;
  /**
   * This is the smallest value in the class: 0x006a is 106, giving 2131361792 + 106 = 2131361898.
   * From here to the end the fields return to threes. Those runs climb from 0x7f0a006a to
   * 0x7f0a0221, from 0x7f0a0372 to 0x7f0a0427 and from 0x7f0a0549 to 0x7f0a0664.
   */
  public static final int viewId7f0a006a = 2131361898;
  public static final int viewId7f0a0372 = 2131362674;
  public static final int viewId7f0a0549 = 2131363145;
  public static final int viewId7f0a0076 = 2131361910;
  public static final int viewId7f0a0375 = 2131362677;
  public static final int viewId7f0a0567 = 2131363175;
  public static final int viewId7f0a009c = 2131361948;
  public static final int viewId7f0a0379 = 2131362681;
  public static final int viewId7f0a056a = 2131363178;
  public static final int viewId7f0a00f1 = 2131362033;
  public static final int viewId7f0a0383 = 2131362691;
  public static final int viewId7f0a05ad = 2131363245;
  public static final int viewId7f0a00f7 = 2131362039;
  public static final int viewId7f0a0384 = 2131362692;
  public static final int viewId7f0a05c0 = 2131363264;
  public static final int viewId7f0a0106 = 2131362054;
  public static final int viewId7f0a0389 = 2131362697;
  public static final int viewId7f0a05c6 = 2131363270;
  public static final int viewId7f0a0107 = 2131362055;
  public static final int viewId7f0a038a = 2131362698;
  public static final int viewId7f0a05c8 = 2131363272;
  public static final int viewId7f0a014e = 2131362126;
  public static final int viewId7f0a038b = 2131362699;
  public static final int viewId7f0a05cc = 2131363276;
  public static final int viewId7f0a0155 = 2131362133;
  public static final int viewId7f0a038c = 2131362700;
  public static final int viewId7f0a05cf = 2131363279;
  public static final int viewId7f0a015a = 2131362138;
  public static final int viewId7f0a038d = 2131362701;
  public static final int viewId7f0a05e4 = 2131363300;
  public static final int viewId7f0a0169 = 2131362153;
  public static final int viewId7f0a038e = 2131362702;
  public static final int viewId7f0a05e6 = 2131363302;
  public static final int viewId7f0a016a = 2131362154;
  public static final int viewId7f0a038f = 2131362703;
  public static final int viewId7f0a05e8 = 2131363304;
  public static final int viewId7f0a0197 = 2131362199;
  public static final int viewId7f0a0390 = 2131362704;
  public static final int viewId7f0a05ef = 2131363311;
  public static final int viewId7f0a0199 = 2131362201;
  public static final int viewId7f0a0391 = 2131362705;
  public static final int viewId7f0a0601 = 2131363329;
  public static final int viewId7f0a019f = 2131362207;
  public static final int viewId7f0a0392 = 2131362706;
  public static final int viewId7f0a060e = 2131363342;
  public static final int viewId7f0a01a8 = 2131362216;
  public static final int viewId7f0a0393 = 2131362707;
  public static final int viewId7f0a0631 = 2131363377;
  public static final int viewId7f0a01aa = 2131362218;
  public static final int viewId7f0a0394 = 2131362708;
  public static final int viewId7f0a0639 = 2131363385;
  public static final int viewId7f0a01ad = 2131362221;
  public static final int viewId7f0a0395 = 2131362709;
  public static final int viewId7f0a063a = 2131363386;
  public static final int viewId7f0a01ae = 2131362222;
  /**
   * This run skips from 0x0395 to 0x0397, so 0x7f0a0396 (2131362710) has no constant in this
   * class.
   */
  public static final int viewId7f0a0397 = 2131362711;
  public static final int viewId7f0a063b = 2131363387;
  public static final int viewId7f0a01af = 2131362223;
  public static final int viewId7f0a03e9 = 2131362793;
  public static final int viewId7f0a063e = 2131363390;
  public static final int viewId7f0a01b4 = 2131362228;
  public static final int viewId7f0a03eb = 2131362795;
  public static final int viewId7f0a0640 = 2131363392;
  public static final int viewId7f0a01b5 = 2131362229;
  public static final int viewId7f0a03ec = 2131362796;
  public static final int viewId7f0a0643 = 2131363395;
  public static final int viewId7f0a0211 = 2131362321;
  public static final int viewId7f0a03ed = 2131362797;
  public static final int viewId7f0a0648 = 2131363400;
  public static final int viewId7f0a021e = 2131362334;
  public static final int viewId7f0a03ee = 2131362798;
  public static final int viewId7f0a064d = 2131363405;
  public static final int viewId7f0a0220 = 2131362336;
  public static final int viewId7f0a03ef = 2131362799;
  public static final int viewId7f0a065b = 2131363419;
  /**
   * This field ends the first of the final three runs at 0x0221 = 545, i.e. 2131362337. The values
   * 0x7f0a0222 to 0x7f0a0225 between it and viewId7f0a0226 have no constant.
   */
  public static final int viewId7f0a0221 = 2131362337;
  public static final int viewId7f0a0427 = 2131362855;
  /**
   * This field closes the third run at 0x0664 = 1636, i.e. 2131363428. That is still below the
   * class maximum, 0x7f0a0702, which sits in the first group of threes.
   */
  public static final int viewId7f0a0664 = 2131363428;
}
