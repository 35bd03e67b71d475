// Stand-in for the Qiyu customer-service SDK's user info: the user's id and a JSON text of details.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String data;
}
