package com.ixvolor.app.bean;

/**
 * Envelope of every JSON answer: resCode 0 means success, resMsg is shown on an error.
 */
public class ApiResponse<T> {
	private int resCode;
	private String resMsg;
	private T data;

	public int getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public T getData() {
		return data;
	}
}
