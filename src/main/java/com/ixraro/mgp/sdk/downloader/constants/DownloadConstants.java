/*
 * Downloader constants: the temp-file suffix, the folder under the storage root, and the free
 * space to keep beyond the package on each kind of storage.
 */
package com.ixraro.mgp.sdk.downloader.constants;

public class DownloadConstants {

	/** 未下载完成的临时文件后缀 */
	public static final String UNFINISHED_SUFFIX = ".temp";
	/** 存储区下的下载目录 */
	public static final String DEFAULT_STORAGE_FOLDER = "cymg/download";
	/** SD卡上除安装包外至少保留的空间 */
	public static final long MIN_SDCARD_SIZE = 10 * 1024 * 1024;
	/** 手机存储上除安装包外至少保留的空间 */
	public static final long MIN_ROM_SIZE = 20 * 1024 * 1024;
}
