/*
 * Runs a background file download for a Unity app as an Android service and mirrors its progress
 * in a status-bar notification. A client binds through BinderInner to get the instance, then must
 * call SetContent before the download methods. SetContent creates the BackGroundDownLoadManager,
 * the notification channel and builder, and moves the service to the foreground. Messages reach
 * the main-thread handler with `what` as an EmNotifyMsg ordinal, and each branch updates the
 * manager's counters and repaints the notification. Repaints are limited to one per second, except
 * for per-file success, failure and completion. CancelLoad and onDestroy remove the foreground
 * state and the notifications.
 */
package com.belbetra.studydemo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Locale;

public class DownloadTest extends Service
{
	//region 对外方法和启动

	//通过Binder获取Service
	public class BinderInner extends Binder
	{
		/**
		 * Returns the enclosing service so a client in the same process can call its public
		 * methods directly through the local Binder.
		 */
		public DownloadTest getService() {
			return DownloadTest.this;
		}
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Registering here puts the receiver in place before any client binds; onDestroy
		// unregisters this same _receiver.
		registerReceiver(); //注册广播接收器
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return new BinderInner();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();	
		//取消通知和广播
		try
		{
			// Both calls share one try block, so an exception from CancelNotification skips the
			// unregister; any exception is only logged.
			CancelNotification();
			unregisterReceiver(_receiver);
		}catch (Exception e) {
			Log.e("DOWNLOAD_SETTING", e.toString());
		}
	}
	
	//region 私有变量

	//UI主线程句柄
	private Handler _handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
	    {
			// msg.what is used as an index into EmNotifyMsg.values(), so a value outside the
			// enum's range throws here before the switch runs; the default branch is reached only
			// by enum constants not listed.
			EmNotifyMsg emType = EmNotifyMsg.values()[msg.what];
			switch(emType)
			{
			case NONE:
				break;
			case DOWNLOADING:
				RefreshDownLoadSize(msg);
				break;
			case CULL_SIZE_BREAKPOINT:
				CullingSizeBreakpoint(msg);
				break;
			case SUCCEED:
				DownLoadFileSucceed(msg);
				break;	
			case ALL_COMPLETED:
				DownLoadAllCompleted(msg);
				break;	
			// All four failure kinds fall through to one handler, which passes the kind on to the
			// manager.
			case NETWORK_BROKEN: 
			case NETWORK_ERROR:
			case FILE_ERROR:
			case OTHER:
				DownLoadFileFailed(msg, emType);
				break;
			default:
				Log.e("DOWNLOAD_STATE", "不识别的枚举int值:" + msg.what);
			}
			
	    }
	};
	
	/**
	 * Time of the last notification repaint; it starts when the service object is built, so the
	 * first throttled repaint needs one second from then.
	 */
	private long beginMillisecond = System.currentTimeMillis();		//刷新UI显示进度计时器
		
	private Context _context;
	private Intent _intent;
	private ServiceConnection _connection;
	private BroadcastReceiver _receiver;
	
	private BackGroundDownLoadManager _BackGroundDownLoadManager;
	//endregion 私有变量
		
	/**
	 * 设置下载内容
	 * @param mainActivity
	 * @param _intent
	 * @param connection
	 */
	@SuppressLint("NewApi")
	public void SetContent(Context mainActivity, Intent _intent, ServiceConnection connection)
	{
		this._context=mainActivity;
		this._intent=_intent;
		this._connection=connection;
		
		//region 设置Unity通知栏的更多属性
		//脚本层已经出来必须改为系统语言环境
		Resources resources = mainActivity.getResources();
		Configuration config = resources.getConfiguration();
		Locale locale = Locale.getDefault();
		Log.i("DOWNLOAD_SETTING", "语言环境:" + Locale.getDefault().getLanguage());
		
		// Both branches end in updateConfiguration, which applies the default locale to these
		// Resources so the notification strings read below resolve in the system language.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			config.setLocale(locale);
			mainActivity.createConfigurationContext(config);
			resources.updateConfiguration(config, null);
		}
		else
		{
			config.locale = locale; 			
			resources.updateConfiguration(config, null);
		}
		//endregion 设置Unity通知栏的更多属性
		
		//初始化管理器
		_BackGroundDownLoadManager = new BackGroundDownLoadManager(mainActivity, _handler);
		
		//region 注册通知栏
		// 判断是否为8.0以上系统
		notifyManager = (NotificationManager) this.getSystemService (
				Context.NOTIFICATION_SERVICE);
		// From Android 8 a notification needs a channel; the id "default" here must match the id
		// passed to the builder below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { 
			// 1.定义NotificationChannel
			String channelName = getResources().getString(R.string.channelName);
			NotificationChannel channel = new NotificationChannel(
					"default", channelName, NotificationManager.IMPORTANCE_DEFAULT);
			// 2.配置NotificationChannel
			channel.enableVibration(false); //是否开启震动
			channel.enableLights(true);     //是否开启闪光灯
			channel.setSound(null,null);    //设置通知声音，这里设置为静音
			// 3.通过NotificationManager创建channe
			notifyManager.createNotificationChannel(channel);
			// 4.通过NotificationChannel绑定通知
			statusBar = new Notification.Builder(mainActivity, "default");
		} 
		else
		{
			//注册状态栏																																				
			statusBar = new Notification.Builder(mainActivity);
			// Before Android 8 there is no channel, so sound and vibration are cleared on the
			// builder itself.
			statusBar.setVibrate(null); //设置震动
			statusBar.setSound(null);   //设置声音
		}
		//endregion 注册通知栏
		
		//region 用于后台唤起

		//获取前台Activity
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		//获取启动Activity
		Class<?> activityClass;

		// UnityPlayer.currentActivity must be non-null here; tapping the notification relaunches
		// that activity's class from the launcher intent.
		activityClass = UnityPlayer.currentActivity.getClass();
		intent.setClass(this, activityClass);
		//Intent.FLAG_ACTIVITY_NEW_TASK:在新任务中启动
		//Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED:必要时重置任务
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
						);
		int flags = PendingIntent.FLAG_IMMUTABLE;  //PendingIntent.FLAG_IMMUTABLE:不可变，避免安全隐患和Crash
		//设置Unity通知栏的更多属性
		PendingIntent pIntent = PendingIntent.getActivity(_context, 0, intent, flags);
		//endregion 用于后台唤起
				
		//region Unity通知栏
		//设置通知栏大图标
		statusBar.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
		statusBar.setTicker(getResources().getString(R.string.ticker_name));
		statusBar.setSmallIcon(R.drawable.icon);  //通知小图标
		statusBar.setContentTitle(getResources().getString(R.string.content_title));
		statusBar.setContentText(getResources().getString(R.string.content_text));
		// Ongoing keeps the user from dismissing it while files download; the completion and
		// cancel paths switch it back to auto-cancel.
		statusBar.setOngoing(true);//禁止用户点击删除按钮
		statusBar.setVisibility(Notification.VISIBILITY_PUBLIC);
		statusBar.setContentIntent(pIntent);  //接收传过来的参数 
		statusBar.setLights(Color.GREEN, 1000, 1000); 
		// Priority only affects devices before Android 8; on newer ones the channel importance
		// applies.
		statusBar.setPriority(Notification.PRIORITY_MAX);
		//endregion Unity通知栏

		try
		{
			// SDK above 30 means Android 12 or later, where a background start throws; in that
			// case nothing is posted here, but later repaints still post notification 1 through
			// notifyManager.
			if(Build.VERSION.SDK_INT > 30 //安卓全部12以上
					&& !isAppOnForeground() //并且现在不是前台
					)
			{
				Log.e("DOWNLOAD_SETTING", 
						"安卓12以上不能在后台启动服务，此时是后台，无法启动状态栏下载通知"
						);
			}
			else
			{
				// Id 1 matches the id used by RepaintUIProgress, so progress updates replace this
				// notification in place.
				startForeground(1, statusBar.build());
			}
		}catch (Exception e) {
			Log.e("DOWNLOAD_SETTING", e.toString());
		}
	}
	
	private NotificationManager notifyManager;
	private Notification.Builder statusBar;
	/**
	 * 初始化开始下载的参数并开始下载
	 * @param fileTxt 下载的文本全路径
	 * @param loadSizeStart 已完成的上一次缓存大小（来自配置表）
	 */
	public void BeginDownloadFileList(String fileTxt, long loadSizeStart) 
	{
		// The Tools flag is set even when the method returns early below.
		Tools._isAllowSendBrokenNetWorkError = true;
		if(_BackGroundDownLoadManager == null)
		{
			Log.e("DOWNLOAD_SETTING", "BeginDownloadFileList fail,_BackGroundDownLoadManager is null,please execute SetUp first");
			return;
		}
		_BackGroundDownLoadManager.BeginDownloadFileList(fileTxt, loadSizeStart);
	}
	
	/**
	 * 添加下载列表
	 * @param downloadFilePath		文件全路径
	 * @param isBackGround			是否后台下载
	 */
	public void AddDownloadTask(String downloadFilePath, boolean isBackGround) {
        // Requires SetContent to have run; until then the manager field is null and this call
        // throws.
        _BackGroundDownLoadManager.AddDownloadTask(downloadFilePath, isBackGround);
    }
	
	/**
	 * 取消下载
	 */
	public void CancelLoad() {
		// Once the manager reports canceled, repeated calls do nothing.
		if(_BackGroundDownLoadManager == null || _BackGroundDownLoadManager.IsCanceled()){ return; }
		// Dropping foreground, unbinding and stopping through the caller's own context and intent
		// lets the system destroy the service, which then runs onDestroy.
		stopForeground(true);
		if(_context != null)
		{
			if(_connection != null)
			{
				_context.unbindService(_connection);
			}
			if(_intent !=null){
				_context.stopService(_intent);
			}
		}
		if(_BackGroundDownLoadManager != null){
			_BackGroundDownLoadManager.CancelLoad();
		}
					
		if(statusBar != null 
				&& _BackGroundDownLoadManager != null)
		{
			statusBar.setAutoCancel(true).setOngoing(false);
			// The title is chosen by the remaining count: any file still undownloaded gives the
			// failure title, zero gives the success title.
			if(_BackGroundDownLoadManager.getUnDownLoadCount() > 0){
				statusBar.setContentTitle(getResources().getString(R.string.content_title_fail));
			}
			else{
				statusBar.setContentTitle(getResources().getString(R.string.content_title_succeed));
			}
			CancelNotification();
		}
	}
	
	/**
	 * 获取已下载大小
	 * @return
	 */
	public long GetLoadedSize(){
		// Before SetContent these getters return 0 instead of throwing.
		if(_BackGroundDownLoadManager==null){
			return 0;
		}
		return _BackGroundDownLoadManager.GetLoadedSize();
	}
	
	/**
	 * 获取要下载总大小
	 * @return
	 */
	public long GetLoadingSize(){
		if(_BackGroundDownLoadManager==null){
			return 0;
		}
		return _BackGroundDownLoadManager.GetLoadingSize();
	}
	
	/**
	 * 获取下载速度
	 * @return
	 */
	public long GetLoadingSpeed(){
		if(_BackGroundDownLoadManager==null){
			return 0;
		}
		return _BackGroundDownLoadManager.GetLoadingSpeed();
	}
	
	/**
	 * 获取下载进度
	 * @return
	 */
	public float GetTotalLoadedProgress(){
		if(_BackGroundDownLoadManager==null){
			return 0;
		}
		return _BackGroundDownLoadManager.GetTotalLoadedProgress();
	}
			
	//endregion 对外方法
	
	//region 回调和事件

	//注册返回的接收器
	private void registerReceiver() 
	{
		_receiver = new Tools.DownloadFinishedReceiver();
	    IntentFilter filter = new IntentFilter(Tools.ACTION);
	    // Passing _handler delivers the receiver's broadcasts on the main looper, the same thread
	    // as the download messages.
	    registerReceiver(_receiver, filter, null, _handler);
	}
	
	/**
	 * 限于网络或系统情况，下载大小没到预期大小，但连接中断了
	 * 滚动记录上一次下载位置
	 */
	public void CullingSizeBreakpoint(Message msg)
	{
		if(statusBar != null)
		{
			statusBar.setAutoCancel(false).setOngoing(true);
		}
		// msg.obj must be a boxed Long; the partial bytes are added to the total, but no repaint
		// happens here.
		_BackGroundDownLoadManager.AddDownLoadSize((long)msg.obj);
	}
	
	/**
	 * 某个文件下载时回调，用于更新UI
	 * @param msg
	 */
	private void RefreshDownLoadSize(Message msg)
	{
		if(statusBar != null)
		{
			statusBar.setContentTitle(getResources().getString(R.string.content_title));
			statusBar.setAutoCancel(false).setOngoing(true);
		}
		_BackGroundDownLoadManager.AddDownLoadSize((long)msg.obj);
		// Passing false lets the one-second throttle drop most per-chunk repaints.
		RepaintUIProgress(false);

	}
	
	/**
	 * 下载某个文件成功
	 * @param msg
	 */
	private void DownLoadFileSucceed(Message msg)
	{
		// msg.obj must be a DownLoadFileInfo; any other type throws ClassCastException on the main
		// thread.
		DownLoadFileInfo info = (DownLoadFileInfo)msg.obj;
		_BackGroundDownLoadManager.SetLoadOverAction(info);
		
		RepaintUIProgress(true);
	}
	
	/**
	 * 下载某个文件失败
	 * @param msg
	 */
	private void DownLoadFileFailed(Message msg, EmNotifyMsg type)
	{
		DownLoadFileInfo info = (DownLoadFileInfo)msg.obj;
		_BackGroundDownLoadManager.SetLoadErrorAction(info, type);
		
		RepaintUIProgress(true);
	}
	
	/**
	 * 下载全部结束
	 * @param msg
	 */
	private void DownLoadAllCompleted(Message msg)
	{
		// In the foreground every notification is removed; in the background a dismissible success
		// notification with the final progress is left.
		if(isAppOnForeground())
		{
			CancelNotification(); //如果是前台服务，取消所有通知
		}
		else if(statusBar != null)
		{
			statusBar.setContentTitle(getResources().getString(R.string.content_title_succeed));
			statusBar.setAutoCancel(true).setOngoing(false);
			RepaintUIProgress(true);
		}
		_BackGroundDownLoadManager.SetLoadAllCompleted();
	}
	
	private void RepaintUIProgress(boolean isActive)
	{
		// After a cancel, late messages must not post the notification again.
		if(_BackGroundDownLoadManager.IsCanceled())
		{
			return;
		}
		long nowMillisecond = System.currentTimeMillis();
   	 	// Example: last repaint at 10,000 ms, an update at 10,600 is skipped (600 < 1000), and one
   	 	// at 11,050 repaints and resets the timer to 11,050; isActive bypasses the check.
   	 	if(nowMillisecond - beginMillisecond >= 1000
   	 			|| isActive)
   	 	{
   	 		beginMillisecond = nowMillisecond;
   	 		// The value is treated as a percentage because the bar maximum is 100; for example
   	 		// 42.6 rounds to 43 and shows "43%".
   	 		int progress = Math.round(_BackGroundDownLoadManager.GetTotalLoadedProgress());
   	 		statusBar.setProgress(100, progress, false);
   	 		statusBar.setContentText(progress + "%");
   	 		notifyManager.notify(1, statusBar.build());
   	 	}
	}
	
	private boolean isAppOnForeground() 
	{ 
	    Context ctx = getApplicationContext(); 
	    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE); 
	    String packageName = ctx.getPackageName(); 
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    // A null process list is treated as background.
	    if (appProcesses == null){ return false; }
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
	    { 
		    // The name of the process that this object is associated with. 
		    if (appProcess.processName.equals(packageName) 
		    		&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
		    { 
		    	return true; 
		    } 
	    } 
	    return false; 
	}
	
	private void CancelNotification()
	{
		// stopForeground(true) removes the foreground notification, and cancelAll clears every
		// notification this app has posted, not only id 1.
		stopForeground(true);
		if(notifyManager != null)
		{
			notifyManager.cancelAll();
			Log.i("DOWNLOAD_SETTING", "notifyManager.cancelAll()");
		}
	}

	//endregion 回调和事件
}
