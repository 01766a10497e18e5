/*
 * Gathers app, device and version data for a game platform and tracks the on-disk versions of two
 * downloadable components, "vm" and "main". Static methods take a Context on each call. Instance
 * methods work through the object from getIntance and read the Context stored by setContext, so
 * setContext must run before them. State is shared through the SharedPreferences files
 * "kxqpChannal" and "kxqpVersion" and through the files game_res/compVersion and
 * game_res/verinfo.cfg under getAppRootDir. The "current version" getters read those files, and
 * can rewrite them through the save methods, comparing what they find with built-in version
 * numbers.
 */
package com.galtenor.kxqp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GameUtilBuild {

	private static final String TAG = "GameUtilBuild";
	public final static boolean DEBUG = false;

	public static final String PUBLIC_DIR = "";
	public static final String PLATFORM_DIR = "tmp";

	public static final String GAME_URL = "http://game.example";
	public static final String PLAT_URL = "http://plat.example";

	public static GameUtilBuild instance = null;

	/**
	 * Context used by every instance method; set only through setContext. None of them checks it
	 * for null except getSDKDataParam, which returns an empty string when it is unset.
	 */
	private Context mContext = null;

	private boolean hasSD = false;

	/**
	 * Records once, at construction, whether external storage was mounted; later mounts or
	 * unmounts do not update the flag.
	 */
	private GameUtilBuild() {
		hasSD = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Reads the bytes as a little-endian unsigned sequence; for example {0x01, 0x02} gives 1 + (2
	 * << 8) = 513. An empty array gives 0, and four bytes with the top bit of the last set give a
	 * negative int.
	 */
	public static int byteArraytoInt(byte[] bt) {
		int v = 0;
		// little-endian: the first byte is the lowest
		for (int i = 0; i < bt.length; i++) {
			int high = 8 * i;
			// The & 0xFF turns the signed byte into 0..255 before the shift, so 0xFF adds 255
			// rather than -1.
			v += (bt[i] & 0xFF) << high;
		}
		return v;
	}

	/**
	 * Returns true only when there is an active network, it is connected, and its type is Wi-Fi.
	 * No active network (null info) or a mobile connection gives false.
	 */
	public static boolean checkWifiState(Context context) {
		ConnectivityManager connectivityMrg = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityMrg.getActiveNetworkInfo();
		if (info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a raw map of string values from the static getters. Several of them read or write
	 * SharedPreferences or version files as a side effect, so one call can create or rewrite
	 * game_res files.
	 */
	public static Map getAllInfos(Context context) {
		Map map = new HashMap();
		map.put("platform", String.valueOf(getPlatformType(context)));
		map.put("vername", getVersionName(context));
		map.put("mainch", String.valueOf(getMainChId(context)));
		map.put("subch", String.valueOf(getSubChId(context)));
		map.put("apkmainch", String.valueOf(getApkMainCh(context)));
		map.put("apksubch", String.valueOf(getApkSubCh(context)));
		map.put("otaver", String.valueOf(getOTAVersion(context)));
		map.put("compver", String.valueOf(getCompVersion(context)));
		map.put("currcompver", getCurrentCompVersion(context));
		map.put("mainver", String.valueOf(getMainVersion(context)));
		map.put("currmainver", getCurrentMainVersion(context));
		map.put("defaultpay", getDefaultPayPlatform(context));
		map.put("publicdir", getPublicDir(context));
		return map;
	}

	/**
	 * Returns 30001 when the package's own ApplicationInfo lookup succeeds, and 0 if the lookup
	 * throws; the meta-data bundle does not affect the result.
	 */
	public static int getApkMainCh(Context context) {
		int chId = 0;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo != null ? appInfo.metaData : null;
			chId = 30001;
			return chId;
		} catch (Exception e) {
			return chId;
		}
	}

	/**
	 * Returns 1 on a successful lookup and 0 if it throws. A null metaData would not throw here
	 * because the field is only read, never dereferenced.
	 */
	public static int getApkSubCh(Context context) {
		int subChId = 0;
		try {
			Bundle bundle = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData;

			subChId = 1;
			return subChId;
		} catch (Exception e) {
			return subChId;
		}
	}

	/**
	 * With external storage mounted the result is "<external>/<publicDir>/.<package>/", a hidden
	 * folder named after the package. Otherwise it is the app's private data directory. Either way
	 * it ends in "/", so callers append relative paths such as "game_res/compVersion" directly.
	 */
	public static String getAppRootDir(Context context) {
		String packageName = context.getPackageName();
		StringBuilder builder = new StringBuilder();
		boolean extStorageAvailable = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (extStorageAvailable) {
			builder.append(Environment.getExternalStorageDirectory()
					.toString());
			builder.append("/").append(getPublicDir(context)).append("/.")
					.append(packageName).append("/");
		} else {
			builder.append(context.getApplicationInfo().dataDir)
					.append("/");
		}
		return builder.toString();
	}

	/**
	 * Built-in component version: 58403 when the package lookup succeeds, 0 if it throws.
	 * getCurrentCompVersion uses it as the floor and fallback for the stored value.
	 */
	public static int getCompVersion(Context context) {
		int compVersion = 0;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info != null ? info.metaData : null;
			compVersion = 58403;
			return compVersion;
		} catch (Exception e) {
			Log.d(TAG, "getCompVersion e:" + e);
			return compVersion;
		}
	}

	/**
	 * Yields "-1" when no vm component is present, otherwise a version string, possibly persisting
	 * it. An exception such as a non-numeric first line is only printed, and the method then
	 * returns whatever compVersion held at that point.
	 */
	public static String getCurrentCompVersion(Context context) {
		String compVersion = "0";
		try {
			String compVersionFile = getAppRootDir(context)
					+ "game_res/compVersion";
			File file = new File(compVersionFile);
			// An existing version file is trusted only when the component is installed per
			// GameSdk.vmExists, or its zip (or partial ".dload" download) is on disk.
			if (file.exists()) {
				String path = getAppRootDir(context) + "apk/vm.zip";
				File f = new File(path);
				if (!f.exists()) {
					path = getAppRootDir(context) + "apk/vm.zip.dload";
					f = new File(path);
				}

				// The .dload name is checked only when the finished vm.zip is absent, so f points
				// at whichever of the two could exist.
				if ((GameSdk.vmExists(context)) || (f.exists())) {
					InputStreamReader is = new InputStreamReader(
							new FileInputStream(file), "UTF-8");
					BufferedReader br = new BufferedReader(is);
					compVersion = br.readLine();
					int kxqpCompVersion = getCompVersion(context);
					is.close();
					// An empty or missing first line falls back to the built-in number.
					if ((compVersion == null) || (compVersion.length() == 0)) {
						Log.d(TAG,
								"getCurrentCompVersion context compVersion:"
										+ compVersion);
						compVersion = String.valueOf(getCompVersion(context));
					}

					// The stored value can only move up to the built-in number. For example, a
					// file holding "58000" is raised to "58403" and rewritten, while "58500" is
					// kept as is.
					if (Integer.parseInt(compVersion) < kxqpCompVersion) {
						compVersion = String.valueOf(kxqpCompVersion);
						saveCompVersionToFile(compVersion, context);
					}
				} else {
					compVersion = "-1";
				}
			} else {
				// With no version file but an installed vm, the value is derived from the platform
				// cache. A staged copy under tmp/vm with no final copy means a newer build is
				// pending, so built-in + 1 (58404) is saved. Any other case saves 58403.
				if (GameSdk.vmExists(context)) {
					String path = context.getApplicationInfo().dataDir
							+ File.separatorChar;
					String dataDir = path + ".platformcache";
					String vmPath = dataDir + File.separatorChar
							+ KXQPApplication.VM_FILE_NAME;
					String tmpVmPath = dataDir + File.separatorChar + "tmp/vm"
							+ File.separatorChar + KXQPApplication.VM_FILE_NAME;
					File f = new File(vmPath);
					// The condition is true when there is no staged copy or the final copy exists;
					// only "staged and not yet moved" takes the +1 branch.
					if (!(new File(tmpVmPath).exists())
							|| (f.exists())) {
						compVersion = String.valueOf(getCompVersion(context));
						saveCompVersionToFile(compVersion, context);
					} else {
						compVersion = String.valueOf(getCompVersion(context) + 1);
						saveCompVersionToFile(compVersion, context);
					}

				} else {
					compVersion = "-1";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return compVersion;
	}

	/**
	 * Mirrors getCurrentCompVersion for the main component, reading the version from XML in
	 * verinfo.cfg instead of a plain text line. Unlike the component path, a stored value lower
	 * than the built-in one is not raised.
	 */
	public static String getCurrentMainVersion(Context context) {
		String mainVersion = "0";
		try {
			String path = getAppRootDir(context) + "game_res/verinfo.cfg";
			File file = new File(path);
			if (file.exists()) {
				String zipPath = getAppRootDir(context) + "apk/main.zip";
				File f = new File(zipPath);
				if (!f.exists()) {
					zipPath = getAppRootDir(context) + "apk/main.zip.dload";
					f = new File(zipPath);
				}

				if ((GameSdk.mainExists(context)) || (f.exists())) {
					StringBuilder sb = new StringBuilder();
					InputStream fis = new FileInputStream(file);
					byte[] b = new byte[1024];
					// Reads the whole file in 1024-byte chunks. Each chunk is decoded separately,
					// so a multi-byte UTF-8 character split across chunks would be garbled.
					for (int len = 0; (len = fis.read(b)) > 0;) {
						sb.append(new String(b, 0, len, "UTF-8"));
					}
					fis.close();

					String verStr = sb.toString();
					// trim() never returns null, so the real test is that the text has
					// non-whitespace content. A blank file skips parsing and mainVersion keeps
					// "0".
					if ((verStr != null)
							&& (verStr.trim() != null)
							&& (verStr.trim().length() > 0)) {
						InputStream inputStream = new ByteArrayInputStream(
								verStr.getBytes());

						XmlPullParser parser = android.util.Xml.newPullParser();

						parser.setInput(inputStream, "UTF-8");

						int eventType = parser.getEventType();
						// Walks every start tag to the end of the document. If several <main> tags
						// exist, the last one's version attribute wins.
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
							case XmlPullParser.START_TAG:
								String tag = parser.getName();
								// getAttributeValue returns null when the tag has no version
								// attribute; the check below then substitutes the built-in 6800.
								if (tag.equalsIgnoreCase("main")) {
									mainVersion = parser.getAttributeValue(null,
											"version");
								}
								break;
							}
							eventType = parser.next();
						}
						inputStream.close();
					}
					int kxqpMainVersion = getMainVersion(context);
					// kxqpMainVersion is computed but the fallback calls getMainVersion again;
					// both give the same number.
					if ((mainVersion == null) || (mainVersion.length() == 0)) {
						Log.d(TAG,
								"getCurrentMainVersion context mainVersion:"
										+ mainVersion);
						mainVersion = String.valueOf(getMainVersion(context));
					}
				} else {
					mainVersion = "-1";
				}
			} else {
				// With no verinfo.cfg, a staged tmp/main/main.jar without a final
				// .platformcache/main.jar saves built-in + 1 (6801). Otherwise 6800 is saved,
				// creating the XML file.
				if (GameSdk.mainExists(context)) {
					path = context.getApplicationInfo().dataDir
							+ File.separatorChar;
					String dataDir = path + ".platformcache";
					String mainPath = dataDir + File.separatorChar
							+ "main.jar";
					String mPath = dataDir + File.separatorChar + "tmp/main"
							+ File.separatorChar + "main.jar";
					File m = new File(mainPath);
					// Same rule as the vm branch: only "staged and not yet moved" takes the +1
					// path.
					if (!(new File(mPath).exists())
							|| (m.exists())) {
						mainVersion = String.valueOf(getMainVersion(context));
						saveMainVersionToFile(mainVersion, context);
					} else {
						mainVersion = String.valueOf(getMainVersion(context) + 1);
						saveMainVersionToFile(mainVersion, context);
					}

				} else {
					mainVersion = "-1";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainVersion;
	}

	/**
	 * Returns an empty string in every case; the meta-data lookup and its caught exceptions do not
	 * change the result.
	 */
	public static String getDefaultPayPlatform(Context context) {
		String defaultPayPlatform = "";
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info != null ? info.metaData : null;
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e) {
		}
		return defaultPayPlatform;
	}

	/**
	 * Returns 1 when the package lookup succeeds and 0 if it throws.
	 */
	public static int getExpVersion(Context context) {
		int expVersion = 0;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info != null ? info.metaData : null;
			expVersion = 1;
			return expVersion;
		} catch (Exception e) {
			Log.d(TAG, "getExpVersion e:" + e);
			return expVersion;
		}
	}

	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/*
	 *  Android 2.2 Compatible method
	 */
	public static long getFreeSpace(File f) {
		long ret = 0L;
		// API 8 and below lack File.getFreeSpace, so StatFs block counts are multiplied instead.
		// Both factors are widened to long before the multiply, so large volumes do not overflow
		// int. StatFs counts blocks available to the app, while File.getFreeSpace counts all
		// unallocated bytes.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			StatFs s = new StatFs(f.getPath());
			long blockSize = s.getBlockSize();
			long availableBlocks = s.getAvailableBlocks();
			ret = availableBlocks * blockSize;
		} else {
			// For a plain file the parent directory's volume is measured. A File with no parent
			// gives null here and throws NullPointerException.
			ret = (f.isDirectory() ? f : f.getParentFile()).getFreeSpace();
		}
		return ret;
	}

	/*
	 *  Android 2.2 Compatible method
	 */
	public static long getFreeSpace(String path) {
		long ret = 0L;
		// Same computation as the File overload but starting from a path string; on newer APIs the
		// File is built from that path.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO){
			StatFs s = new StatFs(path);
			long blockSize = s.getBlockSize();
			long availableBlocks = s.getAvailableBlocks();
			ret = availableBlocks * blockSize;
		}else{
			File f = new File(path);
			ret = (f.isDirectory() ? f : f.getParentFile()).getFreeSpace();
		}
		return ret;

	}

	/**
	 * Lazily creates a single shared instance on first call, with no locking. The returned object
	 * has no Context until setContext is called.
	 */
	public static GameUtilBuild getIntance() {
		if (instance == null) {
			instance = new GameUtilBuild();
		}
		return instance;
	}

	/**
	 * The stored preference wins. For example, a saved 30005 is returned unchanged. Only when the
	 * stored value is 0 (unset) is 30001 written and returned, so later calls return 30001 from
	 * preferences.
	 */
	public static int getMainChId(Context context) {
		int chId = 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences("kxqpChannal", Context.MODE_PRIVATE);
		chId = sharedPreferences.getInt("mainChannalId", 0);
		// A failed lookup leaves chId at 0 and writes nothing, so the next call tries again.
		if (chId == 0) {
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = appInfo != null ? appInfo.metaData : null;

				chId = 30001;
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("mainChannalId", chId);
				editor.commit();
			} catch (PackageManager.NameNotFoundException e) {
			} catch (NullPointerException e) {
			}
		}
		return chId;
	}

	/**
	 * Built-in main version: 6800 on a successful lookup, 0 if it throws.
	 */
	public static int getMainVersion(Context context) {
		int mainVersion = 0;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info != null ? info.metaData : null;
			mainVersion = 6800;
			return mainVersion;
		} catch (Exception e) {
			Log.d(TAG, "getCompVersion e:" + e);
			return mainVersion;
		}
	}

	/**
	 * Each successful call writes 1010 to "kxqpVersion"/"OTAVersion", overwriting any stored
	 * value; a failed lookup returns 0 and writes nothing.
	 */
	public static int getOTAVersion(Context context) {
		int OTAVersion = 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences("kxqpVersion", Context.MODE_PRIVATE);
		try {
			Bundle bundle = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData;

			OTAVersion = 1010;
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("OTAVersion", OTAVersion);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e) {
		}
		return OTAVersion;
	}

	/**
	 * Returns 30 for every context.
	 */
	public static int getPlatformType(Context context) {
		int type = 30;
		return type;
	}

	/**
	 * Tries the "PublicDir" meta-data as an int first, with -65423 as a marker meaning "not an int
	 * or absent". It then falls back to the string value. For example, an int 123 gives "123", a
	 * string "games" gives "games", and a missing key or missing bundle gives "".
	 */
	public static String getPublicDir(Context context) {
		String publicDir = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = info != null ? info.metaData : null;

			// A null metaData throws NullPointerException here. The catch leaves publicDir null,
			// and the check below turns it into "".
			publicDir = String.valueOf(metaData.getInt("PublicDir", -65423));
			if ("-65423".equals(publicDir)) {
				publicDir = metaData.getString("PublicDir");
			}
		} catch (Exception e) {
		}
		// Covers a string lookup that returned null as well as the marker value.
		if ((publicDir == null) || ("-65423".equals(publicDir))) {
			publicDir = "";
		}
		return publicDir;
	}

	public static String getSpareDomain(Context context) {
		String ret = null;
		try {
			// MODE_MULTI_PROCESS exists from HONEYCOMB (API 11); before that, MODE_PRIVATE is used.
			// The result is "" when the key is unset, and null only if an exception was caught.
			SharedPreferences pref = context.getSharedPreferences("excl_lb_domain", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
			ret = pref.getString("spareDomain", "");
		} catch (Exception e) {
			Log.d(TAG, "getSpareDomain e:" + e);
		}
		return ret;
	}

	/**
	 * Same cache-then-default scheme as getMainChId under key "subChannalId": the first call on an
	 * unset preference stores 1, and later calls read it back.
	 */
	public static int getSubChId(Context context) {
		int subChId = 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences("kxqpChannal", Context.MODE_PRIVATE);
		subChId = sharedPreferences.getInt("subChannalId", 0);
		if (subChId == 0) {
			try {
				ApplicationInfo appInfo = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = appInfo != null ? appInfo.metaData : null;

				subChId = 1;
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("subChannalId", subChId);
				editor.commit();
			} catch (PackageManager.NameNotFoundException e) {
			} catch (NullPointerException e) {
			}
		}
		return subChId;
	}

	/**
	 * versionCode from the installed package info; 0 if the package cannot be found.
	 */
	public static int getVersionCode(Context context) {
		int code = 0;
		try {
			code = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * String.valueOf never yields null or empty here, so the result is "1010" after a successful
	 * lookup or "0" otherwise. Calling it also rewrites the OTAVersion preference.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = String.valueOf(getOTAVersion(context));
			if ((versionName == null) || (versionName.length() <= 0))
				versionName = "";
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Ignores null or blank input. Otherwise it replaces the file with the raw bytes of the
	 * string, with no trailing newline; getCurrentCompVersion reads that back as the first line.
	 */
	public static void saveCompVersionToFile(String compVersion, Context context) {
		if ((compVersion != null) && (compVersion.trim().length() > 0)) {
			String compVersionFile = getAppRootDir(context)
					+ "game_res/compVersion";
			File file = new File(compVersionFile);
			try {
				// Deleting first and then creating parent folders lets the write succeed even when
				// game_res does not exist yet.
				if (file.exists()) {
					file.delete();
				}
				file.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(file);
				os.write(compVersion.getBytes());
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rewrites the version attribute of the first <main> tag in verinfo.cfg in place, or writes a
	 * fresh minimal document when the file is missing or empty. Null or blank input does nothing.
	 */
	public static void saveMainVersionToFile(String mainVersion, Context context) {
		if ((mainVersion != null) && (mainVersion.trim().length() > 0)) {
			// Empty text is the signal, checked further down, to generate a new document.
			String verStr = "";
			File file = new File(getAppRootDir(context) + "game_res/verinfo.cfg");
			try {
				if (file.exists()) {
					InputStreamReader is = new InputStreamReader(
							new FileInputStream(file), "UTF-8");
					BufferedReader br = new BufferedReader(is);
					String s = null;
					// Lines are joined without their line breaks, so the rewritten file is the
					// same XML collapsed onto one line.
					while ((s = br.readLine()) != null) {
						verStr = verStr + s;
					}
					is.close();

					if (verStr.length() > 0) {
						StringBuilder sb = new StringBuilder(verStr);

						// start is moved past the 5 characters of "<main" so the search for
						// "version=" begins inside that tag.
						int start = sb.indexOf("<main");

						if (start >= 0) {
							start += 5;

							// For example, in <main version="6800" /> the first quote after
							// "version=" opens the value and the next closes it. The text between
							// is replaced, so saving "6801" yields <main version="6801" />.
							int ver = sb.indexOf("version=", start);

							if (ver >= 0) {
								// If no closing quote follows, endQ is -1 and the text is left
								// unchanged.
								int startQ = sb.indexOf("\"", ver);
								int endQ = sb.indexOf("\"", startQ + 1);

								if ((startQ >= 0) && (endQ >= 0)) {
									// If no <main tag or version attribute is found, verStr stays
									// the original text and is written back unchanged apart from
									// lost line breaks.
									sb.delete(startQ + 1, endQ);
									sb.insert(startQ + 1, mainVersion);
									verStr = sb.toString();
								}
							}
						}
					}
				}

				// Only a missing or empty file reaches this default document.
				if (verStr.length() == 0) {
					StringBuilder sb = new StringBuilder();
					sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
					sb.append("<verinfo>\n").append("<main version=\"" + mainVersion + "\" />\n")
							.append("</verinfo>");
					verStr = sb.toString();
				}

				// The file is deleted or created so the write below always starts from an empty
				// file.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} else {
					file.delete();
				}

				// The writer is closed only on success; an exception is printed and the file may
				// be left empty or absent.
				OutputStreamWriter os = new OutputStreamWriter(
						new FileOutputStream(file), "UTF-8");
				BufferedWriter bw = new BufferedWriter(os);
				bw.write(verStr);
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param from
	 * @param to
	 * @throws IOException
	 */
	public void copyFile(File from, File to) throws IOException {
		// Copies byte for byte, overwriting the target. Any IOException reaches the caller, and
		// both streams are closed by the try-with-resources either way.
		Log.d(TAG, "copyFile " + from.getPath() + " to "
				+ to.getPath());
		// Copying a path onto itself is skipped. Opening the output first would truncate the file
		// before it could be read.
		if (from.getPath().equals(to.getPath())) {
			return;
		}

		// The source is opened first, so a missing source leaves the target untouched.
		try (InputStream in = new BufferedInputStream(new FileInputStream(from));
				OutputStream out = new BufferedOutputStream(new FileOutputStream(to))) {
			byte[] buffer = new byte[8192];
			int count = 0;
			// The first pass writes zero bytes, because count starts at 0. After that each read is
			// written on the next pass, until read returns -1 at end of stream.
			do {
				out.write(buffer, 0, count);
				count = in.read(buffer);
			} while (count != -1);
			out.flush();
		}
	}

	public String getAndroidVersion() {
		String androidVersion = "";

		try {
			androidVersion = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return androidVersion;
	}

	/**
	 * Instance form of the static getApkMainCh, using the stored context: 30001 on success, 0
	 * (logged) if the lookup throws.
	 */
	public int getApkMainCh() {
		int chId = 0;
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo != null ? appInfo.metaData : null;
			chId = 30001;
			return chId;
		} catch (Exception e) {
			Log.d(TAG, "getApkMainCh e:" + e);
			return chId;
		}
	}

	/**
	 * Instance form of getApkSubCh: 1 on success, 0 (logged) on failure.
	 */
	public int getApkSubCh() {
		int subChId = 0;
		try {
			Bundle bundle = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			subChId = 1;
			return subChId;
		} catch (Exception e) {
			Log.d(TAG, "getApkSubCh e:" + e);
			return subChId;
		}
	}

	/**
	 * Looks in three places in order: the "clientchid" preference in "excl_lb_gameInfo", then
	 * "ClientChId" meta-data read as an int, then the same key read as a string. If all are
	 * absent, the result is "0".
	 */
	public String getClientChId() {
		String ret = null;
		SharedPreferences pref = mContext.getSharedPreferences("excl_lb_gameInfo", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
		ret = pref.getString("clientchid", null);

		// Only a missing preference (null) triggers the meta-data lookup; a stored empty string is
		// returned as is.
		if (ret == null) {
			try {
				ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = info != null ? info.metaData : null;
				// -123456 marks "not stored as an int". For example, an int 7 gives "7", while a
				// string value is read by getString instead.
				int clientChIdInt = -123456;
				clientChIdInt = metaData.getInt("ClientChId", clientChIdInt);
				if (clientChIdInt != -123456) {
					ret = String.valueOf(clientChIdInt);
				} else {
					ret = metaData.getString("ClientChId");
				}
			} catch (Exception e) {
				Log.d(TAG, "getClientChId e:" + e);
			}

		}

		// A null metaData or a missing string key leaves ret null, so the result is never null.
		if (ret == null) {
			ret = "0";
		}

		return ret;
	}

	/**
	 * Instance form of the built-in component version: 58403 on success, 0 on failure.
	 */
	public int getCompVersion() {
		int compVersion = 0;
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info != null ? info.metaData : null;
			compVersion = 58403;
			return compVersion;
		} catch (Exception e) {
			Log.d(TAG, "getCompVersion e:" + e);
			return compVersion;
		}
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Same decision tree as the static getCurrentCompVersion, but saving through the instance
	 * saveCompVersionToFile.
	 */
	public String getCurrentCompVersion() {
		// Starts as null rather than "0", so an exception thrown before any assignment, such as an
		// unset context, makes this return null.
		String compVersion = null;
		try {
			String compVersionFile = getAppRootDir(mContext) + "game_res/compVersion";
			File file = new File(compVersionFile);
			if (file.exists()) {
				String path = getAppRootDir(mContext) + "apk/vm.zip";
				File f = new File(path);
				if (!f.exists()) {
					path = getAppRootDir(mContext) + "apk/vm.zip.dload";
					f = new File(path);
				}

				boolean vmExists = GameSdk.vmExists(mContext);
				if (vmExists || f.exists()) {
					InputStreamReader is = new InputStreamReader(new FileInputStream(file), "UTF-8");
					BufferedReader br = new BufferedReader(is);
					compVersion = br.readLine();
					int kxqpCompVersion = getCompVersion();
					is.close();
					if (compVersion == null || compVersion.length() == 0) {
						Log.d(TAG, "getCurrentCompVersion compVersion:" + compVersion);
						compVersion = String.valueOf(getCompVersion(mContext));
					}
					// A non-numeric stored line throws NumberFormatException. It is caught below,
					// and the raw line is returned.
					if (Integer.parseInt(compVersion) < kxqpCompVersion) {
						compVersion = String.valueOf(kxqpCompVersion);
						saveCompVersionToFile(compVersion);
					}
				}else{
					compVersion = "-1";
				}
			}else{
				boolean vmExists = GameSdk.vmExists(mContext);
				if (vmExists) {
					String path = mContext.getApplicationInfo().dataDir + File.separatorChar;
					String dataDir = path + ".platformcache";
					String vmPath = dataDir + File.separatorChar + KXQPApplication.VM_FILE_NAME;
					String tmpVmPath = dataDir + File.separatorChar + "tmp/vm" + File.separatorChar + KXQPApplication.VM_FILE_NAME;
					File f = new File(vmPath);
					// Written as the positive case: staged tmp copy present and final copy absent
					// gives built-in + 1. Every other combination saves the built-in number.
					if (new File(tmpVmPath).exists() && !f.exists()) {
						compVersion = String.valueOf(getCompVersion() + 1);
						saveCompVersionToFile(compVersion);
					} else {
						compVersion = String.valueOf(getCompVersion());
						saveCompVersionToFile(compVersion);
					}
				}else{
					compVersion = "-1";
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return compVersion;
	}

	/**
	 * Same logic as the static getCurrentMainVersion, using the stored context; the stored value
	 * is not raised to the built-in number.
	 */
	public String getCurrentMainVersion() {
		String mainVersion = "0";
		try {
			String path = getAppRootDir(mContext) + "game_res/verinfo.cfg";
			File file = new File(path);
			if (file.exists()) {
				String zipPath = getAppRootDir(mContext) + "apk/main.zip";
				File f = new File(zipPath);
				if (!f.exists()) {
					zipPath = getAppRootDir(mContext) + "apk/main.zip.dload";
					f = new File(zipPath);
				}

				boolean mainExists = GameSdk.mainExists(mContext);
				if (mainExists || f.exists()) {
					StringBuilder sb = new StringBuilder();
					InputStream fis = new FileInputStream(file);
					byte[] b = new byte[1024];
					for (int len = 0; (len = fis.read(b)) > 0;) {
						sb.append(new String(b, 0, len, "UTF-8"));
					}
					fis.close();

					String verStr = sb.toString();
					if ((verStr != null) && (verStr.trim() != null) && (verStr.trim().length() > 0)) {
						InputStream inputStream = new ByteArrayInputStream(verStr.getBytes());

						XmlPullParser parser = android.util.Xml.newPullParser();

						parser.setInput(inputStream, "UTF-8");

						int eventType = parser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							switch (eventType) {
								case XmlPullParser.START_TAG:
									String tag = parser.getName();
									// The last matching tag's attribute overwrites any earlier
									// one; an absent attribute gives null.
									if (tag.equalsIgnoreCase("main")) {
										mainVersion = parser.getAttributeValue(null, "version");
									}
									break;
							}
							eventType = parser.next();
						}
						inputStream.close();


					}
					// Used only as the fallback when no usable version attribute was found.
					int kxqpMainVersion = getMainVersion();
					if ((mainVersion == null) || (mainVersion.length() == 0)) {
						Log.d(TAG, "getCurrentMainVersion mainVersion:" + mainVersion);
						mainVersion = String.valueOf(kxqpMainVersion);
					}
				} else {
					mainVersion = "-1";
				}
			}else{
				boolean mainExists = GameSdk.mainExists(mContext);
				if (mainExists) {
					path = mContext.getApplicationInfo().dataDir + File.separatorChar;
					String dataDir = path + ".platformcache";
					String mPath = dataDir + File.separatorChar + "main.jar";
					String mainPath = dataDir + File.separatorChar + "tmp/main" + File.separatorChar + "main.jar";
					File m = new File(mPath);
					if (new File(mainPath).exists() && !m.exists()) {
						mainVersion = String.valueOf(getMainVersion(mContext) + 1);
						saveMainVersionToFile(mainVersion, mContext);
					} else {
						mainVersion = String.valueOf(getMainVersion(mContext));
						saveMainVersionToFile(mainVersion, mContext);
					}
				}else{
					mainVersion = "-1";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mainVersion;
	}

	/**
	 * Instance form of getExpVersion: 1 on success, 0 on failure.
	 */
	public int getExpVersion() {
		int expVersion = 0;
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info != null ? info.metaData : null;
			expVersion = 1;
			return expVersion;
		} catch (Exception e) {
			Log.d(TAG, "getExpVersion e:" + e);
			return expVersion;
		}
	}

	/**
	 * Below API 26 (O) getDeviceId is used. From O on, getImei is tried first and getMeid when
	 * that is null or empty. Missing permissions or no telephony service throw, which is caught,
	 * leaving "". The platform calls can also return null.
	 */
	public String getIMEI(Context context) {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getImei and getMeid only exist from API 26, so older devices must use the older
			// call.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
				imei = tm.getDeviceId();
			} else {
				imei = tm.getImei();
				if (imei == null || imei.length() == 0) {
					imei = tm.getMeid();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	/**
	 * Subscriber ID from TelephonyManager; "" if the call throws, and null if the platform returns
	 * null.
	 */
	public String getIMSI(Context context) {
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * Instance form of the built-in main version: 6800 on success, 0 on failure.
	 */
	public int getMainVersion() {
		int mainVersion = 0;
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info != null ? info.metaData : null;
			mainVersion = 6800;
			return mainVersion;
		} catch (Exception e) {
			Log.d(TAG, "getCompVersion e:" + e);
			return mainVersion;
		}
	}

	/**
	 * Device model string from Build; "" only if reading it throws.
	 */
	public String getModel() {
		String model = "";
		try {
			model = android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Concatenates type and subtype names with no separator. For example, a mobile LTE link gives
	 * "MOBILELTE", and Wi-Fi, whose subtype name is empty, gives "WIFI". There is no active
	 * network when the result is "".
	 */
	public String getNetType(Context context) {
		String type = "";
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if( networkInfo != null ) {
				type = networkInfo.getTypeName() + networkInfo.getSubtypeName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Unlike the static getOTAVersion, this returns 1010 (or 0 on failure) without touching
	 * SharedPreferences.
	 */
	public int getOTAVersion() {
		int OTAVersion = 0;
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info != null? info.metaData: null;
			OTAVersion = 1010;
			return OTAVersion;
		} catch (Exception e) {
			Log.d(TAG, "getOTAVersion e:" + e);
			return OTAVersion;
		}
	}

	/**
	 * Gathers device and app fields into JSON, Base64-encodes it, then URL-encodes the result for
	 * use as a request parameter.
	 */
	public String getSDKDataParam() {
		String sdkData = "";
		// Without a context the method returns "" and none of the getters below run.
		if (this.mContext != null) {
			String mychId = String.valueOf(getApkMainCh());
			String myschId = String.valueOf(getApkSubCh());
			String myversionCode = String.valueOf(getVersionCode(mContext));
			String mypcId = String.valueOf(getPlatformType(mContext));
			String mygverId = "1";
			String myglvlId = "1";
			String mysdkVerId = getSDKVersion();
			String mydroidVerId = getAndroidVersion();
			String mymodelId = getModel();
			String myimeiId = getIMEI(mContext);
			String myimsiId = getIMSI(mContext);
			String myscreenId = getScreenDensity(mContext);
			String myNetId = getNetType(mContext);
			String myMemId = getTotalMemory();

			JSONObject sdkDataObj = new JSONObject();
			try {
				// Each field is added only when non-null and non-empty, so failed lookups, such as
				// a missing IMEI, drop the key instead of sending "". Always-set values such as
				// "gver" and "glvl" ("1") are always present.
				if ((mychId != null) && (mychId.length() > 0)) {
					sdkDataObj.put("chid", mychId);
				}
				if ((myschId != null) && (myschId.length() > 0)) {
					sdkDataObj.put("subchid", myschId);
				}
				if ((myversionCode != null) && (myversionCode.length() > 0)) {
					sdkDataObj.put("vercode", myversionCode);
				}
				if ((mypcId != null) && (mypcId.length() > 0)) {
					sdkDataObj.put("type", mypcId);
				}
				if ((mygverId != null) && (mygverId.length() > 0)) {
					sdkDataObj.put("gver", mygverId);
				}
				if ((myglvlId != null) && (myglvlId.length() > 0)) {
					sdkDataObj.put("glvl", myglvlId);
				}
				if ((mysdkVerId != null) && (mysdkVerId.length() > 0)) {
					sdkDataObj.put("sdkver", mysdkVerId);
				}
				if ((mydroidVerId != null) && (mydroidVerId.length() > 0)) {
					sdkDataObj.put("andver", mydroidVerId);
				}
				if ((mymodelId != null) && (mymodelId.length() > 0)) {
					sdkDataObj.put("model", mymodelId);
				}
				if ((myscreenId != null) && (myscreenId.length() > 0)) {
					sdkDataObj.put("screen", myscreenId);
				}
				if ((myNetId != null) && (myNetId.length() > 0)) {
					sdkDataObj.put("nettype", myNetId);
				}
				if ((myimeiId != null) && (myimeiId.length() > 0)) {
					sdkDataObj.put("imei", myimeiId);
				}
				if ((myimsiId != null) && (myimsiId.length() > 0)) {
					sdkDataObj.put("imsi", myimsiId);
				}
				if ((myMemId != null) && (myMemId.length() > 0)) {
					sdkDataObj.put("meminfo", myMemId);
				}
				// pkgname is added unconditionally, so the object is never empty when a context is
				// set.
				sdkDataObj.put("pkgname", this.mContext.getPackageName());

				String sdkDataObjStr = sdkDataObj.toString();
				// Base64.DEFAULT breaks lines every 76 characters and ends with a newline. URL
				// encoding then escapes those newlines along with '+', '/' and '='.
				sdkData = Base64.encodeToString(sdkDataObjStr.getBytes(), Base64.DEFAULT);
				sdkData = URLEncoder.encode(sdkData, "UTF-8");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sdkData;
	}

	/**
	 * API level as a decimal string, for example "30" on API 30.
	 */
	public String getSDKVersion() {
		String sdkVersion = "";
		try {
			sdkVersion = Integer.toString(Build.VERSION.SDK_INT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sdkVersion;
	}

	/**
	 * The result is the display size in pixels as width x height, for example "1080x1920", not a
	 * density value. Width and height follow the current orientation.
	 */
	public String getScreenDensity(Context context) {
		String density = "";
		try {
			DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
			// "" if the resources cannot be read.
			density = localDisplayMetrics.widthPixels + "x" + localDisplayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return density;
	}

	/**
	 * Takes the first signing certificate, as a character string from toCharsString, cut to at
	 * most 128 characters. An empty array or a lookup failure is caught and gives "".
	 */
	public String getSignature(Context context) {
		String sig = "";
		try {
			PackageInfo pack = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] arrayOfSignature = pack.signatures;
			// Only index 0 is used; any further signatures are ignored.
			sig = arrayOfSignature[0].toCharsString();
			if (sig != null && sig.length() > 128) {
				sig = sig.substring(0, 128);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sig;
	}

	/**
	 * Reads the first line of /proc/meminfo, whose second whitespace-separated token is the total
	 * in kilobytes, and formats it. For example, "MemTotal: 3887600 kB" gives 3887600 / 1024 /
	 * 1024 ≈ 3.71, so "3.71GB".
	 */
	public String getTotalMemory() {
		String memory = "";
		long size = 0;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			String memTotalLine = localBufferedReader.readLine();
			// Splitting on runs of whitespace makes token [1] the number, whatever padding sits
			// between label and value.
			size = Long.valueOf(memTotalLine.split("\\s+")[1]);
			localBufferedReader.close();
		} catch (Exception e) {
		}

		// A read or parse failure leaves size at 0, giving "0KB". Values of 1024 kB up to 1 GB are
		// shown in whole MB, for example 2048 gives "2MB".
		if (size < 1024) {
			memory = String.valueOf(size) + "KB";
		} else if (size < 1048576) {
			memory = String.valueOf(size/1024) + "MB";
		} else {
			// Locale.ENGLISH keeps the decimal point a '.', whatever the device locale.
			float temp = (float)size/1024/1024;
			memory = String.format(Locale.ENGLISH, "%.2fGB", temp);
		}
		return memory;
	}

	/**
	 * Instance form of saveCompVersionToFile using the stored context: null or blank input is
	 * ignored, otherwise the file is replaced with the raw string.
	 */
	public void saveCompVersionToFile(String compVersion) {
		if ((compVersion != null) && (compVersion.trim().length() > 0)) {
			String compVersionFile = getAppRootDir(this.mContext) + "game_res/compVersion";
			File file = new File(compVersionFile);
			try {
				if (file.exists()) {
					file.delete();
				}
				file.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(file);
				os.write(compVersion.getBytes());
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Instance form of saveMainVersionToFile. It rewrites the first <main> tag's version
	 * attribute, or writes a default document when the file is missing or empty.
	 */
	public void saveMainVersionToFile(String mainVersion) {
		if ((mainVersion != null) && (mainVersion.trim().length() > 0)) {
			String verStr = "";
			// getAppRootDir is static; calling it through this still uses only the passed context.
			String filePath = this.getAppRootDir(this.mContext) + "game_res/verinfo.cfg";

			File file = new File(filePath);
			try {
				if (file.exists()) {
					InputStreamReader is = new InputStreamReader(new FileInputStream(file), "UTF-8");
					BufferedReader br = new BufferedReader(is);
					String s = null;
					while ((s = br.readLine()) != null) {
						verStr = verStr + s;
					}
					is.close();

					if (verStr.length() > 0) {
						StringBuilder sb = new StringBuilder(verStr);

						int start = sb.indexOf("<main");

						if (start >= 0) {
							start += 5;

							int ver = sb.indexOf("version=", start);

							if (ver >= 0) {
								int startQ = sb.indexOf("\"", ver);
								int endQ = sb.indexOf("\"", startQ + 1);

								if ((startQ >= 0) && (endQ >= 0)) {
									sb.delete(startQ + 1, endQ);
									sb.insert(startQ + 1, mainVersion);
									verStr = sb.toString();
								}
							}
						}
					}
				}


				if (verStr.length() == 0) {
					StringBuilder sb = new StringBuilder();
					sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
					sb.append("<verinfo>\n").append("<main version=\"" + mainVersion + "\" />\n")
							.append("</verinfo>");
					verStr = sb.toString();
				}

				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				} else {
					file.delete();
				}

				OutputStreamWriter os = new OutputStreamWriter(
						new FileOutputStream(file), "UTF-8");
				BufferedWriter bw = new BufferedWriter(os);
				bw.write(verStr);
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Must be called before any instance method that reads mContext. Passing null makes most of
	 * them fail with exceptions, which are either caught or passed on, depending on the method.
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}

}
