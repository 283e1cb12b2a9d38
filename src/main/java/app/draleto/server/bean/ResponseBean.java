/*
 * Generic response envelope with a numeric code, message, timestamp, a typed data payload and
 * several user-status strings, all public fields. isSuccess is true only for code 200.
 */
package app.draleto.server.bean;

public class ResponseBean<T> {

    public int code;

    public String msg;// 返回信息

    public long time; // 返回时间

    public T data; // 返回数据

    public String vipLevel;//	用户等级
    public String sex;//	用户性别
    public String identity;//	用户身份
    public String channelId;//	渠道id
    public String surplusNum;//	剩余点券数
    public String viewableNum;//	可看话数
    public String assistant;//	小助理
    public String verify;//	是否审核用

    public boolean isSuccess() {
        return code == 200;
    }

    /**
     * True only for code 400; every other non-200 code is neither success nor logout.
     */
    public boolean isLogout() {
        return code == 400;
    }

    public void setResult(int result) {
        this.code = result;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public void setData(T data) {
        this.data = data;
    }

}
