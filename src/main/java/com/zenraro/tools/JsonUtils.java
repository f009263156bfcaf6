package com.zenraro.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json data utils
 */
public class JsonUtils
{
    /**
     * 根据JsonObject获取指定字段的值
     *
     * @param json   完整Json
     * @param params 字段名
     * @return 字段对应的值, 解析失败时为空字符串
     */
    public static String getJsonForParams(String json, String params)
    {
        // Returned unchanged when json cannot be parsed or lacks the key.
        String data = "";
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject(json);
            // Throws when the key is missing. Non-string values such as numbers come back
            // converted to text.
            data = jsonObject.getString(params);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data;
    }
}
