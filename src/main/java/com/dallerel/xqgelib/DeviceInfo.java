/*
 * Static helpers for device figures: the highest maximum CPU frequency over the numbered sysfs cpu
 * directories, and total RAM in bytes from ActivityManager.
 */
package com.dallerel.xqgelib;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * DeviceInfo
 *  设备的CPU和内存信息
 */
public class DeviceInfo
{
	/** CPU的最大频率(KHz)，读不到时返回-1 */
	public static int getCPUMaxFreqKHz()
	{
		int nMaxFreq = -1;
		// Probes cpu0, cpu1 and so on, and stops at the first missing index. A core whose file
		// can't be read or parsed is skipped, including a null line. For example, readings of
		// 1800000 and 2400000 give 2400000.
		for(int i = 0; new File("/sys/devices/system/cpu/cpu" + i).exists(); i++) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq"));
				int nFreq = Integer.parseInt(reader.readLine().trim());
				reader.close();
				if(nFreq > nMaxFreq)
					nMaxFreq = nFreq;
			}catch(Exception e){
			}
		}
		return nMaxFreq;
	}

	/** 总内存，单位字节 */
	public static long getTotalMemory(Context context)
	{
		ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityMgr.getMemoryInfo(memoryInfo);
		return memoryInfo.totalMem;
	}
}
