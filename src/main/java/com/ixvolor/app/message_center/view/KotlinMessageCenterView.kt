/*
 * Defines the contract between the message center presenter and its view: Preventer holds the
 * three request methods and View receives the parsed message list.
 */
package com.ixvolor.app.message_center.view

import com.ixvolor.app.base.BasePresenter
import com.ixvolor.app.base.BaseView
import com.ixvolor.app.bean.MessageCenterBean

interface KotlinMessageCenterView {
    interface Preventer : BasePresenter<KotlinMessageCenterView.View> {
        fun getMessage(sessionToken: String, deviceToken: String)
        fun getMessageUnread(sessionToken: String, deviceToken: String)
        fun messageRead(messageId: Int, msgType: Int, sessionToken: String, deviceToken: String)
    }

    interface View : BaseView {
        /**
         * Only getMessage calls back into the view; the unread and read requests do not.
         */
        fun messageCenterData(messageCenterBean: MessageCenterBean)
    }
}
