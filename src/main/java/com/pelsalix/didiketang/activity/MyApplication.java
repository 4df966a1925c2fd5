/*
 * Sets up services for the whole app when the process starts and hands them out to screens.
 * onCreate starts push, reads the local version name, begins fetching the server version on a
 * background thread, and installs the crash handler. It then stores the static instance, sets up
 * the global ImageLoader and deletes the bookTown folder. Screens that register a Handler get
 * message 0 when the server version arrived or 1 when it came back null. The bitmap, database and
 * image helpers and the analytics trackers are created on first request and reused after that.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.jg.zz.CourseLessonToolFactory.ChapterHelper;
import com.jg.zz.VersionController.VersionCtrollerFactory;
import com.jg.zz.VersionController.VersionModel;
import com.jg.zz.util.CrashHandler;
import com.jg.zz.util.ImageLoaderConfigSetting;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.utils.FileUtils;
import com.pelsalix.didiketang.widget.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application {
  public static final String PROPERTY_ID = "UA-XXXXXXXX-X";
  private List<Handler> serverVersionHandlers;
  private VersionModel serverVersion;
  private VersionModel localVersion;

  public VersionModel getLocalVersion() {
    return localVersion;
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  @Override
  public void onCreate() {
    // Gives ChapterHelper a static reference to this application at the very start of onCreate.
    ChapterHelper.context = this;
    JPushInterface.init(this);
    JPushInterface.setDebugMode(true);
    // localVersion must exist before getVersionCode, which writes its Version field.
    this.localVersion = new VersionModel();
    // The list must exist before the fetch thread starts, because the thread loops over it when it
    // finishes.
    serverVersionHandlers = new ArrayList<Handler>();
    getServerVersionCode();
    // If the package info cannot be read, the exception is swallowed and localVersion.Version
    // stays unset.
    try {
      getVersionCode(this);
    } catch (Exception e) {
    }
    super.onCreate();
    CrashHandler crashHandler = CrashHandler.getInstance();
    crashHandler.init(this);
    // getInstance returns null until onCreate reaches this assignment.
    application = this;
    ImageLoader.getInstance().init(ImageLoaderConfigSetting.fromContext(this).getImageLoaderConfiguration());
    deleteDir();
  }

  public static synchronized MyApplication getInstance() {
    return application;
  }

  public static class Config {
    public static final boolean DEVELOPER_MODE = false;
  }

  public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }

  /**
   * Besides returning versionName, it also stores it in localVersion.
   */
  public String getVersionCode(Context ctx) throws Exception {
    PackageManager packageManager = ctx.getPackageManager();
    PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
    localVersion.Version = packInfo.versionName;
    return packInfo.versionName;
  }

  private void getServerVersionCode() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        serverVersion = VersionCtrollerFactory.createVersionControllerFromFactory(MyApplication.this).getServerVersion();
        Message msg = new Message();
        // what is 1 when the server version came back null and 0 otherwise.
        if (serverVersion == null) {
          msg.what = 1;
        } else {
          msg.what = 0;
        }
        // Only handlers registered before this loop runs are notified; a screen that registers
        // later has to read getServerVersion itself.
        for (Handler handler : serverVersionHandlers) {
          // each handler needs its own Message instance
          handler.sendMessage(Message.obtain(msg));
        }
      }
    }).start();
  }

  public void registerServerVersionHandler(Handler handler) {
    serverVersionHandlers.add(handler);
  }

  public VersionModel getServerVersion() {
    return serverVersion;
  }

  private static MyApplication application;
  HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

  /**
   * A scale factor shared by the app, starting at 1.0 until setBookScale changes it.
   */
  private double bookScale = 1.0D;
  private BitmapUtils bitmapUtil;
  private DbUtils dbUtils;
  private ImageLoader mImageLoader;
  private BitmapDisplayConfig mOptions;
  private RoundProgressBar roundPro;

  public double getBookScale() {
    return bookScale;
  }

  public BitmapDisplayConfig getBitmapOptions() {
    if (mOptions == null) {
      mOptions = new BitmapDisplayConfig();
    }
    return mOptions;
  }

  public void setBookScale(double bookScale) {
    this.bookScale = bookScale;
  }

  public BitmapUtils getBitmapUtils() {
    if (bitmapUtil == null) {
      bitmapUtil = new BitmapUtils(this);
    }
    return bitmapUtil;
  }

  public DbUtils getDbUtils() {
    if (dbUtils == null) {
      dbUtils = DbUtils.create(this);
    }
    return dbUtils;
  }

  public ImageLoader getImageLoader() {
    if (mImageLoader == null) {
      mImageLoader = ImageLoader.getInstance();
    }
    return mImageLoader;
  }

  /**
   * Runs on every start, deleting the bookTown folder under the app's files directory if it
   * exists.
   */
  private void deleteDir() {
    String path = this.getFilesDir()
        .getAbsolutePath() + "/" + "bookTown";
    File file = new File(path);
    if (file.exists()) {
      FileUtils.deleteDir(file);
    }
  }

  public RoundProgressBar getRoundPro() {
    return roundPro;
  }

  public void setRoundPro(RoundProgressBar roundPro) {
    this.roundPro = roundPro;
  }

  /**
   * Gets the {@link Tracker} for the given id, creating it on first use.
   * 
   * @return tracker
   */
  synchronized public Tracker getTracker(TrackerName trackerId) {
    // Keeps one tracker per TrackerName. APP_TRACKER is built from PROPERTY_ID, and the other two
    // names are both built from the global_tracker XML. The method is synchronized so two first
    // calls cannot build two trackers.
    if (!mTrackers.containsKey(trackerId)) {

      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(PROPERTY_ID)
          : analytics.newTracker(R.xml.global_tracker);
      mTrackers.put(trackerId, t);
    }
    return mTrackers.get(trackerId);
  }

}
