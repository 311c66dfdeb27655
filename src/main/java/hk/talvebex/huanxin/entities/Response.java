/*
 * Envelope for every server reply; callers check the code and then decode Data themselves.
 */
package hk.talvebex.huanxin.entities;

import com.google.gson.JsonElement;

/**
 * 服务器返回的统一格式：{"Code":1,"Message":"...","Data":...}，Code为1表示成功。
 * Data按原样保留为JsonElement，值为null时是JsonNull。
 */
public class Response {
    private Integer Code;
    private String Message;
    private JsonElement Data;

    public Integer getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public JsonElement getData() {
        return Data;
    }

    /**
     * Lets a caller replace the payload, e.g. with an already unwrapped element.
     */
    public void setData(JsonElement data) {
        Data = data;
    }
}
