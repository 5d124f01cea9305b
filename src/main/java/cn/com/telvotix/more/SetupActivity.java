/*
 * Runs the settings screen: it shows the chosen city, the cache size and the update status, and
 * turns each row tap into an action. Picking a city goes through SelectCityActivity and returns in
 * onActivityResult. Measuring and clearing the cache run on worker threads, which report back
 * through the main-thread handler so the label and progress dialog change on the UI thread.
 * Checking for updates and logging out send Volley POST requests. The update response fills the
 * version fields, which upDataDialog then reads, and it may also download and unzip a database
 * update on its own thread.
 */
package cn.com.telvotix.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.telvotix.GlobalVariable;
import cn.com.telvotix.HomeActivity;
import cn.com.telvotix.R;
import cn.com.telvotix.SubPageFragmentActivity;
import cn.com.telvotix.beans.BaseJsonBean;
import cn.com.telvotix.beans.CityBean;
import cn.com.telvotix.beans.VersionBean;
import cn.com.telvotix.choosecar.SelectCityActivity;
import cn.com.telvotix.exception.FileUtil;
import cn.com.telvotix.util.Util;
import cn.com.telvotix.util.ZipUtils;
import cn.com.telvotix.util.db.DBHelper;
import cn.com.telvotix.util.http.GsonErrorListener;
import cn.com.telvotix.util.http.GsonRequest;
import cn.com.telvotix.widget.CustomProgressDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SetupActivity extends SubPageFragmentActivity {
    private TextView loc_name;
    private TextView cache_size;
    private TextView version_name;
    private ImageView new_version;
    private RelativeLayout location_layout;
    private RelativeLayout notice_layout;
    private RelativeLayout cache_layout;
    private RelativeLayout version_layout;
    private RelativeLayout score_layout;
    private RelativeLayout business_layout;
    private RelativeLayout feedback_layout;
    private RelativeLayout change_layout;
    private RelativeLayout about_layout;
    private RelativeLayout logout_layout;
    private CustomProgressDialog progressDialog;
    /**
     * Main-thread handler for worker results: message 0 carries the formatted cache size string
     * for cache_size, and message 1 signals that clearing has finished. Both dismiss the progress
     * dialog if it is still showing.
     */
    private Handler handler;
    /**
     * Read once in onCreate from the application state. When true, initViews hides the
     * notification and logout rows.
     */
    private boolean isAnoy;
    //用户选择的城市
    private String citycode;
    /**
     * Request code shared by the location row and the city label launches, and matched in
     * onActivityResult to recognise the picker's reply.
     */
    private int GET_CITY = 3;
    /**
     * Update state from the last version check: "1" means no upgrade, "2" an optional upgrade, and
     * "3" a forced one. upDataDialog builds its buttons from it.
     */
    private String retVersionState = "1";
    private String versionTitle = "升级提示";
    private String versionMsg = "版本升级";
    /**
     * Set to "1" when the server asks for the old app to be uninstalled. It is only read in the
     * forced-upgrade dialog.
     */
    private String retUninstall = "0";
    /**
     * Download address from the last version response, passed to updateApp when the user taps
     * "马上升级".
     */
    private String versionUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup);
        setTitle("设置");

        progressDialog = new CustomProgressDialog(SetupActivity.this);
        progressDialog.setTouchAble(false);

        // Anonymous status is captured here, before initViews runs, because initViews uses it at
        // its end to hide rows.
        isAnoy = ((GlobalVariable) getApplication()).isAnony();

        // Created before initViews because initViews ends by calling cacheDataSize, whose thread
        // posts to this handler; if the handler were still null, that post would fail.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The size label is made visible on first update, in case the layout
                        // starts it hidden.
                        if(cache_size.getVisibility()==View.GONE){
                            cache_size.setVisibility(View.VISIBLE);
                        }
                        cache_size.setText(msg.obj.toString());
                        break;

                    // Sent by delCacheData after clearing. The recount it starts posts its own
                    // message 0, and whichever message arrives first dismisses the dialog.
                    case 1:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(SetupActivity.this, "清理完毕", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };
        // Views are bound only after setContentView, so findViewById inside initViews can resolve
        // them.
        initViews();
    }

    private void initViews() {
        location_layout = (RelativeLayout) findViewById(R.id.location_layout);
        location_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SetupActivity.this, SelectCityActivity.class);
                it.putExtra("title_key", "1");
                startActivityForResult(it, GET_CITY);
            }
        });

        loc_name = (TextView) findViewById(R.id.loc_name);
        // With no saved city, the screen shows "北京" and looks up its code by an exact name match
        // in the local city table. If no row matches, citycode stays null.
        if (StringUtils.isEmpty(((GlobalVariable) getApplication()).getCity())) {
            loc_name.setText("北京");
            //取出城市id
            DBHelper db = DBHelper.getInstance(SetupActivity.this);
            List<CityBean> cityList = db.getCities();
            for (CityBean bean : cityList) {
                String cityname = bean.getName();
                // The loop stops at the first matching name, so a duplicate name in the table
                // yields the first code.
                if (cityname.equals("北京")) {
                    citycode = bean.getCode();
                    break;
                }
            }

        } else {
            loc_name.setText(((GlobalVariable) getApplication()).getCity());
            citycode = ((GlobalVariable) getApplication()).getCity_id();
        }
        // The label launches the same picker as its row, so a tap on either ends in the same
        // onActivityResult branch.
        loc_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SetupActivity.this, SelectCityActivity.class);
                it.putExtra("title_key", "1");
                startActivityForResult(it, GET_CITY);
            }
        });

        notice_layout = (RelativeLayout) findViewById(R.id.notice_layout);
        notice_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SetupActivity.this, NoticePushActivity.class);
                startActivity(it);

                ((GlobalVariable) getApplication()).umengEvent(SetupActivity.this, "PUSH_NOTIFICATION_CLICK");
            }
        });

        cache_layout = (RelativeLayout) findViewById(R.id.cache_layout);
        cache_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delChcheDialog();
            }
        });

        cache_size = (TextView) findViewById(R.id.cache_size);

        version_layout = (RelativeLayout) findViewById(R.id.version_layout);
        version_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request goes out; both the response and the error
                // callback in version() dismiss it.
                progressDialog.show();
                version();
            }
        });

        new_version = (ImageView) findViewById(R.id.new_version);
        version_name = (TextView) findViewById(R.id.version_name);

        version_name.setVisibility(View.VISIBLE);
        // The flag is set by a previous version check. When an update is known, the text is hidden
        // and the new_version badge shows instead.
        if (((GlobalVariable) getApplication()).isNewUpdate()) {
            version_name.setVisibility(View.GONE);
            new_version.setVisibility(View.VISIBLE);

        } else {
            version_name.setVisibility(View.VISIBLE);
            version_name.setText("已是最新版本");
            new_version.setVisibility(View.GONE);
        }

        score_layout = (RelativeLayout) findViewById(R.id.score_layout);
        score_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a market: URI for this app's own package so an installed app store can
                // open its details page.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Asks the package manager whether any activity handles the URI; with none,
                // starting it would throw, so a toast is shown instead.
                List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (activities.size() > 0) {
                    startActivity(intent);
                } else {
                    Toast.makeText(SetupActivity.this, "没有安装任何应用市场", Toast.LENGTH_SHORT).show();
                }
            }
        });

        business_layout = (RelativeLayout) findViewById(R.id.business_layout);
        business_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SetupActivity.this, BussinessActivity.class);
                startActivity(it);
            }
        });

        feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
        feedback_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SetupActivity.this, FeedbackActivity.class);
                startActivity(it);
            }
        });

        change_layout = (RelativeLayout) findViewById(R.id.change_layout);
        change_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        about_layout = (RelativeLayout) findViewById(R.id.about_layout);
        about_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(SetupActivity.this, AboutActivity.class);
                startActivity(it);
            }
        });

        logout_layout = (RelativeLayout) findViewById(R.id.logout_layout);
        logout_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out needs confirmation. Only the positive button shows the dialog and
                // calls logout(); the negative button does nothing.
                new AlertDialog.Builder(SetupActivity.this).setTitle(null).setMessage("确定要退出登录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.setTouchAble(false);
                        progressDialog.show();
                        logout();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });

        // Starts the first cache measurement, whose result fills cache_size through handler
        // message 0.
        cacheDataSize();

        // Anonymous users get no push-notification or logout row.
        if (isAnoy) {
            notice_layout.setVisibility(View.GONE);
            logout_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms before clearing. Only the positive button shows the progress dialog and starts
     * delCacheData.
     */
    private void delChcheDialog() {
        new AlertDialog.Builder(this).setTitle(null).setMessage("确定要清除缓存吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                progressDialog.show();
                delCacheData();

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    private void delCacheData() {
        // Deletes the serialized files and the image cache off the UI thread. A failure is printed
        // and does not stop the recount or the completion message.
        new Thread() {
            public void run() {
                try {
                    ((GlobalVariable) getApplication()).delSerFile();
                    ((GlobalVariable) getApplication()).delImgCacheDataFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recounts after deleting so the label shows what remains; the recount runs on its
                // own thread and posts message 0 later.
                cacheDataSize();
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Sums file sizes in bytes from three places on a worker thread, then posts the total in
     * megabytes to the handler as message 0.
     */
    private void cacheDataSize() {
        new Thread() {
            public void run() {
                // Bytes per megabyte, 1,048,576, used to convert the byte total.
                int MB = 1024 * 1024;
                double cacheSize = 0;
                try {
                    File serDir = getApplicationContext().getFilesDir();
                    File[] serFiles = serDir.listFiles();
                    // Counts files in the app's files directory whose name contains ".ser"
                    // anywhere, not only as the suffix. Only direct children are listed.
                    for (int i = 0; i < serFiles.length; i++) {
                        if (serFiles[i].getName().contains(".ser")) {
                            cacheSize += serFiles[i].length();
                        }
                    }
                    // Adds every direct child of the shared image cache directory. The null check
                    // covers a directory that is missing or cannot be listed.
                    File imgCacheDataPath = new File(GlobalVariable.imgCacheDir);
                    File[] imgCacheFiles = imgCacheDataPath.listFiles();
                    for (int i = 0; imgCacheFiles != null && i < imgCacheFiles.length; i++) {
                        cacheSize += imgCacheFiles[i].length();
                    }

                    //Picasso
                    File imgCacheDataPath_picasso = new File(getApplicationContext().getCacheDir(),"picasso-cache");
                    // Adds the direct children of the picasso-cache folder under the app cache
                    // dir; listFiles returns null when it does not exist.
                    File[] imgCacheFiles_picasso = imgCacheDataPath_picasso.listFiles();
                    for (int i = 0; imgCacheFiles_picasso != null && i < imgCacheFiles_picasso.length; i++) {
                        cacheSize += imgCacheFiles_picasso[i].length();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DecimalFormat df = new DecimalFormat("0.0");
                // Example: 3,670,016 bytes / 1,048,576 = 3.5, giving "3.5MB". An exception partway
                // through still reports the bytes summed so far, and no files gives "0.0MB".
                String size = df.format(cacheSize / MB) + "MB";
                Message message = new Message();
                message.what = 0;
                message.obj = size;
                handler.sendMessage(message);
            }
        }.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful reply to the city request is handled; the picker returns the chosen
        // CityBean under "result".
        if (resultCode == Activity.RESULT_OK && requestCode == GET_CITY) {
            CityBean bean = (CityBean) data.getExtras().getSerializable("result");
            loc_name.setText(bean.getName());
            boolean changeFlg = false;
            // The comparison runs before setCity, since after the store the new name would always
            // equal the saved one and no change would be seen.
            if (!bean.getName().equals(((GlobalVariable) getApplication()).getCity())) {  //城市变了的话
                changeFlg = true;
            }
            ((GlobalVariable) getApplication()).setCity(bean.getName());
            // The change broadcast is sent only when the name differs, so picking the same city
            // again updates nothing else.
            if (changeFlg) {
                Intent intent = new Intent("change_city_broadcast");
                ((GlobalVariable) getApplication()).getLbm().sendBroadcast(intent);
            }
        }
    }

    /**
     * POSTs the local database version and client secret to the version API. The reply sets the
     * version fields, the global update flag and, when asked, starts a database update download.
     */
    private void version() {

        String url = ((GlobalVariable) getApplication()).getVersionAPI();
        FileUtil.saveLog(url);
        DBHelper db = DBHelper.getInstance(SetupActivity.this);
        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        Map<String, String> map = new HashMap<String, String>();
        map.put("db_version", db.getDbVersion());
        map.put("client_secret", ((GlobalVariable) getApplication()).getClient_secret());
        GsonRequest<VersionBean> gsonRequest = new GsonRequest<VersionBean>(this, Request.Method.POST, url, VersionBean.class, new Response.Listener<VersionBean>() {
            @Override
            public void onResponse(VersionBean versionBean) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The data block is final so the database download thread below can read its URL.
                final VersionBean.VersionDataBean data = versionBean.getData();

                // Example: upgrade true and force false gives "2"; upgrade true and force true
                // gives "3"; upgrade false gives "1" whatever force says.
                if (data.getUpgrade() == false) {

                    retVersionState = "1";

                } else {
                    if (data.getForce() == false) {
                        retVersionState = "2";
                    } else {
                        retVersionState = "3";
                    }
                }

                versionTitle = data.getTitle();
                versionMsg = data.getDesc();
                versionUrl = data.getDownload_url();
                if (data.getUninstall()) {
                    retUninstall = "1";
                } else {
                    retUninstall = "0";
                }

                // Without an upgrade only a toast is shown and the flag is cleared; upDataDialog
                // is reached only for states "2" and "3".
                if (data.getUpgrade() == false) {
                    Toast.makeText(SetupActivity.this, "已经是最新版本啦!", Toast.LENGTH_SHORT).show();
                    ((GlobalVariable) getApplication()).setNewUpdate(false);
                } else {
                    ((GlobalVariable) getApplication()).setNewUpdate(true);
                    upDataDialog();
                }

                // The database update runs apart from the app upgrade and may start while the
                // upgrade dialog is open.
                if (data.getDb_update()) {
                    new Thread() {
                        @Override
                        public void run() {
                            FileUtil.saveLog("开始下载");
                            // The zip is saved as car_db_update.zip inside the database directory
                            // before being unpacked into DBHelper.TempDBUpDir.
                            String upFilePath = DBHelper.getDBDir(SetupActivity.this) + "car_db_update.zip";
                            File dbupf = new File(upFilePath);

                            // The download URL carries the access token and client secret as query
                            // parameters.
                            String url = data.getDb_download_url() + "?access_token=" + ((GlobalVariable) getApplication()).getToken() + "&client_secret=" + ((GlobalVariable) getApplication()).getClient_secret();
                            FileUtil.saveLog(data.getDb_download_url());
                            // The unzip happens only when the download reports success; unzip
                            // errors are printed and otherwise ignored.
                            boolean downloadFlag = Util.downloadFile(upFilePath, url);
                            if (downloadFlag) {
                                FileUtil.saveLog("下载成功");
                                try {
                                    ZipUtils.upZipFile(dbupf, DBHelper.TempDBUpDir);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            }
        }, new GsonErrorListener(this) {
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, map);
        mQueue.add(gsonRequest);
    }

    /**
     * Builds a non-cancelable dialog from the version fields. It is called only after a response
     * with upgrade set, so the state is "2" or "3" here.
     */
    private void upDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // An optional upgrade lets the user postpone with "下次再说" or start updateApp with the
        // response's download URL.
        if ("2".equals(retVersionState)) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.scroll_alert_dialog, null);
            builder.setView(dialogView);
            TextView txtMsg = (TextView)
                    dialogView.findViewById(R.id.textMsg);
            TextView txttitle = (TextView)
                    dialogView.findViewById(R.id.texttitle);
            txttitle.setText(versionTitle);
            txtMsg.setText(versionMsg);
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((GlobalVariable) getApplication()).updateApp(versionUrl);
                }
            });
        }


        // A forced upgrade leaves only two choices, and both finish this screen with result code
        // 9.
        if ("3".equals(retVersionState)) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.scroll_alert_dialog, null);
            builder.setView(dialogView);
            TextView txtMsg = (TextView)
                    dialogView.findViewById(R.id.textMsg);
            TextView txttitle = (TextView)
                    dialogView.findViewById(R.id.texttitle);
            txttitle.setText(versionTitle);
            txtMsg.setText(versionMsg);
            builder.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((GlobalVariable) getApplication()).updateApp(versionUrl);
                    // The uninstall request is acted on only after updateApp has been started, and
                    // only when the response asked for it.
                    if (retUninstall.equals("1")) {
                        ((GlobalVariable) getApplication()).uninstallApp();
                    }
                    setResult(9);
                    finish();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(9);
                    finish();
                }
            });


        }
        // Back and outside taps cannot dismiss the dialog, so a forced upgrade must end in one of
        // its buttons.
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * POSTs to the logout API with no parameters. Both success and error clear local session data
     * and return to HomeActivity, so the user is logged out locally either way.
     */
    private void logout() {
        String url = ((GlobalVariable) getApplication()).getLogoutAPI();
        RequestQueue mQueue = ((GlobalVariable) getApplication()).getRequestQueue();
        GsonRequest<BaseJsonBean> gsonRequest = new GsonRequest<BaseJsonBean>(this, Request.Method.POST, url, BaseJsonBean.class, new Response.Listener<BaseJsonBean>() {
            @Override
            public void onResponse(BaseJsonBean baseJsonBean) {
                ((GlobalVariable) getApplication()).delSerFile();
                ((GlobalVariable) getApplication()).clearGlobalVariable();
                // The "logout" extra tells HomeActivity why it was reopened. CLEAR_TOP finishes
                // the activities above an existing HomeActivity in the task, this one included.
                Intent it = new Intent(SetupActivity.this, HomeActivity.class);
                it.putExtra("logout", true); //set flg
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                // Tells home-screen listeners to close the order tip and handle logout, through
                // the same broadcaster used for city changes.
                Intent broadcastIntent = new Intent("home_order_tip_broadcast");
                broadcastIntent.putExtra("close_tip_flg", true);
                broadcastIntent.putExtra("logout_flg", true);
                ((GlobalVariable) getApplication()).getLbm().sendBroadcast(broadcastIntent);
            }

        }, new GsonErrorListener(this) {
            // Server or network errors take the same local logout path as success, after
            // dismissing the progress dialog.
            @Override
            public void onGsonErrorRespinse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ((GlobalVariable) getApplication()).delSerFile();
                ((GlobalVariable) getApplication()).clearGlobalVariable();
                Intent it = new Intent(SetupActivity.this, HomeActivity.class);
                it.putExtra("logout", true); //set flg
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                Intent broadcastIntent = new Intent("home_order_tip_broadcast");
                broadcastIntent.putExtra("close_tip_flg", true);
                broadcastIntent.putExtra("logout_flg", true);
                ((GlobalVariable) getApplication()).getLbm().sendBroadcast(broadcastIntent);
            }

        }, null);
        mQueue.add(gsonRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped only if it is still showing; the handler and
        // callbacks check for null before touching it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //友盟统计
    @Override
    protected void onResume() {
        ((GlobalVariable) getApplication()).umengOnResume(SetupActivity.this);
        // The resume hook runs before super.onResume, while the pause hook below runs after
        // super.onPause.
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pairs with the onResume hook so each visible period of this screen is recorded from
        // start to end.
        super.onPause();
        ((GlobalVariable) getApplication()).umengOnPause(SetupActivity.this);
    }
}
