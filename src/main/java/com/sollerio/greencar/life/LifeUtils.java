/*
 * Two ActivityManager queries: whether this app's process runs at foreground importance, and which
 * activity is on top of the most recent task.
 */
package com.sollerio.greencar.life;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class LifeUtils {
    public static boolean isAppForeground(Context context){
        boolean    isAppForeground = false;

        ActivityManager    activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();

        // A null process list yields false.
        if(runningAppProcessInfoList != null){
            for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList){
                // Matches the process name against the package name, so only the process named
                // exactly after the package counts; a process named like "package:remote" never
                // matches.
                if(runningAppProcessInfo.processName.equals(context.getPackageName()) && runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    isAppForeground = true;
                    break;
                }
            }
        }
        return isAppForeground;
    }

    /**
     * Returns the top activity of the most recent task as ComponentName.toString(), or null when
     * the task list is null or empty.
     */
    public static String getTopActivity(final Context context){

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
                // ComponentName.toString gives the "ComponentInfo{package/class}" form, not a bare
                // class name, so callers comparing names must account for that.
                return (runningTaskInfos.get(0).topActivity).toString();
            }
            return null;

    }
}
