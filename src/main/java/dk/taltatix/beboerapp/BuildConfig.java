package dk.taltatix.beboerapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dk.taltatix.beboerapp.holbaek";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "holbaek";
  public static final String KOMMUNEID = "holbaek";
  public static final int VERSION_CODE = 410281100;
  public static final String VERSION_NAME = "4.10281100-holbaek";
}
