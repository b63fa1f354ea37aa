/*
 * Posts one promotional notification at a time, picking a random entry from a built-in JSON list
 * of twelve records, each with title, content, button text and uiType. createNotification draws a
 * random array index and logs it as an analytics event. It then makes sure a quiet high-importance
 * channel exists, fills a custom RemoteViews from that entry and posts it under the fixed id 1, so
 * each post replaces the last one and cancelNotification removes it. Tapping opens SplashActivity
 * with the index as an extra, and dismissing sends a broadcast carrying the same index. The parsed
 * list is cached lazily and shared by every call.
 */
package com.pelvenia.color.paintdk.cn.component

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.pelvenia.color.paintdk.cn.R
import com.pelvenia.color.paintdk.cn.SplashActivity
import com.pelvenia.color.paintdk.cn.receiver.EventRecord

import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

object NotificationHelper {

    private const val NAME_PERIOD_WORK = "paint_period_work"

    /**
     * Entries are selected by their position in this array, not by the id field, which nothing in
     * this object reads; uiType decides which drawable is shown, and the texts go straight into
     * the layout.
     */
    private const val NOTIFICATION_CONFIG = "[\n" +
            "  {\n" +
            "    \"id\": 1,\n" +
            "    \"title\": \"震惊！！！\",\n" +
            "    \"content\": \"涂完这张作品会有意想不到的好处！\",\n" +
            "    \"btnText\": \"真的吗？我不信\",\n" +
            "    \"uiType\": 12\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 2,\n" +
            "    \"title\": \"活久见！\",\n" +
            "    \"content\": \"绘画还能这样玩，前所未闻！\",\n" +
            "    \"btnText\": \"让我看看\",\n" +
            "    \"uiType\": 10\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 3,\n" +
            "    \"title\": \"次元秘术！\",\n" +
            "    \"content\": \"穿越次元之门，看看二次元中的你是什么样子\",\n" +
            "    \"btnText\": \"让我看看\",\n" +
            "    \"uiType\": 5\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 4,\n" +
            "    \"title\": \"不要错过！\",\n" +
            "    \"content\": \"今日礼包奉上，快来领取呀！\",\n" +
            "    \"btnText\": \"立即领取\",\n" +
            "    \"uiType\": 3\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 5,\n" +
            "    \"title\": \"温馨提示\",\n" +
            "    \"content\": \"你还有未完成的作品，今日完成有惊喜\",\n" +
            "    \"btnText\": \"前往完成\",\n" +
            "    \"uiType\": 6\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 6,\n" +
            "    \"title\": \"今日新图\",\n" +
            "    \"content\": \"一定有你喜欢的，一定要来哦！\",\n" +
            "    \"btnText\": \"开始涂色\",\n" +
            "    \"uiType\": 7\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 7,\n" +
            "    \"title\": \"惊为天人\",\n" +
            "    \"content\": \"你上次的作品简直无与伦比.....\",\n" +
            "    \"btnText\": \"再接再厉\",\n" +
            "    \"uiType\": 8\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 8,\n" +
            "    \"title\": \"不要放弃\",\n" +
            "    \"content\": \"你的作品那么棒，请一定要坚持下去！\",\n" +
            "    \"btnText\": \"继续涂色\",\n" +
            "    \"uiType\": 11\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 9,\n" +
            "    \"title\": \"明珠蒙尘\",\n" +
            "    \"content\": \"没有人能懂你的优秀，除了我....\",\n" +
            "    \"btnText\": \"秀出一片天地\",\n" +
            "    \"uiType\": 1\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 10,\n" +
            "    \"title\": \"温馨提示\",\n" +
            "    \"content\": \"有人在你的作品下发表了留言...\",\n" +
            "    \"btnText\": \"让我看看\",\n" +
            "    \"uiType\": 2\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 11,\n" +
            "    \"title\": \"不可理喻\",\n" +
            "    \"content\": \"有人吐槽了你的作品，快来和TA对线！\",\n" +
            "    \"btnText\": \"在线对峙\",\n" +
            "    \"uiType\": 12\n" +
            "  },\n" +
            "  {\n" +
            "    \"id\": 12,\n" +
            "    \"title\": \"誉满天下\",\n" +
            "    \"content\": \"有人赞了你的作品，快看看TA说了什么...\",\n" +
            "    \"btnText\": \"接受表扬\",\n" +
            "    \"uiType\": 4\n" +
            "  }\n" +
            "]"

    /**
     * Parsed only on first access; Kotlin's default lazy is synchronized, so concurrent first
     * calls still parse the string once.
     */
    private val cacheConfigJsonArray: JSONArray by lazy { JSONArray(NOTIFICATION_CONFIG) }

    /**
     * Each call draws a new random entry and posts it, replacing whatever notification with id 1
     * is already shown.
     */
    @JvmStatic
    fun createNotification(context: Context) {
        Log.e("DEV==config", "createNotification")
        // The value is an array index, not a uiType: with twelve entries it is 0 to 11, and the
        // same number feeds the event, the content view and the delete intent, so all three
        // describe one entry.
        val randomUIType = getRandomUIType()
        eventPushSend(randomUIType)
        //获取管理者对象
        val manager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //创建一个通道
        val channelId: String = createNotifyChannel(context)
        //创建自定义的消息样式
        val builder: Notification = NotificationCompat.Builder(context, channelId) //上下文,渠道id（两个参数）
                .setWhen(System.currentTimeMillis()) //发送该通知的时间
                .setShowWhen(true) //是否显示该时间信息
                .setSmallIcon(R.mipmap.app_icon)
                .setCustomContentView(getContentViews(randomUIType, context))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true) //点击通知栏后，自动关闭（cancel()）
                .setOngoing(false) //是否允许自行消失
                .setOnlyAlertOnce(true) //设置通知信息仅一次
                .setDeleteIntent(getDeleteIntent(randomUIType, context)).build()
        //当id重复时，会覆盖原有的消息样式，nitify不重复
        manager.notify(1, builder)
    }

    /**
     * Called on every post; creating a channel whose id already exists does not add a second
     * channel.
     */
    private fun createNotifyChannel(context: Context,
                                    id: String = "每日涂色",
                                    name: String = "涂色",
                                    description: String = "每日涂色"): String {
        var id = id
        // After the channel first exists, the system keeps the user's importance, sound and
        // vibration choices, so changing these lines later only takes effect on installs where the
        // channel was never created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the notification peek on screen, while lights, vibration and
            // sound are switched off below, so it shows without an alert.
            val importance = NotificationManager.IMPORTANCE_HIGH //Set the importance level
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(id, name, importance)
            channel.description = description
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.vibrationPattern = longArrayOf(0)
            channel.setSound(null, null)
            manager.createNotificationChannel(channel)
            id = channel.id
        } else {
            // Below API 26 channels do not exist, so nothing is registered and the builder's
            // channel id has no effect.
            id = ""
        }
        return id
    }

    private fun eventPushSend(uiType: Int) {
        EventRecord.recordTDEvent("BH_Push", "ui_serial", uiType)
    }


    /**
     * configIndex is the random array position from getRandomUIType and is also sent to
     * SplashActivity as ui_serial.
     */
    private fun getContentViews(configIndex: Int, context: Context): RemoteViews {
        val remoteView = RemoteViews(context.packageName, R.layout.notify_1)
        loadNotificationDecorByUIType(configIndex, remoteView)
        val resultIntent = Intent()
        resultIntent.setPackage(context.packageName)
        resultIntent.putExtra("start_from", "notification")
        resultIntent.putExtra("ui_serial", configIndex)
        // Required because the activity is started from outside an activity, through the
        // notification.
        resultIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        resultIntent.setClass(context, SplashActivity::class.java)

        // The request code is fixed and FLAG_UPDATE_CURRENT is set, so there is one PendingIntent
        // whose extras are overwritten on each post; a tap always carries the latest ui_serial.
        val pendingIntent = PendingIntent.getActivity(context, 666, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteView.setOnClickPendingIntent(R.id.fl_notification_root, pendingIntent)
        return remoteView
    }

    /**
     * The system sends this broadcast when the user swipes the notification away or clears all. It
     * is not sent when a tap auto-cancels the notification. The extra is named uiType but holds
     * the array index.
     */
    private fun getDeleteIntent(uiType: Int, context: Context): PendingIntent {
        val intent = Intent()
        intent.action = "paint.notification.delete"
        intent.putExtra("uiType", uiType)
        return PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * A new Random is made on each call; nextInt(length) is uniform over 0 until the entry count.
     */
    private fun getRandomUIType(): Int {
        return Random().nextInt(cacheConfigJsonArray.length())
    }

    private fun loadNotificationDecorByUIType(configIndex: Int, remoteView: RemoteViews) {
        // optJSONObject returns null for an index outside the array, and then the layout keeps its
        // default texts and image.
        val uiConfig: JSONObject? = cacheConfigJsonArray.optJSONObject(configIndex)
        if (uiConfig != null) {
            val title = uiConfig.optString("title")
            val content = uiConfig.optString("content")
            val actionText = uiConfig.optString("btnText")
            remoteView.setTextViewText(R.id.tv_title_notify, title)
            remoteView.setTextViewText(R.id.tv_content_notify, content)
            remoteView.setTextViewText(R.id.tv_action_notify, actionText)
            // optInt gives 0 when the key is missing, which lands in the else branch. For example,
            // index 0 is the entry with uiType 12 and shows notify_12, and index 6 has uiType 8
            // with no case of its own, so it falls through to notify_8.
            val uiType = uiConfig.optInt("uiType")
            val imageId: Int = when (uiType) {
                1 -> {
                    R.drawable.notify_1
                }
                2 -> {
                    R.drawable.notify_2
                }
                3 -> {
                    R.drawable.notify_3
                }
                4 -> {
                    R.drawable.notify_4
                }
                5 -> {
                    R.drawable.notify_5
                }
                6 -> {
                    R.drawable.notify_6
                }
                7 -> {
                    R.drawable.notify_7
                }
                9 -> {
                    R.drawable.notify_9
                }
                10 -> {
                    R.drawable.notify_10
                }
                11 -> {
                    R.drawable.notify_11
                }
                12 -> {
                    R.drawable.notify_12
                }
                else -> {
                    R.drawable.notify_8
                }
            }
            remoteView.setImageViewResource(R.id.iv_notify, imageId)
        }
    }

    /**
     * Reports only the app-wide switch; a single channel blocked by the user does not make this
     * false.
     */
    @JvmStatic
    fun notificationEnabled(context: Context): Boolean {
        val manager = NotificationManagerCompat.from(context)
        return manager.areNotificationsEnabled()
    }

    fun cancelNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same id 1 that createNotification posts under, so it removes the currently
        // shown entry.
        manager.cancel(1)
    }

    /**
     * Java callers get overloads taking just the context, the context and initialTime, or all
     * three arguments.
     */
    @JvmOverloads
    fun scheduleJob(context: Context, initialTime: Long = 0, periodTime: Long = 0) {
        // Intentionally does nothing; no periodic work is scheduled.
    }
}
