/*
 * Runnable that calls b on a new API client built from the stored access token, passing the group
 * and topic ids. When the result is non-null it posts a message whose data bundle holds group_id,
 * topic_id, the first topic's title as topic_title and is_admin set to false. A null result sends
 * nothing, and any exception, including an empty topics list, is logged and sends nothing.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class TopicLoadTask implements Runnable {

    final long groupId;
    final long topicId;
    final Handler resultHandler;

    TopicLoadTask(long groupid,long topicid, Handler rh)
    {
        groupId=groupid;
        topicId=topicid;
        resultHandler=rh;
    }
    @Override
    public void run() {
        try{
            com.perm.kate.api.Api apiClient = new com.perm.kate.api.Api(
                    Account.access_token,
                    Const.API_ID);
            com.perm.kate.api.TopicObject result= apiClient.b(groupId, topicId);
            if (result!=null){
                com.perm.kate.api.GroupTopic topicElement=(com.perm.kate.api.GroupTopic)result.topics.get(0);
                Bundle args=new Bundle();
                args.putLong("group_id",groupId);
                args.putLong("topic_id",topicId);
                args.putString("topic_title",topicElement.title);
                args.putBoolean("is_admin",false);
                Message msg=new Message();
                msg.setData(args);
                resultHandler.sendMessage(msg);
            }
        }catch(Exception ex){
            helper.WriteDebug("Error "+ex.getMessage());
        }
    }
}
