/*
 * Process-wide static lists of image paths shared between the picker, preview and publish screens
 * instead of intent extras; the screens that use them clear them explicitly.
 */
package hk.talvebex.huanxin.view.galleryview.imageloader;

import java.util.LinkedList;
import java.util.List;

/**
 * 选图的共享状态(本地图片路径)：
 * mSelectedImage 是选图/预览页面里当前勾选的图片，
 * mSelectedImage_final_select 是发布页面确认使用的图片，发布页的图片格按它显示。
 */
public class MyPicAdapter {

    public static List<String> mSelectedImage = new LinkedList<>();

    public static List<String> mSelectedImage_final_select = new LinkedList<>();
}
