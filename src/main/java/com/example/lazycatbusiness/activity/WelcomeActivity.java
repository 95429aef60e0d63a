/*
 * Splash screen that decides where the app opens. onCreate starts the POS SDK init in pos() and
 * then reads the saved "login" flag. If the flag is set, initLogin posts the saved credentials to
 * mLoginHandler; on success that handler stores the profile through dataProcessing and then calls
 * initData. If the flag is not set, initData runs directly. initData fetches update info into
 * mHandler, which compares versions and either calls judge or shows a two-button dialog. Both
 * requests share the single mGetDataThread slot, and any request failure sends the user to
 * LoginActivity.
 */
package com.example.lazycatbusiness.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.ServiceManager;
import cn.weipass.pos.sdk.Sonar;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.example.lazycatbusiness.data.BaseData;
import com.example.lazycatbusiness.data.LoginData;
import com.example.lazycatbusiness.data.UpdateData;
import com.example.lazycatbusiness.http.Config;
import com.example.lazycatbusiness.net.GetDataThread;
import com.example.lazycatbusiness.net.PostDataThread;
import com.example.lazycatbusiness.util.Constants;
import com.example.lazycatbusiness.util.CustomToast;
import com.example.lazycatbusiness.util.DialogUtil;
import com.example.lazycatbusiness.util.PreferencesUtils;
import com.example.lazycatbusiness.util.Tools;
import com.example.lazycatbusiness.util.UpdateManage;
import com.igexin.sdk.PushManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity
{

    /**
     * One timer per activity instance; onDestroy cancels it.
     */
    private final Timer timer = new Timer();
    private TimerTask timerTask;
    private int time = 10;
    /**
     * Copied from the saved "login" preference in onCreate and read by judge. dataProcessing
     * writes the preference but not this field, so the field keeps its startup value.
     */
    private boolean isLogin = false;

    /**
     * Final routing step: opens MainActivity when the login flag was set at startup, otherwise
     * LoginActivity. This screen finishes either way, so Back does not return to the splash.
     */
    public void judge()
    {
        if (isLogin)
        {
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private UpdateData updateData;// 版本更新
    /**
     * Set only by a 1001 message on mHandler. The -7 and -8 cases dereference it, so they rely on
     * that message having arrived first.
     */
    private UpdateData.Android androidInfo;

    /**
     * Receives the update-check answer from initData's GetDataThread. 1001 carries the parsed
     * UpdateData in msg.obj, while 2 and 1002 carry an error text that is shown before opening
     * LoginActivity.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {

                case -8:
                    // Any value other than exactly "false" is treated as a required update, so the
                    // app closes here instead of routing on.
                    if (!androidInfo.getNeed().equals("false"))//需不需要强制更新
                    {
                        finish();
                    }
                    else
                    {

                        judge();
                    }
                    break;
                case -7:
                    // Starts the download dialog for the URL stored with the update info; this
                    // branch neither routes nor finishes the screen.
                    UpdateManage update = new UpdateManage(WelcomeActivity.this, androidInfo.getUrl());
                    update.showDownloadDialog();
                    break;
                case 2:
                case 1002:
                {
                    CustomToast.createToast().showFaild(WelcomeActivity.this, (String) msg.obj);
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                case 1001:
                    updateData = (UpdateData) msg.obj;
                    androidInfo = updateData.getAndroid();
                    // The server version is saved even when no update is needed.
                    PreferencesUtils.putString(WelcomeActivity.this, Constants.VERSION, androidInfo.getVersion());
                    // Example: server version "1.3" becomes "android1.3". Only an exact match with
                    // the app's reported version skips the dialog; any other text, even a longer
                    // form of the same number, shows it.
                    if (("android" + androidInfo.getVersion()).equals(Tools.getAppVersion(WelcomeActivity.this)))
                    {
                        judge();
                    }
                    else
                    {
                        // The dialog receives this handler. Among the cases here, only -8 routes
                        // onward, so routing waits until such a message arrives.
                        DialogUtil.showDilogBytwoBtn(WelcomeActivity.this, this, androidInfo.getNote(), "否", "是", false);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    private LoginData loginData;
    private BaseData mData;
    private GetDataThread mGetDataThread;
    /**
     * Handles the automatic login started by initLogin. Failures show the message and open the
     * login form. Success saves the profile and only then starts the update check, so the two
     * requests never overlap from this path.
     */
    private Handler mLoginHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 2:
                case 1002:
                {
                    CustomToast.createToast().showFaild(WelcomeActivity.this, (String) msg.obj);
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                case 1001:
                    loginData = (LoginData) msg.obj;
                    // The profile is saved before the update check starts. After initData, this
                    // case falls into default, which does nothing.
                    dataProcessing(WelcomeActivity.this, loginData);
                    initData();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // SDK init runs before anything else. Routing waits only for the requests below.
        pos();

        // This flag chooses between replaying the saved login and going straight to the update
        // check.
        isLogin = PreferencesUtils.getBoolean(this, "login");
        PushManager.getInstance().initialize(this.getApplicationContext());
        if (isLogin)
        {
            initLogin();
        }
        else
        {
            initData();
        }

    }

    private void initData()
    {
        mData = new UpdateData();
        String url = Config.getBanUpdate(this);

        // Starts a request only when none is in flight.
        if (mGetDataThread == null || !mGetDataThread.isRunning())
        {
            // A thread that is still alive but no longer running is interrupted and dropped before
            // the new one takes the slot.
            if (mGetDataThread != null && mGetDataThread.isAlive())
            {
                mGetDataThread.interrupt();
                mGetDataThread = null;
            }
            mGetDataThread = new GetDataThread(this, mHandler, url, mData,
                    "false");
            mGetDataThread.start();
        }
    }

    private void initLogin()
    {
        // Credentials saved by an earlier login are replayed, so the user skips the login form.
        // They are posted in the body, so the password stays out of the URL.
        String password = PreferencesUtils.getString(this, "password");
        String userName = PreferencesUtils.getString(this, "loginName");

        mData = new LoginData();
        String url = Config.getLCatBusiness(userName, password, this);
        // The PostDataThread takes the same mGetDataThread slot, so while the login post runs,
        // this guard also blocks a second request.
        if (mGetDataThread == null || !mGetDataThread.isRunning())
        {
            if (mGetDataThread != null && mGetDataThread.isAlive())
            {
                mGetDataThread.interrupt();
                mGetDataThread = null;
            }
            mGetDataThread = new PostDataThread(this, mLoginHandler, url, mData,
                    "false");
            mGetDataThread.start();
        }
    }

    /** Saves the login and the shop's profile; LoginActivity saves its answer here too. */
    static void dataProcessing(Context context, LoginData loginData)
    {
        // Setting the flag makes the next start replay the saved credentials through initLogin.
        PreferencesUtils.putBoolean(context, "login", true);

        // Each line reads through getShopinfo() or getScoreinfo(), so both must be present in the
        // answer. Values are stored under these exact, case-sensitive key names.
        PreferencesUtils.putString(context, "Shoplogo", loginData.getShopinfo().getShoplogo());
        PreferencesUtils.putString(context, "Shopname", loginData.getShopinfo().getShopname());
        PreferencesUtils.putString(context, "Totalincome", loginData.getScoreinfo().getTotalincome());
        PreferencesUtils.putString(context, "Username", loginData.getShopinfo().getUsername());
        PreferencesUtils.putString(context, "Cashbalance", loginData.getScoreinfo().getCashbalance());
        PreferencesUtils.putString(context, "Contacter", loginData.getShopinfo().getContacter());
        PreferencesUtils.putString(context, "Mobile", loginData.getShopinfo().getMobile());
        PreferencesUtils.putString(context, "privatekey", loginData.getShopinfo().getPrivatekey());
        PreferencesUtils.putString(context, "shortintroduce", loginData.getShopinfo().getShortintroduce());
        PreferencesUtils.putString(context, "shopnote", loginData.getShopinfo().getShopnote());
        PreferencesUtils.putString(context, "Serveramount", loginData.getShopinfo().getServeramount());
        PreferencesUtils.putString(context, "MinSentamount", loginData.getShopinfo().getMinSentamount());

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the SDK that pos() initialized.
        WeiposImpl.as().destroy();
        // Ends the timer's thread, which each splash screen starts.
        timer.cancel();
    }


    private Scanner scanner = null;
    private Printer printer = null;
    /**
     * Set from the deviceType field in pos(); it is true only for "2s", in any letter case.
     */
    private boolean is2s = false;
    private Sonar sonar = null;
    private ServiceManager mServiceManager = null;
    private ProgressDialog pd = null;

    /**
     * The SDK reports back later through onInitOk or onError. The POS_TAG preference writes are
     * posted with runOnUiThread so they happen on the main thread. The outcome is stored only as
     * POS_TAG, "1" after a successful init and "0" on error, and it does not affect routing.
     */
    public void pos()
    {
        // 初始化sdk
        WeiposImpl.as().init(this, new Weipos.OnInitListener()
        {

            @Override
            public void onInitOk()
            {
                //获取设备信息
                String d_info = WeiposImpl.as().getDeviceInfo();
                System.out.println("deviceInfo ------------------ " + d_info);

                // "2" clears is2s, "2s" sets it, and a missing key clears it. Any other value, or
                // JSON that fails to parse, leaves is2s as it was.
                if (d_info != null)
                {
                    try
                    {
                        JSONObject j_obj = new JSONObject(d_info);
                        if (j_obj.has("deviceType"))
                        {
                            String type = j_obj.getString("deviceType");

                            if (type.equals("2"))
                            {
                                is2s = false;
                            }
                            else if (type.equalsIgnoreCase("2s"))
                            {
                                is2s = true;
                            }
                        }
                        else
                        {
                            is2s = false;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                // 打开扫描
                scanner = WeiposImpl.as().openScanner();

                // 打开声纳
                sonar = WeiposImpl.as().openSonar();

                // 打开服务助手
                mServiceManager = WeiposImpl.as().openServiceManager();

                // 打开打印机
                try
                {
                    // A failing printer open is swallowed. printer stays null, yet init still
                    // counts as successful and POS_TAG becomes "1".
                    printer = WeiposImpl.as().openPrinter();
                }
                catch (Exception e)
                {

                }
                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        Log.e("TAGPOS", "是POS机");
                        PreferencesUtils.putString(WelcomeActivity.this, "POS_TAG", "1");
                    }
                });
            }

            /**
             * 异常处理
             */
            @Override
            public void onError(String message)
            {
                runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        PreferencesUtils.putString(WelcomeActivity.this, "POS_TAG", "0");
                    }
                });

            }

        });
    }
}
