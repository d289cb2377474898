/*
 * Starts an Egret native game inside an Android activity and connects it to a channel SDK for
 * init, login, payment, role data, logout and exit. onCreate sets up the player, registers the
 * functions the game's script can call by name, then fetches the game URL on a worker thread. Each
 * outcome of that fetch calls sdkInit, and only a successful init starts the game with gameUrl.
 * SDK results go back to the game through callExternalInterface. Lifecycle callbacks are passed on
 * to ChannelInterface, and pause and resume also go to the player.
 */
package com.galrevex.shjjh;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.PermissionUtil;

public class MainActivity extends Activity {

	/**
	 * Created in onCreate; every other method assumes it is non-null.
	 */
	private EgretNativeAndroid nativeAndroid;
	private final String TAG = "MainActivity";

	/**
	 * Sent as the bundleid query parameter when the game URL is fetched.
	 */
	private String yyAppId = "YOUR_APP_BUNDLE_ID";
	/**
	 * Default game address, replaced by the server's "game_url" value when that fetch succeeds;
	 * startGame reads it.
	 */
	private String gameUrl = "https://game-host.example/h5/game_shj/index_nav.html?yyplat=junhai&appFlag=1&version_code=20.0";


	/**
	 * Asks for storage and phone-state permissions through PermissionUtil; the callback only logs
	 * list sizes.
	 */
	private void reqPermission() {
		/*
		 *库提供有权限请求的工具PermissionUtil.
		 * 调用requestPermissions获得回调通知.
		 */

		List<PermissionParam> paramList = new ArrayList<PermissionParam>();
		PermissionParam permissionParam = new PermissionParam();
		permissionParam.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PermissionParam permissionParam2 = new PermissionParam();
		permissionParam2.setPermission(Manifest.permission.READ_PHONE_STATE);
		paramList.add(permissionParam);
		paramList.add(permissionParam2);
		PermissionUtil.requestPermissions(this,paramList , new Action() {
			@Override
			public void onAction(int type, List<PermissionParam> hasPermissionList, List<PermissionParam> noPermissionList) {
				// Type 0 logs the granted count, type 1 the denied count, type 2 both; other types
				// log nothing, and every line uses the same label.
				switch (type) {
					case 0:
						Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + hasPermissionList.size());
						break;
					case 1:
						Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + noPermissionList.size());
						break;
					case 2:
						Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + hasPermissionList.size());
						Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + noPermissionList.size());
						break;
				}
			}
		});
	}

	private void reqestGameUrl() {
		// The millisecond timestamp in "r" gives each request a different URL.
		String url = "https://game-host.example/nativeUrl.php?bundleid=" + yyAppId + "&r=" + System.currentTimeMillis();
		Log.d("reqestGameUrl", url);
		// Runs on a new thread because Android throws NetworkOnMainThreadException for network I/O
		// on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				OkHttpClient okHttpClient = new OkHttpClient();
				Call call = okHttpClient.newCall(new Request.Builder().url(url).get().build());
				try {
					// execute blocks this worker thread until the response or an IOException
					// arrives.
					Response response = call.execute();
					if (response.isSuccessful()) {
						String result = response.body().string();
						Log.d("nativeUrl", result);
						try {
							JSONObject data = new JSONObject(result);
							// getString throws JSONException when "game_url" is missing; the catch
							// below then keeps the default URL.
							gameUrl = data.getString("game_url");
							// Every branch of the fetch, whether success, bad JSON, HTTP error or
							// I/O failure, ends in sdkInit, so the SDK is initialised even when
							// the server is unreachable.
							sdkInit();
						} catch (JSONException e) {
							e.printStackTrace();
							sdkInit();
						}
					} else {
						response.close();
						// fall back to the default game url
						sdkInit();
					}
				} catch (IOException e) {
					e.printStackTrace();
					sdkInit();
				}
			}
		}).start();
	}

	private void sdkInit() {
		// Result code 0 means the SDK initialised and the game starts; any other code shows an
		// exit prompt, and "cancel" only closes it, leaving no game view.
		ChannelInterface.init(this, true, new IDispatcherCb() {
			@Override
			public void onFinished(int i, JSONObject jsonObject) {
				if (i == 0) {
					startGame();
				} else {
					new AlertDialog.Builder(MainActivity.this)
							.setTitle("退出")
							.setMessage("初始化失败，是否退出游戏?")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Stops the player, closes the activity, then ends the
									// process.
									nativeAndroid.exitGame();
									finish();
									System.exit(0);
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});
	}

	private void sdkLogin() {
		// new Handler() posts to the Looper of the thread that calls sdkLogin and throws if that
		// thread has none; login runs 150 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ChannelInterface.login(MainActivity.this, new IDispatcherCb() {
					@Override
					public void onFinished(int i, final JSONObject jsonObject) {
						if (i == 0) {
							try {
								// If any field throws JSONException, the partly filled params are
								// still sent as a login success.
								JSONObject params = new JSONObject();
								try {
									params.put("uid", jsonObject.get("uid"));
									params.put("game_id", SdkInfo.getInstance().getGameId());
									params.put("channel_id", ChannelInterface.getChannelID());
									params.put("game_channel_id", ChannelInterface.getGameChannelId());
									// The uid and session_id come from the SDK result; the ids
									// come from SdkInfo and ChannelInterface.
									params.put("session_id", jsonObject.get("session_id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								nativeAndroid.callExternalInterface("nativeLoginSuccess", params.toString());
							} catch (Exception e) {
							}
						} else {
							// Any non-zero login result tells the game the user is logged out.
							nativeAndroid.callExternalInterface("onSdkLogout", "");
						}
					}
				}, new AccountActionListener() {
					// A logout started later from the channel's account UI sends the game the same
					// onSdkLogout event.
					@Override
					public void onAccountLogout() {
						nativeAndroid.callExternalInterface("onSdkLogout", "");
					}
				});
			}
		}, 150);
	}

	private void sdkLogout() {
		ChannelInterface.logout(this, new IDispatcherCb() {
			@Override
			public void onFinished(int i, JSONObject jsonObject) {
				// Only result code 22 tells the game; other codes are ignored.
				if (22 == i) {
					nativeAndroid.callExternalInterface("onSdkLogout", "");
				}
			}
		});
	}


	private void sdkPay(final String paramStr) {
		// Builds and submits the order on the UI thread, because the channel's buy call gets this
		// activity.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(paramStr);
					int goodsCount = jsonObject.getInt("goodsCount");
					String goodsName = jsonObject.getString("goodsName");
					PayParam param = new PayParam();
					// price is read as an int and turned into hundredths, so price 6 becomes 600;
					// getInt truncates a fractional price such as 6.5 to 6 first.
					param.setRealPayMoney(jsonObject.getInt("price") * 100);
					param.setOrderId(jsonObject.getString("cpOrderId"));
					param.setRoleId(jsonObject.getString("roleId"));
					param.setRoleName(jsonObject.getString("roleName"));
					param.setServerId(jsonObject.getString("serverId"));
					param.setProductID(jsonObject.getString("productId"));
					param.setProductCount(goodsCount);
					param.setProductName(goodsName);
					// Pay info takes the "productName" field, while the product name takes
					// "goodsName".
					param.setPayInfo(jsonObject.getString("productName"));
					param.setNotifyUrl(jsonObject.getString("callbackUrl"));
					// The result is only logged and nothing is sent back to the game here.
					ChannelInterface.buy(MainActivity.this, param, new IDispatcherCb() {
						@Override
						public void onFinished(int i, JSONObject jsonObject) {
							if (i == 0) {
								Log.i("MainActivity", "sdk返回支付成功");
							} else {
								Log.i("MainActivity", "sdk返回支付失败");
							}
						}
					});
				} catch (JSONException e) {
					// A missing or wrongly typed key stops the method here, so no order reaches
					// the SDK.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Registers six names that the game's script can call; each logs its argument and hands it on.
	 * These must be registered before the game starts, which onCreate does before the URL fetch.
	 */
	private void setExternalInterfaces() {
		nativeAndroid.setExternalInterface("appLog", new INativePlayer.INativeInterface() {

			@Override
			public void callback(String str) {

				Log.d("appLog", str);
			}

		});

		nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface() {

			@Override
			public void callback(String str) {

				Log.d("sdkLogin", str);
				// The argument is only logged, and login takes no input from the game.
				sdkLogin();
			}

		});

		nativeAndroid.setExternalInterface("nativeZF", new INativePlayer.INativeInterface() {

			@Override
			public void callback(String str) {

				Log.d("sdkPay", str);
				sdkPay(str);
			}

		});

		nativeAndroid.setExternalInterface("uploadRoleData", new INativePlayer.INativeInterface() {

			@Override
			public void callback(String str) {

				Log.d("uploadRoleData", str);
				uploadRoleData(str);
			}

		});
		nativeAndroid.setExternalInterface("onLoginRsp", new INativePlayer.INativeInterface() {

			@Override
			public void callback(String str) {

				Log.d("onLoginRsp", str);
				// Passes the game's raw login response string straight to the channel SDK.
				ChannelInterface.onLoginRsp(str);
			}

		});

		nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface() {

			@Override
			public void callback(String str) {

				Log.d("sdkLogout", str);
				sdkLogout();
			}

		});
	}

	private void startGame() {
		Log.d("gameurl", gameUrl);
		// On failure a Toast is shown and the activity keeps no game view; on success the player's
		// root layout becomes the content.
		if (!nativeAndroid.initialize(gameUrl)) {
			Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
		} else {
			setContentView(nativeAndroid.getRootFrameLayout());
		}
	}

	/**
	 * Parses the game's role JSON into a UserUploadParam and reports it to the channel; a
	 * JSONException for a missing key skips the upload.
	 */
	private void uploadRoleData(String roleDataStr) {
		try {
			JSONObject data = new JSONObject(roleDataStr);
			int dataType = data.getInt("dataType");
			UserUploadParam param = new UserUploadParam();
			param.setServerId(data.getString("serverId"));
			param.setServerName(data.getString("serverName"));
			param.setRoleId(data.getString("roleId"));
			param.setRoleName(data.getString("roleName"));
			param.setRoleLevel(data.getInt("roleLevel"));
			param.setPartyName(data.getString("guildName"));
			param.setVipLevel(data.getInt("roleVip"));
			// The balance is sent as a string and parsed; a non-numeric value throws
			// NumberFormatException, which the JSONException catch does not handle.
			param.setBalance(Integer.valueOf(data.getString("roleBalance")));
			param.setCareer_level(0);

			// map the game's data type to the channel action type
			if (dataType == 2) {
				// dataType 2 maps to action 2 with a creation time, 3 to 1, 4 to 3 with an update
				// time, and 5 to 6; any other value leaves the action type unset.
				param.setRoleCreateTime(TimeUtil.unixTime());
				param.setActionType(2);
			} else if (dataType == 3) {
				param.setActionType(1);
			} else if (dataType == 4) {
				param.setActionType(3);
				param.setRoleUpdateTime(TimeUtil.unixTime());
			} else if (dataType == 5) {
				param.setActionType(6);
			}
			// Read last, so a missing "combat" key stops the upload after the rest is already
			// filled in.
			param.setRolePower(data.getString("combat"));
			Log.d(TAG, "uploadUserInfoNew params: " + param);
			ChannelInterface.uploadUserData(this, param);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to the SDK so its own screens, such as login or pay, get their
		// outcomes.
		ChannelInterface.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so back presses go only through the channel's exit flow.
		ChannelInterface.exit(this, new IDispatcherCb() {
			@Override
			public void onFinished(int i, JSONObject jsonObject) {
				switch (i) {
					// Code 25 means the channel showed its own exit UI; "content" defaults to 33
					// when absent, so a missing value keeps the app open and any other value ends
					// it.
					case 25:
						Log.d(TAG, "channel has exit ui");
						if (33 != jsonObject.optInt("content", 33)) {
							MainActivity.this.finish();
							System.exit(0);
						}
						break;
					// Code 26 means the channel has no exit UI, so the app asks the user itself:
					// "continue" closes the dialog and "quit" ends the process.
					case 26:
						new AlertDialog.Builder(MainActivity.this)
								.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
									}
								}).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								MainActivity.this.finish();
								System.exit(0);
								dialogInterface.dismiss();
							}
						}).setMessage("确定退出游戏?").create().show();
						break;
				}
			}
		});
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ChannelInterface.onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//keep screen on
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity's window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The SDK gets onCreate before the GL check, so it is set up even on devices that return
		// early.
		ChannelInterface.onCreate(this);
		nativeAndroid = new EgretNativeAndroid(this);
		if (!nativeAndroid.checkGlEsVersion()) {
			Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
			// Returning here skips the interface setup and the URL fetch, so the game never
			// starts.
			return;
		}
		/**
		 * Set whether to display the egret clock
		 */
		nativeAndroid.config.showFPS = false;
		/**
		 * Set the fps log time
		 */
		nativeAndroid.config.fpsLogTime = 30;
		/**
		 * Set whether to disable native rendering
		 */
		nativeAndroid.config.disableNativeRender = true;
		/**
		 * Set whether to clear the cache
		 */
		nativeAndroid.config.clearCache = false;
		/**
		 * Set game resource loading timeout
		 */
		nativeAndroid.config.loadingTimeout = 0;
		/**
		 * Set whether to perform immersive mode
		 */
		nativeAndroid.config.immersiveMode = true;

		setExternalInterfaces();

		// Must come after setExternalInterfaces, because a fast fetch can start the game on init.
		reqestGameUrl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChannelInterface.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ChannelInterface.onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelInterface.onPause(this);
		// The player pauses after the SDK, and onResume resumes it in the same order.
		nativeAndroid.pause();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to the SDK, which PermissionUtil requests may depend on.
		ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ChannelInterface.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelInterface.onResume(this);
		nativeAndroid.resume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ChannelInterface.onSaveInstanceState(this, outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ChannelInterface.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChannelInterface.onStop(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ChannelInterface.onWindowFocusChanged(this, hasFocus);
	}

}
