package de.velnenia.scaffolding;

public final class BuildConfig {
  public static final String ACCOUNT = "VeltaNex Account";

  public static final String ACCOUNT_TYPE = "de.beta.veltanex";

  public static final boolean ALLOW_REALM_ON_UI = true;

  public static final boolean ALWAYS_SHOW_UPDATE_NOTES = false;

  public static final String APPLICATION_ID = "de.beta.veltanex";

  public static final String AppName = "VeltaNex";

  public static final String BUILD_DATE = "Oct 4, 2022, 8:15:38 AM";

  public static final String BUILD_TYPE = "release";

  public static final String CONTENT_AUTHORITY = "de.beta.veltanex.provider";

  public static final boolean DEBUG = false;

  public static final String[] DETAIL_VIEWS_ORDER = new String[]{
      
  };

  public static final String DEEP_LINK_SCHEME = "veltanex";

  public static final boolean EnableCrashlytics = true;

  public static final String FLAVOR = "veltanex";

  public static final String GitBranch = "4.14.0";

  public static final String GitHeadId = "b81810cec085c9c53a2a3344db3cb16fac1ba183";

  public static final boolean HAS_INVITATION_BUTTON = true;

  public static final boolean HAS_REGISTER_BUTTON = true;

  public static final boolean HAS_WO_SWIPE_ACTIONS = false;

  public static final String HOMEPAGE_URL = "www.buildplanner.example";

  public static final boolean IS_DEUTSCHEBAHN = false;

  public static final boolean IS_SWIPE_ENABLED_ON_MAIN_LISTS = true;

  public static final boolean LOG_API_CALLS = false;

  public static final String OIDC_SCHEME = "de.beta.veltanex.oidc";

  public static final int READ_TIMEOUT_MS = 90000;

  public static final boolean SHOULD_POST_LOGGING = true;

  public static final boolean SHOW_LANDING_PAGE_INFO = true;

  public static final boolean SHOW_LOGIN_PDFS = false;

  public static final boolean SHOW_POST_FEEDBACK_BUTTON = true;

  public static final boolean SHOW_TEAMVIEWER_SUPPORT = true;

  public static final boolean SHOW_TERMS_AND_CONDITIONS = true;

  public static final boolean SUPPORTS_OIDC = false;

  public static final int SYNC_INTERVAL_MINUTES = 30;

  public static final String[] URL_WHITELIST = new String[]{
      
  };

  public static final boolean USER_ONLY_IN_DAY_OVERVIEW = false;

  public static final int VERSION_CODE = 414000021;

  public static final String VERSION_NAME = "4.14.0 (21)";

  public static final String WEB_URL = "https://web.buildplanner.example/index.php";

  public static final int WORKER_PERMITS = 99;

  public static final int WRITE_TIMEOUT_MS = 180000;

  public static final String API_URL = "https://api.buildplanner.example/index.php";
}
