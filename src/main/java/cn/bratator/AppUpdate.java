/*
 * Checks a server for a newer app build and, if one exists, shows a full-screen popup that leads
 * to downloading and installing it. GetInstance hands out one shared object.
 * CheckUpdateImmediately must run before ShowUpdate, because it fills in the version code, name,
 * apk address, change log and force flag that the popup reads. The version check fetches a list
 * through Retrofit, turns the body back into JSON with Gson and reads the first entry. In force
 * mode the popup cannot be closed from outside, and refusing storage permission or choosing to
 * exit ends the process.
 */
package cn.bratator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.downloadapk.DownloadAppUtils;
import cn.bratator.utils.permission.Action;
import cn.bratator.utils.permission.PermissionsUtil;

import com.google.gson.Gson;
import com.hjq.permissions.Permission;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 应用程序更新
 */
public class AppUpdate
{
    /**
     * Static flag that CheckUpdateImmediately sets to true once the server's version code is above
     * the installed one, so other code can read it without the instance.
     */
    public static boolean m_bNewVersion = false;
    public static final int REQUEST_CODE = 2655;

    /**
     * Read from the server's isforce field; any non-zero value makes the popup non-dismissable and
     * makes refusals end the process.
     */
    private boolean m_isForce;
    private String  m_szVerFie = "http://update.example/api/v1/android/ver/list";       //升级信息文件
    private String  m_szZHVerFie = "http://update.example/api/v1/android/ver/list";       //升级信息文件
    private String  m_szNewVersion;             //新版本名称
    /**
     * Download address taken from the server's apkname field and handed to the download helper.
     */
    private String  m_szNewFile;
    private String  m_szChangeLog;              //变更日志
    /**
     * Server version code, reset to -1 along with the name, address and log when the first entry
     * cannot be fully read.
     */
    private int     m_nNewVerCode;              //新版本代码

    /**
     * Lazily created shared instance returned by GetInstance.
     */
    private static AppUpdate  m_AppUpdate = null;
    /**
     * Activity used for package lookups and for showing the popup; each ShowUpdate call replaces
     * it.
     */
    private Activity m_context;
    private MyApplication m_application;
    private ProgressDialog m_progressDialog;
    private PopupWindow m_popupUpdate;
    private View m_viewUpdate;
    private Handler m_handler;

    /**
     * Private so callers go through GetInstance; the no-argument Handler binds to the Looper of
     * the thread that builds the instance.
     */
    private AppUpdate(Activity context)
    {
        m_context     		 = context;
        m_application        = (MyApplication)m_context.getApplication();

        m_handler = new Handler();

    }

    /**
     * Creates the instance on the first call only. Later calls return it unchanged and ignore
     * their argument, so the first Activity stays in m_context until ShowUpdate replaces it.
     */
    public static AppUpdate GetInstance(Activity context)
    {
        if(null == m_AppUpdate)
        {
            m_AppUpdate = new AppUpdate(context);
        }

        return m_AppUpdate;
    }

    /**
     * Returns true only when the fetch and parse succeed and the server code is strictly greater
     * than the installed one. For example, server 13 against installed 12 gives true, and 12
     * against 12 gives false. The network request is synchronous, so this blocks the calling
     * thread.
     */
    public boolean CheckUpdateImmediately()
    {
        if (GetNewVerion())       //如果当前版本低于最新版本
        {
            if(m_nNewVerCode > GetVerCode())
            {
                m_bNewVersion = true;
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the popup anew on each call and centres it in v's window. It relies on
     * CheckUpdateImmediately having filled the version fields; otherwise the text shows "null" and
     * the download address is null.
     */
    public void ShowUpdate(View v, final Activity context)
    {
        m_context = context;

        //关闭已显示的弹出面板
        if (m_popupUpdate != null && m_popupUpdate.isShowing())
        {
            m_popupUpdate.dismiss();
            m_popupUpdate = null;
        }

        //创建弹出窗口
        LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_viewUpdate	    = inflater.inflate(R.layout.popup_update, null);
        m_popupUpdate		= new PopupWindow(m_viewUpdate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_popupUpdate.setBackgroundDrawable(new BitmapDrawable());
        m_popupUpdate.setAnimationStyle(R.style.popup_style);

        // Forced updates ignore taps outside the panel; optional ones let such taps close it.
        if(m_isForce)
        {
            m_popupUpdate.setOutsideTouchable(false);     //必须更新时不可触摸菜单选择外部，也不可退出
        }
        else
        {
            m_popupUpdate.setOutsideTouchable(true);
        }

        TextView textView = m_viewUpdate.findViewById(R.id.text_update);
        Button btn_ok = m_viewUpdate.findViewById(R.id.btn_ok);
        Button btn_cancel = m_viewUpdate.findViewById(R.id.btn_cancel);

        // The heading carries the version name, with the change log on the following line.
        textView.setText(String.format("青岛政策通v%s新版发布啦!\n%s", m_szNewVersion, m_szChangeLog));

        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                m_popupUpdate.dismiss();

                // Asks for read and write storage. The storage group is checked again inside
                // onAction, and the download starts only if all of it is granted.
                PermissionsUtil.getInstance().requestPermissions(m_context, false, new Action<List<String>>()
                {
                    @Override
                    public void onAction(List<String> data)
                    {
                        if(PermissionsUtil.getInstance().hasAllPermissions(m_context, Permission.Group.STORAGE))
                        {
                            CMTool.toast("正在下载...");
                            // Always saves under the same fixed apk file name.
                            DownloadAppUtils.downloadForAutoInstall(context, m_szNewFile, "qdpolicy.apk", "青岛政策通");
                        }
                    }

                    @Override
                    public void onRefuse()
                    {
                        // Outside force mode a refusal just leaves the popup closed with nothing
                        // downloaded.
                        if(m_isForce)
                        {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                //选择不更新
                m_popupUpdate.dismiss();
                // Declining an optional update only closes the popup. In force mode a dialog
                // offers to update now or to quit.
                if(m_isForce)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    builder.setTitle("温馨提示");
                    builder.setMessage("为了更好地用户体验，请更新后使用");
                    builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Same permission check and download path as the OK button.
                            PermissionsUtil.getInstance().requestPermissions(m_context, false, new Action<List<String>>()
                            {
                                @Override
                                public void onAction(List<String> data)
                                {
                                    if(PermissionsUtil.getInstance().hasAllPermissions(m_context, Permission.Group.STORAGE))
                                    {
                                        CMTool.toast("正在下载...");
                                        DownloadAppUtils.downloadForAutoInstall(context, m_szNewFile, "qdpolicy.apk", "青岛政策通");
                                    }
                                }

                                @Override
                                public void onRefuse()
                                {
                                    if(m_isForce)
                                    {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                    }
                                }
                            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    });
                    // Quitting kills the app's own process, so a forced update cannot be skipped
                    // this way.
                    builder.setNegativeButton("退出", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    // Not cancelable, so the back key or an outside touch cannot dismiss the
                    // dialog without a choice.
                    builder.setCancelable(false);
                    builder.create();
                    builder.show();
                }
            }
        });

        if (!m_popupUpdate.isShowing())
        {
            // Focusable only when optional, so the back key closes an optional popup but not a
            // forced one.
            m_popupUpdate.setFocusable(!m_isForce);     //必须更新时返回键不可关闭弹出面板
            m_popupUpdate.showAtLocation(v, Gravity.CENTER, 0, 0);
        }
    }

    //获取当前版本名称
    public String GetVerName()
    {
        // Stays empty if the package lookup throws NameNotFoundException.
        String szVerName = "";
        try
        {
            PackageInfo info = m_context.getPackageManager().getPackageInfo(
                    m_context.getPackageName(), 0);
            szVerName = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return szVerName;
    }

    //获取当前版本名称
    public static String GetVerName(Context context)
    {
        String szVerName = "";
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            szVerName = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return szVerName;
    }

    //获取当前版本代码
    public int GetVerCode()
    {
        // Stays -1 if the lookup fails, so any positive server code counts as newer.
        int curVersionCode = -1;

        try
        {
            PackageInfo info = m_context.getPackageManager().getPackageInfo(
                    m_context.getPackageName(), 0);
            curVersionCode = info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return curVersionCode;
    }

    /*-------------------------------------------------------------------------------------------------------------
     * GetNewVerion
     * @Description  获取最新版本信息
     * @param None
     * @return 是否成功获取
     -------------------------------------------------------------------------------------------------------------*/
    private boolean GetNewVerion()
    {
        try
        {
            // Synchronous Retrofit call. Any network or I/O exception lands in the outer catch and
            // yields false.
            Call<Object> call = UtilHttpRequest.getIResource().appVersion();
            Response<Object> response = call.execute();
            Gson gson = new Gson();
            // The body arrives as an untyped object, so it is serialized back to JSON text for
            // org.json. A body that is not a JSON array throws JSONException and the method
            // returns false.
            String strData = gson.toJson(response.body());

            try
            {
                JSONArray datas = new JSONArray(strData);
                if(datas.length()>0)
                {
                    // Only the first entry is read; it is taken as the newest version.
                    JSONObject jObj = datas.getJSONObject(0);
                    try
                    {
                        // If any of the five fields is missing or has the wrong type, the code,
                        // name, address and log are reset and the method returns false.
                        m_nNewVerCode = jObj.getInt("vercode");
                        m_isForce     = jObj.getInt("isforce") != 0;
                        m_szNewVersion = jObj.getString("vername");
                        m_szNewFile    = jObj.getString("apkname");
                        m_szChangeLog = jObj.getString("changelog");
                    }
                    catch (Exception e)
                    {
                        m_nNewVerCode = -1;
                        m_szNewVersion = "";
                        m_szNewFile    = "";
                        m_szChangeLog = "";

                        return false;
                    }
                }
                return true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /*------------------------------------------------------------------------------------------------------------------------------------ 
        getMIMEType 
        获取文件的MIME类型
    ------------------------------------------------------------------------------------------------------------------------------------*/
    private static String getMIMEType(File f) 
    { 
        String type="*";  
        String fName=f.getName(); 
        
        int dotIndex = fName.lastIndexOf(".");
        
        /*     获取文件后缀名  */ 
        String end=fName.substring(dotIndex + 1, fName.length()).toLowerCase();  
        
        if(end.equals("m4a") || end.equals("mp3")  || end.equals("mid") || end.equals("xmf") || end.equals("ogg")|| end.equals("wav"))
        {  
            type = "audio"; 
        }   
        else if(end.equals("3gp") || end.equals("mp4"))  
        {  
            type = "video"; 
        }   
        else if(end.equals("jpg") || end.equals("gif")|| end.equals("png") || end.equals("jpeg") || end.equals("bmp"))
        {   
            type = "image";   
        }
        else if(end.equals("apk"))
        {
            type = "application/vnd.android.package-archive";   
        }
        
        /*          非apk文件使用通配子类型   */                     
        if(!end.equals("apk"))                     
        {                         
            // Only apk gets a full type; the other results are bare top-level types, completed
            // here with a wildcard subtype.
            type +="/*";                          
        }                           
        
        return type; 
    }
}
