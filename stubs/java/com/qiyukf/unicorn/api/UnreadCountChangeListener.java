// Stand-in for the Qiyu customer-service SDK's unread message count callback.
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {

    void onUnreadCountChange(int count);
}
