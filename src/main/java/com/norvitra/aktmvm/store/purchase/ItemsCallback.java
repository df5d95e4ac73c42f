package com.norvitra.aktmvm.store.purchase;

import java.util.List;

/**
 * 決済済み商品を通知するインターフェース
 */
public interface ItemsCallback {

    /**
     * 決済済み商品があることを通知する
     * @param items 決済済み商品一覧
     */
    void onItemsLoaded(List items);

}
