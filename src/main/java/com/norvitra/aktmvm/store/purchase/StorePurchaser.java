/*
 * Connects the game to the billing helper through four chains of asynchronous calls.
 * setPurchaseCallback starts setup, onSetupFinished queries the inventory for the eight listed
 * SKUs, and onInventoryLoaded turns the answer into a price map for PurchaseCallback. queryItems
 * sends a separate query whose InventoryCallback uses collectOwnedItems to report verified owned
 * items to ItemsCallback, and refreshInventory's query consumes owned purchases. launchPurchase
 * starts one purchase at a time, and onPurchaseFinished maps its outcome to a PurchaseResult. SKU
 * strings, payloads and payload checks come from native code through AKJNILoader.
 */
package com.norvitra.aktmvm.store.purchase;

import android.app.Activity;
import android.content.Context;

import com.norvitra.aktmvm.jniload.AKJNILoader;
import com.norvitra.aktmvm.store.StoreItem;
import com.norvitra.aktmvm.store.purchase.billing.BillingHelper;
import com.norvitra.aktmvm.store.purchase.billing.BillingResult;
import com.norvitra.aktmvm.store.purchase.billing.Inventory;
import com.norvitra.aktmvm.store.purchase.billing.InventoryListener;
import com.norvitra.aktmvm.store.purchase.billing.Purchase;
import com.norvitra.aktmvm.store.purchase.billing.PurchaseFinishedListener;
import com.norvitra.aktmvm.store.purchase.billing.SetupListener;
import com.norvitra.aktmvm.store.purchase.billing.SkuDetails;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorePurchaser implements SetupListener, InventoryListener, PurchaseFinishedListener {

    /**
     * Shared request code; launchPurchase takes its own requestCode argument, which hides this
     * field inside that method.
     */
    public static int requestCode = 12321;

    /**
     * Package-private so OwnedItemsCallback can call consumeAsync on it.
     */
    BillingHelper billingHelper;

    // 決済結果の報告
    private PurchaseCallback purchaseCallback = null;
    // 利用可能課金の検索結果の報告
    ItemsCallback itemsCallback = null;

    // 購入中は true, それ以外は false
    private boolean purchasing = false;


    // 購入可能アイテムのチェックリスナー
    private PurchaseFinishedListener inventoryCallback = null;


    /**
     * No billing setup starts here; it begins on setPurchaseCallback or startSetup.
     */
    public StorePurchaser(Context context , String publicKey){
        billingHelper = new BillingHelper(context , publicKey);
    }

    /**
     * 購入可能アイテムを通知するクラスの作成（戻り値）
     *
     * @param skuList
     *            検索対象スキュ一覧
     */
    private PurchaseFinishedListener createInventoryCallback(final List skuList) {
        // The listener keeps the same SKU list that is sent with the query, so collectOwnedItems
        // checks exactly the queried SKUs.
        return new InventoryCallback(this, skuList);
    }

    /**
     * SKUの取得
     *
     * @param storeItem
     *            対象アイテム
     * @return SKU
     * @throws java.io.UnsupportedEncodingException
     */
    private String readStoreItem(final StoreItem storeItem)
            throws UnsupportedEncodingException {
        // The SKU for an item comes from native code as bytes keyed by the item's id and is
        // decoded as UTF-8; callers catch the checked exception.
        final byte[] byteStr = AKJNILoader.getStoreItem(storeItem.getId());
        final String str = new String(byteStr, "UTF-8");
        return str;
    }

    /**
     * 所有済みのItemの取得
     *
     * @param skuList
     * @param inventory
     */
    List collectOwnedItems(final List skuList, final Inventory inventory) {
        // A Set drops duplicates. For example, owning purchaseItem3set and idolKatsudou yields
        // idolKatsudou once. The returned order follows the HashSet, not the SKU order.
        Set items = new HashSet();

        for (final String sku : (List<String>) skuList) {
            // 1つもなければ 処理しない
            if (inventory == null) {
                // Checked inside the loop, so a null inventory leaves the set empty and the method
                // returns an empty list, not null.
                break;
            }

            // 登録されていないもの
            final Purchase purchase = inventory.getPurchase(sku);
            if (purchase == null) {
                continue;
            }

            // 不正なものは記録しない
            if (!verifyPurchase(purchase)) {
                continue;
            }

            // Maps the purchase's SKU back to a StoreItem through the native value lookup; a
            // result of noItem is skipped.
            final StoreItem item = StoreItem.fromId(AKJNILoader
                    .getStoreItemValue(purchase.getSku()));
            if (item.equals(StoreItem.noItem)) {
                continue;
            }

            // 決済済みアイテムをリストに追加する
            // - 3本セットの処理：一つあったら、すべて持っているとみなす。
            if (item.equals(StoreItem.purchaseItem3set) || item.equals(StoreItem.purchaseItem3set2)) {
                // For example, purchaseItem3set adds idolKatsudou, signalize and kiraPower, but
                // not the set item itself.
                final List bundledItemd = getBundleItems(item);
                for (final StoreItem newItem : (List<StoreItem>) bundledItemd) {
                    items.add(newItem);
                }
            } else {
                items.add(item);

            }

        }
        return new ArrayList(items);
    }

    // アイテムの金額構築
    private void reportPrices(final Inventory inventory) {
        // A null inventory is reported as a session failure with no price map.
        if (inventory == null) {
            if (purchaseCallback != null) {
                purchaseCallback.onAvailablePurchases(false ,
                        PurchaseResult.PurchaseResult_failurePurchaseSession , null);
            }
            return;
        }

        // 報告用パラメータ作成
        final StoreItem[] storeItems = new StoreItem[] {
                StoreItem.purchaseItem3set , StoreItem.idolKatsudou , StoreItem.signalize ,
                StoreItem.kiraPower , StoreItem.purchaseItem3set2 , StoreItem.duDuWaDoIt ,
                StoreItem.letsAikatsu , StoreItem.goodMorningMyDream };
        // Keys are StoreItem values and values are price strings. Items whose SKU has no details
        // are left out, so the map can hold fewer than the eight items.
        final Map prices = new HashMap();
        for (final StoreItem item : storeItems) {
            try {
                // 金額文字列を取得する
                final SkuDetails skuDetails = inventory
                        .getSkuDetails(readStoreItem(item));
                if (skuDetails == null) {
                    continue;
                }
                String price = skuDetails.getPrice();
                // 全角の円記号を半角に置き換える
                if (price.startsWith("￥")) {
                    // Runs only when the price starts with the full-width sign; replaceAll then
                    // swaps every occurrence, so "￥120" becomes "¥120".
                    price = price.replaceAll("￥", "¥");
                }

                prices.put(item, price);
            } catch (final java.io.UnsupportedEncodingException e) {
                // A decoding failure ends the whole report: prices gathered so far are dropped and
                // a session failure is sent instead.
                purchaseCallback.onAvailablePurchases(false ,
                        PurchaseResult.PurchaseResult_failurePurchaseSession , null);
                return;
            }
        }

        // 利用可能アイテムと金額情報を報告する
        if (purchaseCallback != null) {
            purchaseCallback.onAvailablePurchases(true ,
                    PurchaseResult.PurchaseResult_availablePurchase , prices);
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    private boolean verifyPurchase(final Purchase purchase) {
        final String payload = purchase.getPayload();
        // Both the payload returned with the purchase and its SKU go to native verification, which
        // alone decides the result.
        return AKJNILoader.verifyPayload(payload, purchase.getSku());
    }

    private StoreItem toStoreItem(final Purchase purchase) {
        // noItem is the answer when the purchase carries no SKU.
        StoreItem tempStoreItem = StoreItem.noItem;

        // 承知のとおりnullもあり
        final String sku = purchase.getSku();
        if (sku == null) {
            return tempStoreItem;
        }

        // ATTN:商品のチェック
        return StoreItem.fromId(AKJNILoader.getStoreItemValue(sku));
    }

    /**
     * セット商品に含まれるアイテム一覧を取得する
     *
     * @param storeItem
     *            セットになっている商品名
     * @return 含まれるアイテム一覧
     */
    private List getBundleItems(final StoreItem storeItem) {
        // Returns a new list in every case, empty for any item other than the two sets, so callers
        // can iterate it without a null check.
        List result;

        // 3本セット１
        if (storeItem.equals(StoreItem.purchaseItem3set)) {

            result = new ArrayList();
            result.add(StoreItem.idolKatsudou);
            result.add(StoreItem.signalize);
            result.add(StoreItem.kiraPower);
        }
        // 3本セット2
        else if (storeItem.equals(StoreItem.purchaseItem3set2)) {
            result = new ArrayList();
            result.add(StoreItem.duDuWaDoIt);
            result.add(StoreItem.letsAikatsu);
            result.add(StoreItem.goodMorningMyDream);
        }
        else {
            result = new ArrayList();
        }

        return result;
    }

    private List buildSkuList() {
        // Builds SKUs for the same eight items, in the same order as reportPrices. One decoding
        // failure makes the whole result null rather than a partial list.
        final List result = new ArrayList();
        for (final StoreItem item : new StoreItem[] { StoreItem.purchaseItem3set ,
                StoreItem.idolKatsudou , StoreItem.signalize , StoreItem.kiraPower ,
                StoreItem.purchaseItem3set2 , StoreItem.duDuWaDoIt , StoreItem.letsAikatsu ,
                StoreItem.goodMorningMyDream }) {
            try {
                result.add(readStoreItem(item));
            } catch (final java.io.UnsupportedEncodingException e) {
                // 例外発生時は null を返す
                return null;
            }
        }

        return result;

    }

    // ---------------------------------------------------------------------
    // Getter
    // ---------------------------------------------------------------------
    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    // ---------------------------------------------------------------------
    // SetupListener
    // ---------------------------------------------------------------------
    @Override
    public void onSetupFinished(final BillingResult setupResult) {
        // On setup failure only the purchase callback is told, and no inventory query is started.
        if (!setupResult.isSuccess()) {
            if (purchaseCallback != null) {
                int setresult = setupResult.getResponse();
                PurchaseResult purchaseResult =
                        PurchaseResult.PurchaseResult_unsupportedDevice;

                // These two codes become a session failure; every other failing code is reported
                // as an unsupported device.
                if (setresult == -1002 || setresult == -1001) {
                    purchaseResult =
                            PurchaseResult.PurchaseResult_failurePurchaseSession;
                }

                purchaseCallback.onAvailablePurchases(false ,
                        purchaseResult , null);
            }
            return;
        }

        final List skuList = buildSkuList();
        // Passing this as the listener routes the reply to onInventoryLoaded, which reports prices
        // rather than owned items.
        billingHelper.queryInventoryAsync(true , skuList, this);
    }

    // ---------------------------------------------------------------------
    // PurchaseFinishedListener
    // ---------------------------------------------------------------------
    @Override
    public void onInventoryLoaded(final BillingResult result,
                                  final Inventory inventory) {
        // A failed query is reported as unavailable and reportPrices is skipped.
        if (!result.isSuccess()) {
            if (purchaseCallback != null) {
                purchaseCallback.onAvailablePurchases(false ,
                        PurchaseResult.PurchaseResult_unavailable , null);
            }
            return;
        }
        reportPrices(inventory);
    }

    // ---------------------------------------------------------------------
    // InventoryListener
    // ---------------------------------------------------------------------
    @Override
    public void onPurchaseFinished(final BillingResult result, final Purchase info) {
        // Starts as unknownError so that anything not matched below stays an error.
        PurchaseResult purchaseResult = PurchaseResult.PurchaseResult_unknownError;
        boolean success = false;
        // 課金サービスの応答コードを購入結果に変換する
        switch (result.getResponse()) {
        // Some results are reached from two codes, for example -1005 and 1 both give userCancel; 6
        // and any unlisted code end in unknownError.
        case -1005:
        case 1:
            purchaseResult = PurchaseResult.PurchaseResult_userCancel;
            break;
        case -1003:
        case 5:
            purchaseResult = PurchaseResult.PurchaseResult_devError;
            break;
        case 0:
            purchaseResult = PurchaseResult.PurchaseResult_purchased;
            break;
        case 4:
            purchaseResult = PurchaseResult.PurchaseResult_unavailable;
            break;
        case 7:
            purchaseResult = PurchaseResult.PurchaseResult_hasPurchased;
            break;
        case 6:
        default:
            purchaseResult = PurchaseResult.PurchaseResult_unknownError;
            break;
        }

        // Only a reported success is checked against the payload. A failed check downgrades it to
        // unknownError, so purchased is never sent for an unverified purchase.
        if (purchaseResult.equals(PurchaseResult.PurchaseResult_purchased)) {

            // 購入成功なのだが、ペイロードの検証に失敗した
            if (verifyPurchase(info)) {
                success = true;
            }

            if (!success) {
                purchaseResult = PurchaseResult.PurchaseResult_unknownError;
            }
        }

        // 購入ボタンのロックの解除
        purchasing = false;

        // 決済済み商品の変換（エラー時はＮＯ商品）
        StoreItem storeItem = StoreItem.noItem;
        // A StoreItem is resolved only for a verified purchase; hasPurchased, for example, still
        // reports noItem.
        if (info != null) {
            if (purchaseResult.equals(PurchaseResult.PurchaseResult_purchased)) {
                storeItem = toStoreItem(info);
            }
        }

        if (purchaseCallback != null) {

            purchaseCallback.onPurchaseResult(purchaseResult , storeItem);
        }
    }

    // #######################################################
    // インターフェース
    // #######################################################

    // ---------------------------------------------------------------------
    // 初期化と破棄
    // ---------------------------------------------------------------------
    public void setPurchaseCallback(final PurchaseCallback callback) {
        // The callback is stored before setup starts, so it is in place to receive the setup,
        // inventory and price reports that follow.
        purchaseCallback = callback;
        startSetup();
    }

    /**
     * 利用可能アイテムの検索
     */
    public void queryItems(ItemsCallback callback) {
        // Stored on this object because InventoryCallback reads it from here when the reply
        // arrives; a later call replaces it.
        itemsCallback = callback;

        if (billingHelper == null) {
            if (itemsCallback != null) {
                itemsCallback.onItemsLoaded(null);
            }
            itemsCallback = null;
        }

        final List skuList = buildSkuList();
        // Each call creates a new InventoryCallback bound to its own SKU list, kept until dispose
        // clears it.
        inventoryCallback = createInventoryCallback(skuList);
        billingHelper.queryInventoryAsync(true , skuList, inventoryCallback);
    }

    /**
     * 商品購入
     *
     * @param parentActivity
     *            親のMainActivity
     * @param productId
     *            商品ＩＤ
     * @param requestCode
     *            リクエストコード
     * @param extraData
     *            未使用
     * @return 常に false
     */

    public boolean launchPurchase(final Activity parentActivity ,
                                  final String productId ,
                                  final int requestCode ,
                                  final String extraData) {
        // The flag blocks a second purchase flow until onPurchaseFinished resets it. A blocked
        // call does nothing and still returns false.
        if (!purchasing) {
            purchasing = true;
            final String productTag = "inapp";
            // The purchase payload is produced natively from the product id and decoded with the
            // platform default charset; verifyPurchase later checks the payload returned with the
            // purchase.
            byte[] orgData = AKJNILoader.createPayload(productId);
            String data = new String(orgData);

            billingHelper.launchPurchaseFlow(parentActivity , productId ,
                    productTag , requestCode , this , data);

        }

        return false;
    }

    public void startSetup() {
        if (billingHelper != null) {
            billingHelper.startSetup(this);
        }
    }

    public void dispose() {
        // Drops the listener reference before the helper is disposed.
        inventoryCallback = null;

        if (billingHelper != null) {
            billingHelper.dispose();
        }
    }

    public void refreshInventory() {

        if (billingHelper != null) {
            // Unlike queryItems, the reply goes to OwnedItemsCallback, which consumes owned
            // purchases instead of reporting them.
            final List skuList = buildSkuList();
            billingHelper.queryInventoryAsync(true , skuList,
                    new OwnedItemsCallback(this, skuList));
        }
    }
}
