package hk.talvebex.huanxin.view.flashview.listener;

/**
 * 轮播图点击监听
 */
public interface FlashViewListener {
    /**
     * @param position 被点击图片的序号
     */
    void onClick(int position);
}
