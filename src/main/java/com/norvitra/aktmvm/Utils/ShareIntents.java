/*
 * Builds Intents that share the app's share_text and share_url string resources through Twitter,
 * Facebook, LINE or e-mail. The Twitter and LINE intents are URL-based VIEW intents. Each is
 * pinned to the native app's package when PackageManager resolves an activity from a matching
 * package; otherwise any handler, such as a browser, may open it. The Facebook intent first tries
 * a plain-text SEND aimed at the native app's activity, and falls back to the web sharer URL.
 * urlEncode supplies UTF-8 encoding for the web query parameters.
 */
package com.norvitra.aktmvm.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.norvitra.aktmvm.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class ShareIntents {

    public static Intent createTwitterIntent(Context context) {
        String url = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                urlEncode(context.getResources().getString(R.string.share_text)),
                urlEncode(context.getResources().getString(R.string.share_url)));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // TwitterアプリがインストールされているかをintentをResolverしてみる。
        PackageManager pm = context.getPackageManager();
        for(ResolveInfo ri : pm.queryIntentActivities(intent, 0)){
            // Lowercasing with Locale.ENGLISH keeps the prefix check independent of the device
            // locale. If several resolved activities match, the last one's package is the one
            // kept.
            if(ri.activityInfo.packageName.toLowerCase(Locale.ENGLISH).startsWith("com.twitter")){
                // Twitterアプリが対応しているものとして起動するようintentに含める
                intent.setPackage(ri.activityInfo.packageName);
            }
        }
        return intent;
    }

    /**
     * Uses form-encoding rules, so a space becomes '+'. It returns null only if UTF-8 were
     * unsupported, and String.format would then insert the text "null".
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static Intent createFacebookIntent(Context context) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_url));

        // 起動するアプリのリストを取得する
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> lstApp = pm.queryIntentActivities(intent, 0);

        // インストール済みのネイティブアプリが見つかったらそれを起動させる
        for(ResolveInfo info : lstApp) {
            // Matches on the activity class name, not the package. The first match returns at once
            // with an explicit component, so no chooser is shown.
            if(info.activityInfo.name.contains("com.facebook.katana")) {
                ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName,
                        info.activityInfo.name);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(name);
                return intent;
            }
        }

        // ネイティブアプリがない場合のintentを生成する
        String url = String.format("http://www.facebook.com/sharer.php?u=%s",
                urlEncode(context.getResources().getString(R.string.share_url)));
        // Replaces the SEND intent entirely, with a VIEW of the web sharer that carries the
        // encoded share_url as the u parameter.
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        return intent;
    }

    public static Intent createLineIntent(Context context) {
        // Text and URL are joined with no separator and handed to Uri.parse as they are, without
        // going through urlEncode.
        String url = String.format("line://msg/text/%s",
                context.getResources().getString(R.string.share_text) + context.getResources().getString(R.string.share_url));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // LINEアプリがインストールされているかをintentをResolverしてみる。
        PackageManager pm = context.getPackageManager();
        for(ResolveInfo ri : pm.queryIntentActivities(intent, 0)){
            if(ri.activityInfo.packageName.toLowerCase(Locale.ENGLISH).startsWith("jp.naver.line.android")){
                // LINEアプリが対応しているものとして起動するようintentに含める
                intent.setPackage(ri.activityInfo.packageName);
            }
        }

        return intent;
    }

    public static Intent createMailIntent(Context context) {
        String url = String.format("mailto:?body=%s",
                context.getResources().getString(R.string.share_text) + context.getResources().getString(R.string.share_url));

        // Not pinned to any package, so whichever app handles mailto: receives it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

}
