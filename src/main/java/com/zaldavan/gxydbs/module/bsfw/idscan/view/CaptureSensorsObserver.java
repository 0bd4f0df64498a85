/*
 * Uses accelerometer samples to decide when the camera should refocus: movement marks a refocus as
 * pending, and once the device has settled again the listener's needFocuse is called once. Callers
 * set the listener, call start to register for samples and stop to unregister. start also arms a
 * pending refocus, so the first settled run after it triggers one. shakeCount carries the run
 * between samples: negative values count consecutive moving samples, positive values count
 * consecutive still ones.
 */
package com.zaldavan.gxydbs.module.bsfw.idscan.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class CaptureSensorsObserver implements SensorEventListener {

	/** 最后一次记录 */
	private long lastSampleTime;
	private Sensor accelerometer;
	private SensorManager sensorManager;
	private int shakeCount;
	private boolean needRefocus;
	private RefocuseListener listener;
	float  lastX;
	float  lastY;
	float  lastZ;
	
	public interface RefocuseListener{
		public void needFocuse();
	}
	
	public void setRefocuseListener(RefocuseListener listener){
		this.listener = listener;
	}

	public CaptureSensorsObserver(Context context) {
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void start() {
		needRefocus = true;
		/**
		 *  SENSOR_DELAY_FASTEST
		 *  SENSOR_DELAY_GAME
		 *  SENSOR_DELAY_NORMAL
		 *  SENSOR_DELAY_UI
		 *  */
		sensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stop() {
		sensorManager.unregisterListener(this, accelerometer);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// Samples within 100 ms of the last accepted one are skipped. On the first sample
			// lastSampleTime is 0, so the interval is the whole epoch time in ms and the speed
			// comes out near zero, which counts as still.
			long nowTime = System.currentTimeMillis();// 获取当前时间
			
			//间隔100ms
			if (lastSampleTime + 100 > nowTime) {
				break;
			}
			long sampleInterval = nowTime - lastSampleTime;
			lastSampleTime = nowTime;
            
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			//计算样本的速度
			float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            
            // Speed is the size of the change in the acceleration vector per ms, times 10000. A
            // change of 0.3 over 100 ms gives 30, above the threshold of 20, while 0.1 over 100 ms
            // gives 10.
            float speed = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY+ deltaZ * deltaZ) / sampleInterval * 10000);

            lastX = x;
            lastY = y;
            lastZ = z;
            
            int shakeThreshold = 20;
            //获得足够的移动速度来计算
            if (speed > shakeThreshold) {
            	// A moving sample extends a negative run or starts one at -1, so the test below
            	// (shakeCount <= -2) means two moving samples in a row.
            	if (shakeCount < 0){
            		shakeCount--;
            	}else{
            		shakeCount = -1;
            	}
            	//连续晃动时标记需要重新对焦
            	if (shakeCount + 2 <= 0){
            		needRefocus = true;
            	}
            	
            } else {
            	// A still sample extends a positive run or starts one at 1. Three in a row while a
            	// refocus is pending fire the listener once, and clearing the flag stops it firing
            	// again until the next shake or start.
            	if (shakeCount > 0){
            		shakeCount ++;
            	}else{
            		shakeCount = 1;
            	}
            	//连续静止后触发重新对焦
            	if (needRefocus && shakeCount >= 3){
            		needRefocus = false;
            		if (listener != null){
            			listener.needFocuse();
            		}
            		
            	}
            	
            } 
			break;

		default:
			break;
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
