package com.norvitra.aktmvm.store.purchase;

import com.norvitra.aktmvm.store.StoreItem;

import java.util.Map;

/**
 * 購入を行うクラスからゲーム本体に向けての通知を定義したインターフェース
 */
public interface PurchaseCallback {

    /**
     * 購入結果を通知する
     * @param result 購入結果
     * @param receipt 決済済み商品
     */
    void onPurchaseResult(PurchaseResult result, StoreItem receipt);

    /**
     * 利用可能課金アイテムを通知する
     * @param available true 利用可能 , false 利用不可能
     * @param result 作業の結果
     * @param prices 取得金額
     */
    void onAvailablePurchases(boolean available, PurchaseResult result, Map prices);

}
