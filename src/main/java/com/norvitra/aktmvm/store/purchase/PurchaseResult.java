package com.norvitra.aktmvm.store.purchase;

/**
 * 購入結果
 */
public enum PurchaseResult {
    /**
     * onSetupFinished uses this for any failed setup except codes -1001 and -1002.
     */
    PurchaseResult_unsupportedDevice,    // サポート外デバイス
    PurchaseResult_failurePurchaseSession,    // セッション失敗
    PurchaseResult_availablePurchase,    // 検索成功
    PurchaseResult_unknownError,        // エラー
    PurchaseResult_purchased,            // 購入完了
    /**
     * onPurchaseFinished reports this for code 7.
     */
    PurchaseResult_hasPurchased,        // 購入済み
    PurchaseResult_userCancel,        // ユーザキャンセル
    PurchaseResult_unavailable,        // 購入不可
    PurchaseResult_devError,            // （デベロッパーエラーなど）
}
