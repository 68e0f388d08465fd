package ad.listener;

import ad.model.AdShowItem;

/**
 * 用于监听广告需要展示的内容
 * */
public interface AdShowListener {
    /***
     * @param showItem 当前展示的条目
     * @param showIndex 当前处理到的index
     * */
    void onShow(AdShowItem showItem, int showIndex);
}
