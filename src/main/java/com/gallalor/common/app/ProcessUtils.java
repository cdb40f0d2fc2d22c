/*
 * Finds the name of the running process and checks whether it is the app's main process, whose
 * name equals the package name. getProcessName tries three sources in turn. It falls back to the
 * next one whenever the previous one gives null or an empty string.
 */
package com.gallalor.common.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static String getCurrentProcessName() {
        String processName = "";
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader());
            Method method = activityThread.getDeclaredMethod("currentProcessName", new Class[0]);
            method.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver; any failure in
            // the reflective lookup or call leaves the empty default.
            Object result = method.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
        }
        return processName;
    }

    public static String getProcessName(Context context) {
        String name = getProcessNameApi28();

        if (TextUtils.isEmpty(name)) {
            name = getCurrentProcessName();
        }

        if (TextUtils.isEmpty(name)) {
            name = getProcessNameFromAm(context);
        }

        return name;
    }

    public static String getProcessNameApi28() {
        String name = "";
        // Application.getProcessName exists only from API 28, so older versions get an empty
        // string and move on to the next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        return name;
    }

    public static String getProcessNameFromAm(Context context) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processInfoList =
                manager.getRunningAppProcesses();

        int pid = android.os.Process.myPid();
        // Matches this process by pid; if no entry matches, the empty result makes isMainProcess
        // return false.
        for (ActivityManager.RunningAppProcessInfo pi : processInfoList) {
            if (pi.pid == pid) {
                return pi.processName;
            }
        }
        return "";
    }
}
