// Stand-in for the Qiyu customer-service SDK's status bar notification settings (the stand-in posts none).
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
