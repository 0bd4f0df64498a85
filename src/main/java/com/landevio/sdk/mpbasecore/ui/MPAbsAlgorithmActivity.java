/*
 * Base activity that receives camera preview frames and drives a recognition algorithm through an
 * MPAlgorithmAgent. onCreate has the subclass build the agent and then the listener, shows a toast
 * if the license expiry date has passed or is within seven days, and passes the agent's init
 * result to onAlgorithInit. onDestroy releases the algorithm. Subclasses fill in the two protected
 * fields and use them later.
 */
package com.landevio.sdk.mpbasecore.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithmListener;
import com.landevio.sdk.mpbasecore.util.MPUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 从提供算法服务的过程中抽取的可复用定义，该定义主要是针对界面类读取相机视频流并实时报告识别结果的算法实例
 */

public abstract class MPAbsAlgorithmActivity extends Activity implements Camera.PreviewCallback
{
    /**
     * 日志识别标志
     */
    private static final String TAG = "MPAbsPreviewActivity";
    /**
     * 算法代理实例
     */
    protected MPAlgorithmAgent mAlgAgent;
    /**
     * 算法回调接口
     */
    protected IMPAlgorithmListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The agent must exist before initAlgorithm is called below; MPAlgorithmAgent's
        // constructor also sets the SDK root directory and copies the license file that the expiry
        // check reads.
        initAlgorithmAgent();
        // The listener is handed to initAlgorithm below, so the subclass must have set it by the
        // time this returns.
        initAlgorithmListener();
        //校验授权文件是否过期
        checkLicenseValidDate();
        // If the subclass leaves mAlgAgent null, the algorithm is not initialized and
        // onAlgorithInit is not called here.
        if (mAlgAgent != null)
        {
            onAlgorithInit(mAlgAgent.initAlgorithm(mListener));
        }
    }

    /**
     * 校验授权文件是否过期
     */
    private void checkLicenseValidDate()
    {
        String fileName = MPUtils.getSDKRootDir() + "license.lic";
        String dateStr = readDateFromLicense(fileName);
        // Covers both null (no file, no InvalidDate line, read error) and an empty value; either
        // way the check is skipped without a toast, as it is for an unparseable date below.
        if (TextUtils.isEmpty(dateStr))
        {
            return;
        }
        //有效期截止日期
        Date invalidDate = string2Date(dateStr, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        if (invalidDate == null)
        {
            return;
        }
        //当前日期
        long curDate = new Date().getTime();
        // One day is added so the stated date itself still counts as valid, because the date
        // parses to the start of that day. Example: 2.5 days before that deadline, interval is 2.5
        // days in ms, holdDays is 2, and the toast reports 3 days.
        long interval = (invalidDate.getTime() + 24 * 60 * 60 * 1000) - curDate;
        if (interval < 0)
        {
            Toast.makeText(this, "微模式算法已过期!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            long holdDays = interval / (24 * 60 * 60 * 1000);
            // The warning appears only in the last seven days before the deadline; earlier,
            // nothing is shown.
            if (interval <= 7 * 24 * 60 * 60 * 1000)
            {
                Toast.makeText(this, "微模式算法还有" + (holdDays + 1) + "天即将过期,请及时联系该公司商务人员!\u200b", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取授权文件里的有效期日期，如果有效期日期没有设置，则返回空串
     *
     * @param licenseAbsPath 授权文件路径
     * @return 授权文件的有效期日期
     */
    public String readDateFromLicense(String licenseAbsPath)
    {
        File lisenseFile = new File(licenseAbsPath);
        if (!lisenseFile.exists())
        {
            return null;
        }
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(licenseAbsPath)));
            String line = null;
            // Only the first line starting with InvalidDate= is used; any later matching lines are
            // ignored.
            while ((line = reader.readLine()) != null)
            {
                if (line.matches("^InvalidDate=.*$"))
                {
                    // A bare key with nothing after the equals sign gives an empty string, which
                    // the caller treats like no date.
                    if (line.length() == ("InvalidDate=").length())
                    {
                        return "";
                    }
                    return line.substring(("InvalidDate=").length());
                }
            }
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on every exit, including the returns inside the loop, so the reader is always
            // closed.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 将字符串转为日期
     *
     * @param user_time  需要转的字符串
     * @param simpleDe_f 格式
     * @return 日期，解析失败时为null
     */
    public Date string2Date(String user_time, DateFormat simpleDe_f)
    {
        Date d;
        try
        {
            // DateFormat.parse reads from the start of the text and can leave trailing characters
            // unread; a ParseException is logged and turned into null.
            d = simpleDe_f.parse(user_time);
            return d;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The release return code is ignored.
        if (mAlgAgent != null)
        {
            mAlgAgent.releaseAlgorithm();
        }
    }

    /**
     * 构造初始化算法参数
     */
    protected abstract void constructInitParam();

    /**
     * 算法初始化完成之后的操作，由于实现类里需要控制算法初始化的成败逻辑，故开放此调用
     *
     * @param result 算法初始化的结果
     */
    protected abstract void onAlgorithInit(int result);

    /**
     * 对识别出来的人脸数据进行处理
     *
     * @param faceFeature 人脸数据
     * @param bmp         识别出的图片
     */
    protected abstract boolean onDetectedSuccess(String faceFeature, Bitmap bmp);

    /**
     * 通知需要重启算法的资源，在算法回调里用于重新启动分析算法的正常运行
     */
    protected abstract void onDetectedRestart();

    /**
     * 初始化工作，主要负责构造算法接口的实例
     */
    protected abstract void initAlgorithmAgent();

    /**
     * 初始化抽象的算法回调接口
     */
    protected abstract void initAlgorithmListener();
}
