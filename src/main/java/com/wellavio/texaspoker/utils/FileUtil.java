/*
 * Reads and writes small text files in two places. One is a folder on external storage named after
 * the configured resource version, where file names get a .txt suffix; the other is the app's
 * private internal storage. getPath resolves and creates the external folder on each call and
 * returns an empty string when storage is not mounted; reading, writing, counting, existence
 * checks and deletion all build on it. Errors are printed and swallowed, so reads return an empty
 * string and writes just stop.
 */
package com.wellavio.texaspoker.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.game.QConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class FileUtil {

	private static FileUtil _instance;
	
	public static FileUtil instance() {
		if( _instance == null ) _instance = new FileUtil();
		return _instance;
	}
	
	/**
	 * True only when external storage is mounted read-write; a read-only mount counts as absent.
	 */
	boolean isSdCardExist(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	//获取内置sd卡路径
	public String getSdCardPath(){
		String sdpath;
		if(isSdCardExist()){
			sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{
			// Returns a fixed text rather than a path, so callers must not use the result as a
			// directory when storage is missing.
			sdpath = "不适用";
		}
		return sdpath;
	}
	
	/**
	 * 在SDcard上读文件
	 */
	public String readFile(String name) {
		String res = "";
		try {
			Log.v("file", Environment.getExternalStorageDirectory().getPath());
			File resFile = new File(getPath(),name+".txt");
			// available() sizes the buffer to the whole file, which is read in one call and
			// decoded with the platform default charset.
			FileInputStream fis = new FileInputStream(resFile);
			try {
				int length = fis.available();
				byte[] buffer = new byte[length];
				fis.read(buffer);
				res = new String(buffer);
			} finally {
				fis.close();
			}
			System.out.println("读取成功：" + name +"==="+ res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	//获取路径
	String getPath(){
		String path = "";
		if(isSdCardExist()){
			File sd = Environment.getExternalStorageDirectory();
			// mkdir creates only this last level; the folder name comes from mResourceVersion, so
			// changing that value moves all reads and writes to a new folder.
			path = sd.getPath() + "/" + QConfig.getInstance().mResourceVersion;
			File file = new File(path);
			if(!file.exists()){
				file.mkdir();
			}
		}
		return path;
	}
	
	/**
	 * 在SDcard上写文件
	 */
	public void writeFile(String name, String info) {

		try {
			File resFile = new File(getPath(),name+".txt");
			Log.v("file", getPath());
			// FileOutputStream truncates an existing file, so each write replaces the previous
			// content.
			FileOutputStream fos = new FileOutputStream(resFile);
			try {
				fos.write(info.getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取sd卡中的文件个数
	public int getFileCount(){
		File f = new File(getPath());
		int size = 0;
		// Counts every direct entry, subfolders included; listFiles is null when the folder is
		// missing or unreadable, which gives 0.
		if(f.listFiles() != null)
			size = f.listFiles().length;
		return size;
	}
	
	/**
	 * 删除该文件夹下面所有文件
	 */
	public void deleteAllFile() {
		String path = getPath();
		File oldPath = new File(path);
		deleteFile(oldPath);
	}

	/**
	 * 删除文件夹底下的所有文件 以及 目录
	 * 
	 * @param oldPath
	 */
	public void deleteFile(File oldPath) {

		// Depth-first: the recursive call empties each child directory before its own delete,
		// because File.delete fails on a non-empty directory. The directory passed in is emptied
		// but not itself deleted, so deleteAllFile keeps the version folder.
		if (oldPath.isDirectory()) {
			File bFile[] = oldPath.listFiles();
			for (int i = 0; i < bFile.length; i++) {
				deleteFile(bFile[i]);
				Log.v("file", bFile[i].getPath() + "/"
						+ bFile[i].getName());
				bFile[i].delete();
			}
		} else {
			oldPath.delete();
		}
	}
	
	public boolean existsFile(String name) {
		File resFile = new File(getPath(), name + ".txt");
		return resFile.exists();
	}
	
	public String readFileFromROM(String filename)
	{
		FileInputStream fileInput = null;
		StringBuilder sb = new StringBuilder("");
		try
		{
			fileInput = TexaspokerApplication.getAppContext().openFileInput(filename);
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks until read returns -1; a missing file is printed and an
			// empty string is returned.
			while ((len = fileInput.read(buffer)) > 0)
			{
				bytes.write(buffer, 0, len);
			}
			sb.append(new String(bytes.toByteArray()));
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fileInput != null)
			{
				try
				{
					fileInput.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	
	//写文件
	public void writeFileFromROM(String filename, String content)
	{
    	PrintStream output = null;
		FileOutputStream fileInput = null;
		try
		{
			// MODE_PRIVATE replaces any existing file, and println adds a line separator, so
			// readFileFromROM returns the content followed by that separator.
			fileInput = TexaspokerApplication.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
			output = new PrintStream(fileInput);
			output.println(content);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (fileInput != null)
				{
					fileInput.close();
				}
				if (output != null)
				{
					output.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
}
