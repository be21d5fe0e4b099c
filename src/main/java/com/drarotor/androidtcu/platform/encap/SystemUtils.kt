/*
 * Collects device-level helpers. A root shell writes a PWM setup into sysfs. A local JSON settings
 * file is loaded into MMKV and may call BYDMqttUtils.start. System bars are shown or hidden
 * through platform-specific broadcasts. Two companion apps are launched with the device number and
 * language as extras, and version strings come from PackageManager and Build. The object keeps no
 * state of its own: readLocalSetFile and initVersion store their results through MmkvUtils.
 */
package com.drarotor.androidtcu.platform.encap

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.widget.Toast
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.bean.device.parseJsonToOtherSet
import com.drarotor.androidtcu.platform.common.utils.BYDMqttUtils
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import java.io.DataOutputStream

object SystemUtils {

    /**
     * 设置PWM
     */
    fun setPWM() {
        var p: Process? = null
        try {
            // All commands go to the stdin of one su process, so each cd applies to the echo lines
            // after it. If su cannot be started, the exception is only printed.
            p = Runtime.getRuntime().exec("su") // 获取到root的权限
            val os = DataOutputStream(p.outputStream)

            os.writeBytes("cd /sys/class/pwm/pwmchip0/\n") // pwm的路径
            os.writeBytes("echo 0 > export\n") // 启用pwm0
            os.writeBytes("cd pwm0\n") // 进入pwm0
            os.writeBytes("echo 1000000 > period\n") // pwm周期 1000000ns
            os.writeBytes("echo 500000 > duty_cycle\n") // pwm的占空时间 500000ns
            os.writeBytes("echo normal > polarity\n") // 设置模式
            os.writeBytes("echo 1 > enable\n") // 开启pwm
            os.writeBytes("exit\n") // 退出su
            // Flushing before waitFor makes the buffered commands, including exit, reach the
            // shell, so the shell can finish and waitFor can return.
            os.flush()
            p.waitFor()
            os.close()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on both the success and failure paths, so the process is released even when
            // writing failed.
            p?.destroy()
        }
    }

    /**
     * A missing file, blank content or JSON that parseJsonToOtherSet rejects all clear the stored
     * set. MMKV then only holds settings that parsed from the current file.
     */
    fun readLocalSetFile() {
        // Joined with no separator, so the value from getRootPath supplies any slash between the
        // storage root and its own path.
        val filePath = Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/otherSet.txt"
        if (!FileUtils.isFileExists(filePath)) {
            // 文件不存在，清理相关SP数据
            MmkvUtils.clearOtherSet()
            return
        }

        val json = FileIOUtils.readFile2String(filePath)
        // 如果JSON无效，清理SP
        if (json.isNullOrBlank()) {
            MmkvUtils.clearOtherSet()
            return
        }
        val settingBean = parseJsonToOtherSet(json)
        if (settingBean != null) {
            MyApplication.logger.info("==otherSet==${settingBean}")

            MmkvUtils.setOtherSet(settingBean)
            // projectCode is compared as a string. Only "1002" starts the MQTT helper; other codes
            // are saved but start nothing.
            if (settingBean.projectCode == "1002") {
                BYDMqttUtils.start()
            }
        } else {
            MmkvUtils.clearOtherSet()
        }
    }

    /**
     * 显示/隐藏状态栏导航栏
     *
     * @param context
     * @param isShow  true 为显示，false 为隐藏
     */
    fun showActionbar(context: Context, isShow: Boolean) {
        // One Intent is reused, and its action is replaced before each sendBroadcast. Each branch
        // sends the navigation-bar action first and then the status-bar action.
        val action = Intent()
        if (HardwarePlatformUtils.isPlatform3562()) {
            if (isShow) {
                action.action = "com.systemui.navigationbar.show"
                context.sendBroadcast(action)
                action.action = "com.systemui.statusbar.show"
                context.sendBroadcast(action)
            } else {
                action.action = "com.systemui.navigationbar.hide"
                context.sendBroadcast(action)
                action.action = "com.systemui.statusbar.hide"
                context.sendBroadcast(action)
            }
        } else {
            // On the non-3562 path a third broadcast also shows or hides the drop-down box.
            if (isShow) {
                action.action = "action.ACTION_API_SHOW_NAVIGATION"
                context.sendBroadcast(action)
                action.action = "action.ACTION_API_SHOW_STATUS_BAR"
                context.sendBroadcast(action)
                action.action = "action.ACTION_API_SHOW_DROP_DOWN_BOX"
                context.sendBroadcast(action)
            } else {
                action.action = "action.ACTION_API_HIDE_NAVIGATION"
                context.sendBroadcast(action)
                action.action = "action.ACTION_API_HIDE_STATUS_BAR"
                context.sendBroadcast(action)
                action.action = "action.ACTION_API_HIDE_DROP_DOWN_BOX"
                context.sendBroadcast(action)
            }
        }
    }

    /**
     * 打开其他应用
     */
    fun openOtherApp(context: Context, appType: Int) {
        // 应用包名和类名映射
        val packageMap = mapOf(
            0 to Pair("com.drarotor.storage", "com.drarotor.storage.ui.activity.MainActivity"),
            1 to Pair("com.drarotor.cienergy", "com.drarotor.storage.ui.activity.MainActivity")
        )

        // 应用名称映射
        val appNames = mapOf(
            0 to "移动补电车",
            1 to "工商储/光储充"
        )

        // An appType other than 0 or 1 gets null from both maps and falls to the error branch; for
        // example, 2 logs "无效的 appType: 2".
        val appName = appNames[appType]
        val packageInfo = packageMap[appType]

        if (packageInfo != null) {
            val (pkgName, className) = packageInfo
            val intent = Intent()
            intent.setClassName(pkgName, className)
            // The device number and app language are passed as extras to the target activity.
            intent.putExtra("hjl_app_device_id", MmkvUtils.getDeviceNumber())
            intent.putExtra("hjl_app_language", MmkvUtils.getAppLanguage())
            // Both catch branches show the same short toast with the app name.
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, "打开失败:${appName}", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(context, "打开失败:${appName}", Toast.LENGTH_SHORT).show()
            }
        } else {
            MyApplication.logger.error("无效的 appType: $appType")
            Toast.makeText(context, "EMS 协议错误", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 初始化版本号
     */
    fun initVersion(context: Context) {
        try {
            // If the lookup throws NameNotFoundException, neither the app version nor
            // Build.DISPLAY is saved.
            val packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            MmkvUtils.saveAppVersion(packageInfo.versionName)
            MmkvUtils.saveSystemVersion(Build.DISPLAY)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    fun getAppVersion(context: Context): String {
        var versionName = ""
        try {
            val packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace();
        }
        return versionName
    }

}
