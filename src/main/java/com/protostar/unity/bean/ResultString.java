package com.protostar.unity.bean;

/**
 * The answer sent to Unity, as Gson JSON: {"code":0,"msg":"..."}.
 */
public class ResultString {
    private int code;
    private String msg;

    public ResultString(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
