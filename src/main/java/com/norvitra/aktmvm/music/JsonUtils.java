/*
 * Converts org.json data into raw HashMaps. parseJsonToMap parses a string into a JSONObject, and
 * parseObjectList walks a JSONArray; both hand each object to jsonObjectToMap, which copies
 * top-level keys only.
 */
package com.norvitra.aktmvm.music;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONのデータを分解して使いやすく変換するためのクラス
 */
public class JsonUtils {

    //JSONArrayをMapのリストに変換
    public static ArrayList parseObjectList(JSONArray jArray){

        //戻り値用に配列を作成
        ArrayList hashMapArray = new ArrayList();

        // A null array yields null, while an empty array yields an empty list.
        if(jArray != null){
            //jArrayの数を取得
            int jArrayLength = jArray.length();

            //jArrayからObject取り出し
            for(int res = 0; res < jArrayLength; res++){
                try{
                    //mapに変換
                    JSONObject moveItem = (JSONObject)jArray.get(res);
                    HashMap musicItem = jsonObjectToMap(moveItem);
                    hashMapArray.add(musicItem);

                }catch (JSONException je){
                    // The exception is only printed and that element is skipped, so the result can
                    // hold fewer maps than the array.
                    je.printStackTrace();
                }
            }
            return hashMapArray;
        }
        return null;
    }

    //文字列
    public static HashMap parseJsonToMap(String str) throws JSONException {

        //文字列からJSONObjectを作成
        return jsonObjectToMap(new JSONObject(str));
    }

    //JSONObjectをMapに変換するメソッド
    public static HashMap jsonObjectToMap(JSONObject jObject) throws JSONException {

        //JSONObjectからmapに変換
        JSONArray jArrayKeys = jObject.names();
        // names() is null for an object with no keys, so that case gives an empty map.
        int jArrayLength = jArrayKeys == null ? 0 : jArrayKeys.length();
        HashMap jObjectMap = new HashMap();
        for(int res = 0; res < jArrayLength; res++){
            // Values go in as get returns them, so nested objects and arrays stay JSON types.
            jObjectMap.put(jArrayKeys.getString(res), jObject.get(jArrayKeys.getString(res)));
        }
        return jObjectMap;
    }
}
