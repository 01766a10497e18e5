/*
 * Runs each job of GameUtilBuild on the KXQPApplication that Robolectric creates, pinning its
 * outputs with asserts. Tests reach the helper both through the static methods that take the
 * Context and through the instance methods of the singleton that onCreate fed. Shared preferences,
 * the manifest metadata bundle and marker files under game_res are set up first to steer each
 * lookup. Several version tests also place vm.jar or main.jar where GameSdk looks, since whether
 * those files exist decides which version is reported.
 */
package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of GameUtilBuild, run on the KXQPApplication that Robolectric creates from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUtilBuildTest {

	private Application app;
	private GameUtilBuild util;
	private String dataDir;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		util = GameUtilBuild.getIntance();
		// Ends in a slash, so paths below are built by plain concatenation and compare equal to
		// getAppRootDir when no public dir is set.
		dataDir = app.getApplicationInfo().dataDir + "/";
	}

	@Test
	public void startHandsTheApplicationToTheSingleton() {
		assertTrue(app instanceof KXQPApplication);
		// assertSame proves KXQPApplication.onCreate has already passed itself to the singleton
		// before any test runs.
		assertSame(app, util.getContext());
	}

	@Test
	public void allInfosHoldTheirThirteenKeys() {
		assertEquals(new HashSet<>(Arrays.asList("platform", "vername", "mainch", "subch",
				"apkmainch", "apksubch", "otaver", "compver", "currcompver", "mainver", "currmainver",
				"defaultpay", "publicdir")), GameUtilBuild.getAllInfos(app).keySet());
		// getAllInfos reports the component version as a string, matching the int that
		// getCompVersion returns below.
		assertEquals("58403", GameUtilBuild.getAllInfos(app).get("compver"));
	}

	@Test
	public void channelIds() {
		assertEquals(30001, GameUtilBuild.getMainChId(app));
		// The first getMainChId call writes its default into kxqpChannal, so the preference holds
		// 30001 afterwards.
		assertEquals(30001, prefs("kxqpChannal").getInt("mainChannalId", 0));
		prefs("kxqpChannal").edit().putInt("mainChannalId", 7).commit();
		// Once the preference is changed to 7, getMainChId follows it, while getApkMainCh below
		// still gives the built-in 30001.
		assertEquals(7, GameUtilBuild.getMainChId(app));
		assertEquals(1, GameUtilBuild.getSubChId(app));
		assertEquals(30001, GameUtilBuild.getApkMainCh(app));
		assertEquals(30001, util.getApkMainCh());
		assertEquals(1, GameUtilBuild.getApkSubCh(app));
		assertEquals(1, util.getApkSubCh());
	}

	@Test
	public void clientChIdTakesPreferenceThenIntThenStringMetaData() {
		// With no preference and no ClientChId metadata, the expected fallback is the string "0".
		assertEquals("0", util.getClientChId());
		Bundle metaData = metaData();
		metaData.putString("ClientChId", "abc");
		assertEquals("abc", util.getClientChId());
		// putInt replaces the string under the same Bundle key, so the expected "42" shows an int
		// value is turned into its decimal text.
		metaData.putInt("ClientChId", 42);
		assertEquals("42", util.getClientChId());
		prefs("excl_lb_gameInfo").edit().putString("clientchid", "9").commit();
		// A clientchid in excl_lb_gameInfo wins over the metadata.
		assertEquals("9", util.getClientChId());
	}

	@Test
	public void buildVersions() {
		assertEquals(58403, GameUtilBuild.getCompVersion(app));
		assertEquals(6800, GameUtilBuild.getMainVersion(app));
		assertEquals(1, GameUtilBuild.getExpVersion(app));
		assertEquals(1010, GameUtilBuild.getOTAVersion(app));
		// Like the channel, getOTAVersion stores the value it returns in the kxqpVersion
		// preferences.
		assertEquals(1010, prefs("kxqpVersion").getInt("OTAVersion", 0));
		assertEquals("1010", GameUtilBuild.getVersionName(app));
		assertEquals(30, GameUtilBuild.getPlatformType(app));
		assertEquals("", GameUtilBuild.getDefaultPayPlatform(app));
		assertEquals(58403, util.getCompVersion());
		assertEquals(6800, util.getMainVersion());
		assertEquals(1, util.getExpVersion());
		assertEquals(1010, util.getOTAVersion());
	}

	@Test
	public void compVersionWithoutMarker() throws IOException {
		// Without vm.jar in either place GameSdk checks, the current version is "-1", whatever the
		// marker file says.
		assertEquals("-1", GameUtilBuild.getCurrentCompVersion(app));
		assertEquals("-1", util.getCurrentCompVersion());
		write(dataDir + ".platformcache/tmp/vm/vm.jar", "");
		// With vm.jar only in tmp/vm, the expected value is 58404, one above the built 58403, and
		// it is written to the marker.
		assertEquals("58404", GameUtilBuild.getCurrentCompVersion(app));
		assertEquals("58404", read(marker("compVersion")));
		new File(marker("compVersion")).delete();
		assertEquals("58404", util.getCurrentCompVersion());
		new File(marker("compVersion")).delete();
		write(dataDir + ".platformcache/vm.jar", "");
		// With vm.jar at the top level as well, the expected value drops back to 58403.
		assertEquals("58403", GameUtilBuild.getCurrentCompVersion(app));
		new File(marker("compVersion")).delete();
		assertEquals("58403", util.getCurrentCompVersion());
	}

	@Test
	public void compVersionFromMarker() throws IOException {
		write(marker("compVersion"), "60000");
		// A marker alone is not enough: vmExists is still false, so "-1" comes back.
		assertEquals("-1", GameUtilBuild.getCurrentCompVersion(app));
		assertEquals("-1", util.getCurrentCompVersion());
		write(GameUtilBuild.getAppRootDir(app) + "apk/vm.zip.dload", "");
		// A vm.zip.dload under apk/ makes the marker's 60000 count, even though vm.jar itself is
		// absent.
		assertEquals("60000", GameUtilBuild.getCurrentCompVersion(app));
		assertEquals("60000", util.getCurrentCompVersion());
		write(marker("compVersion"), "100");
		// A marker of 100, lower than the built 58403, is expected to be replaced by 58403 and
		// rewritten on disk.
		assertEquals("58403", GameUtilBuild.getCurrentCompVersion(app));
		assertEquals("58403", read(marker("compVersion")));
		write(marker("compVersion"), "100");
		assertEquals("58403", util.getCurrentCompVersion());
		assertEquals("58403", read(marker("compVersion")));
	}

	@Test
	public void mainVersionWithoutMarker() throws IOException {
		assertEquals("-1", GameUtilBuild.getCurrentMainVersion(app));
		assertEquals("-1", util.getCurrentMainVersion());
		write(dataDir + ".platformcache/tmp/main/main.jar", "");
		assertEquals("6801", GameUtilBuild.getCurrentMainVersion(app));
		assertTrue(read(marker("verinfo.cfg")).contains("<main version=\"6801\" />"));
		new File(marker("verinfo.cfg")).delete();
		assertEquals("6801", util.getCurrentMainVersion());
		new File(marker("verinfo.cfg")).delete();
		write(dataDir + ".platformcache/main.jar", "");
		assertEquals("6800", GameUtilBuild.getCurrentMainVersion(app));
		new File(marker("verinfo.cfg")).delete();
		assertEquals("6800", util.getCurrentMainVersion());
	}

	@Test
	public void mainVersionFromMarker() throws IOException {
		write(marker("verinfo.cfg"), "<verinfo><main version=\"1\"/><main version=\"2\"/></verinfo>");
		assertEquals("-1", GameUtilBuild.getCurrentMainVersion(app));
		assertEquals("-1", util.getCurrentMainVersion());
		write(GameUtilBuild.getAppRootDir(app) + "apk/main.zip", "");
		// With two main elements in verinfo.cfg, the expected value is the second one's.
		assertEquals("2", GameUtilBuild.getCurrentMainVersion(app));
		assertEquals("2", util.getCurrentMainVersion());
		write(marker("verinfo.cfg"), "<verinfo><main/></verinfo>");
		// A main element without a version attribute falls back to the built 6800.
		assertEquals("6800", GameUtilBuild.getCurrentMainVersion(app));
		assertEquals("6800", util.getCurrentMainVersion());
	}

	@Test
	public void saveVersionsRewriteOnlyTheirValue() throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<verinfo>\n<main version=\"6800\" />\n</verinfo>";
		write(marker("verinfo.cfg"), xml);
		GameUtilBuild.saveMainVersionToFile("7000", app);
		// The rewrite drops the newlines but keeps every other character, so only the version
		// value changes.
		assertEquals(xml.replace("6800", "7000").replace("\n", ""), read(marker("verinfo.cfg")));
		util.saveMainVersionToFile("7100");
		assertEquals(xml.replace("6800", "7100").replace("\n", ""), read(marker("verinfo.cfg")));
		GameUtilBuild.saveCompVersionToFile("5", app);
		assertEquals("5", read(marker("compVersion")));
		util.saveCompVersionToFile(" ");
		// Saving a blank value leaves the earlier "5" in place.
		assertEquals("5", read(marker("compVersion")));
	}

	@Test
	public void storage() {
		assertEquals(dataDir, GameUtilBuild.getAppRootDir(app));
		assertEquals("", GameUtilBuild.getPublicDir(app));
		Bundle metaData = metaData();
		metaData.putString("PublicDir", "games");
		// Metadata put after metaData() installed the bundle is still read, since the package info
		// holds that same Bundle.
		assertEquals("games", GameUtilBuild.getPublicDir(app));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With a public dir and mounted external storage, the root moves to
		// <external>/games/.<package name>/.
		assertEquals(GameUtilBuild.getExternalStorageDirectory() + "/games/.com.galtenor.kxqp/",
				GameUtilBuild.getAppRootDir(app));
		metaData.putInt("PublicDir", 7);
		assertEquals("7", GameUtilBuild.getPublicDir(app));
		assertEquals(Environment.getExternalStorageDirectory().toString(),
				GameUtilBuild.getExternalStorageDirectory());
		// A path that does not exist still yields a positive free space.
		assertTrue(GameUtilBuild.getFreeSpace(new File(dataDir, "absent")) > 0);
		assertTrue(GameUtilBuild.getFreeSpace(dataDir) > 0);
	}

	@Test
	public void sdkDataParamDecodesToItsJson() throws Exception {
		JSONObject json = sdkData();
		assertEquals("com.galtenor.kxqp", json.getString("pkgname"));
		assertEquals("30001", json.getString("chid"));
		assertEquals(util.getTotalMemory(), json.getString("meminfo"));
		assertEquals(util.getModel(), json.getString("model"));
		assertEquals(util.getSDKVersion(), json.getString("sdkver"));
		assertEquals(util.getAndroidVersion(), json.getString("andver"));
		assertEquals(util.getScreenDensity(app), json.getString("screen"));
		// Without the phone-state permission the JSON has no imei key; granting it below adds both
		// imei and imsi.
		assertFalse(json.has("imei"));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setReadPhoneStatePermission(true);
		shadowOf(tm).setImei("861234567890123");
		shadowOf(tm).setSubscriberId("460001234567890");
		json = sdkData();
		assertEquals("861234567890123", json.getString("imei"));
		assertEquals("460001234567890", json.getString("imsi"));
	}

	@Test
	public void network() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(GameUtilBuild.checkWifiState(app));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED);
		// The type and subtype names are set directly so that getNetType has known values to join.
		ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(mobile, "mSubtypeName", "LTE");
		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertFalse(GameUtilBuild.checkWifiState(app));
		// getNetType joins the type and subtype names with no separator, "MOBILE" + "LTE".
		assertEquals("MOBILELTE", util.getNetType(app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(GameUtilBuild.checkWifiState(app));
		// With no active network, checkWifiState is false and getNetType returns an empty string.
		assertEquals("", util.getNetType(app));
	}

	@Test
	public void signatureIsTheFirstSignersFirst128Chars() {
		// toCharsString gives two hex chars per byte, so 100 bytes give 200 chars, enough for the
		// 128 taken; the second signer is ignored.
		Signature signature = new Signature(new byte[100]);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { signature, new Signature(new byte[] { 1 }) };
		assertEquals(signature.toCharsString().substring(0, 128), util.getSignature(app));
	}

	@Test
	public void spareDomain() {
		assertEquals("", GameUtilBuild.getSpareDomain(app));
		prefs("excl_lb_domain").edit().putString("spareDomain", "spare.example").commit();
		assertEquals("spare.example", GameUtilBuild.getSpareDomain(app));
	}

	@Test
	public void copyFile() throws IOException {
		// 20000 copies of 'x', built by replacing the NUL chars of an empty char array.
		String content = new String(new char[20000]).replace('\0', 'x');
		write(dataDir + "from", content);
		util.copyFile(new File(dataDir + "from"), new File(dataDir + "to"));
		assertEquals(content, read(dataDir + "to"));
		// Copying a file onto itself must leave its content intact.
		util.copyFile(new File(dataDir + "from"), new File(dataDir + "from"));
		assertEquals(content, read(dataDir + "from"));
		assertThrows(FileNotFoundException.class,
				() -> util.copyFile(new File(dataDir + "missing"), new File(dataDir + "to")));
		// The failed copy from a missing source must leave the earlier destination unchanged.
		assertEquals(content, read(dataDir + "to"));
	}

	@Test
	public void byteArrayToIntIsLittleEndian() {
		// Bytes are read least significant first: 1 + 2 * 256 = 513.
		assertEquals(513, GameUtilBuild.byteArraytoInt(new byte[] { 1, 2 }));
		// Bytes count as unsigned: 0x80 + 0xFF * 256 = 0xFF80, not a negative value.
		assertEquals(0xFF80, GameUtilBuild.byteArraytoInt(new byte[] { (byte) 0x80, (byte) 0xFF }));
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private Bundle metaData() {
		Bundle metaData = new Bundle();
		// Replaces the app's metadata with an empty bundle that the caller fills; later puts show
		// up in lookups because the same object is kept.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = metaData;
		return metaData;
	}

	private JSONObject sdkData() throws Exception {
		// The param is URL-encoded Base64 of UTF-8 JSON, so decoding runs in that reverse order.
		String base64 = URLDecoder.decode(util.getSDKDataParam(), "UTF-8");
		return new JSONObject(new String(Base64.decode(base64, Base64.DEFAULT), "UTF-8"));
	}

	private String marker(String name) {
		// Marker files live in game_res under the app root dir, which moves when a public dir and
		// external storage are set.
		return GameUtilBuild.getAppRootDir(app) + "game_res/" + name;
	}

	private static void write(String path, String content) throws IOException {
		// Creates the parent dirs first, since tests write into tmp/vm, apk/ and game_res/ that
		// may not exist yet.
		new File(path).getParentFile().mkdirs();
		FileWriter writer = new FileWriter(path);
		writer.write(content);
		writer.close();
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

}
