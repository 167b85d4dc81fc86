/*
 * Deletes a file by path, and returns true only if the file existed and was removed.
 */
package com.dallerel.xqgelib;

import java.io.File;

/**
 * FileContent
 *  文件操作类
 */
public class FileContent
{
	/** 删除文件，文件不存在时什么也不做 */
	public boolean deleteFile(String strPath)
	{
		File file = new File(strPath);
		return file.exists() && file.delete();
	}
}
