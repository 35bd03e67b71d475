/*
 * Wraps a single list of MessageListsBean entries and holds no other state; the list is null until
 * setMessageLists is called.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class MessageCenterBean {

    /**
     * messageLists : [{"id":1,"messageState":1,"messageContent":"aaaaaa","messageAttribute":"bb","pictureFileName":"xxxxxxx","messageTitle":"xxxxxxx"}]
     */

    private List<MessageListsBean> messageLists;

    /**
     * Returns the stored list itself, so edits to the returned list show up in this bean.
     */
    public List<MessageListsBean> getMessageLists() {
        return messageLists;
    }

    public void setMessageLists(List<MessageListsBean> messageLists) {
        this.messageLists = messageLists;
    }

}
