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
            com.perm.kate.api.b apiClient = new com.perm.kate.api.b(
                    AppState.accessToken,
                    AppConfig.appId);
            com.perm.kate.api.bj result= apiClient.b(groupId, topicId);
            if (result!=null){
                com.perm.kate.api.ad topicElement=(com.perm.kate.api.ad)result.c.get(0);
                Bundle args=new Bundle();
                args.putLong("group_id",groupId);
                args.putLong("topic_id",topicId);
                args.putString("topic_title",topicElement.c);
                args.putBoolean("is_admin",false);
                Message msg=new Message();
                msg.setData(args);
                resultHandler.sendMessage(msg);
            }
        }catch(Exception ex){
            AppUtils.log("Error "+ex.getMessage());
        }
    }
}
