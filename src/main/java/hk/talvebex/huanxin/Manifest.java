/*
 * Declares one custom permission string constant under Manifest.permission.
 */
package hk.talvebex.huanxin;

public final class Manifest {
  public static final class permission {
    public static final String huanxin = "getui.permission.GetuiService.hk.hhw.huanxin";
  }
}
