/*
 * Assembles a one-string usage report for an activity and posts it without waiting. sendReport
 * reads the stored user name, stamps the current time, appends the caller's parameter pairs in
 * array order and hands the text to MyAsyncHTTPRequest.POST with an anonymous callback.
 */
package com.nortebex.android;

import android.util.Log;

import java.io.InputStream;

public class ActivityStatisticReporter
{
    //访问地址
    public static final String reportAPI_URL = System.getProperty("nortebex.statistics_url", "http://statistics.example/api/statisticupload");

    /**
     * Keys and values pair by index. The body looks like "activityID:id&userName:name&time:millis&k1:v1&k2:v2",
     * with no escaping.
     * Returning true only means the request was handed off; its outcome is only logged.
     */
    public static boolean sendReport(String activityID, String[] paramKeys, String[] paramValues)
    {
        String userName = UserInfoStore.getInstance().getUserName();
        long time = System.currentTimeMillis();
        // Both arrays must be non-null, because .length on a null array throws
        // NullPointerException before the count check runs.
        int keynum = paramKeys.length;
        int valuenum = paramValues.length;
        //简单的判断反馈键值对个数是否匹配
        if(valuenum != keynum)
        {
            //键值对个数不匹配
            System.out.println("反馈传入参数键值对个数不匹配!");
            // A count mismatch returns false before any request is made, so no partial report is
            // sent.
            return false;
        }
        //准备键值对字符串
        String FinalOutput = "activityID:" + activityID + "&userName:" + userName + "&time:" + time + (keynum > 0 ? "&" : "");
        //按照键-值的顺序输出
        for(int i = 0; i < keynum; i++)
        {
            // The prefix already ends with & when keynum > 0, so pairs follow directly; with no
            // pairs the body ends at the time field.
            FinalOutput += paramKeys[i];
            FinalOutput += ":";
            FinalOutput += paramValues[i];
            // The & goes only between pairs, e.g. keys {k1,k2} and values {v1,v2} end the body
            // with k1:v1&k2:v2.
            if(i < keynum-1)
            {
                //不是最后一个键值对，用&分隔
                FinalOutput += "&";
            }
        }
        //接下来发送网络请求
        MyAsyncHTTPRequest.POST(reportAPI_URL, FinalOutput, new MyAsyncHTTPRequestCallback() {
            @Override
            public void getBodyOnSuccess(InputStream stream_in)
            {
                Log.d("网络正常", "发送反馈信息成功.");
                return;
            }
            @Override
            public void getBodyOnFailed(InputStream stream_in)
            {
                Log.w("网络错误", "发送反馈信息失败.");
                return;
            }
        });
        //向系统发送了消息
        return true;
    }
}
