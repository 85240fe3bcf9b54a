package com.zenlanor.takephoto.MainInterface;

/**
 * 图片获取文件
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
